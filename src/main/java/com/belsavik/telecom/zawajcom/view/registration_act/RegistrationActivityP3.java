/*
 * Collects the marital status and the children answer for the User being registered, then hands
 * the updated User on to the next step in the "user_object" extra. The status comes from the
 * selected tag of a CheckableLinearLayout and the children answer from a radio group that is
 * hidden while single is selected. Next checks the answers before writing them as strings, while
 * skip writes -1 for both without checks. Either way a fresh intent carries the same User object.
 */
package com.belsavik.telecom.zawajcom.view.registration_act;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.custome.CheckableImageView;
import com.belsavik.telecom.zawajcom.common.custome.CheckableLinearLayout;
import com.belsavik.telecom.zawajcom.object.User;

/**
 * Registration step for marital status and children, with the codes EditMyMaritalStatusActivity
 * uses (marital_status 1 single, 2 married, 3 divorced, 4 widowed; have_kids 1 no, 2 yes, -1
 * unanswered or single). It leads to RegistrationActivityP4B.
 */
public class RegistrationActivityP3 extends BaseFragmentActivity {
    private ImageView img_next;
    /**
     * The profile built up across registration steps; it reaches the next screen only by being put
     * in the intent extra.
     */
    private User user;
    private CheckableLinearLayout maritalStatusLayout;
    private TextView kidsTextView;
    private RadioGroup kidsRadioGroup;
    private TextView answerLaterTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_p3);

        Bundle mExtras = getIntent().getExtras();
        if (mExtras != null) {
            // The earlier step passes the whole User, so its gender and other fields carry
            // through.
            user = (User) mExtras.getSerializable("user_object");

        } else {
            user = new User();
            // Without extras, only the stored user id is filled in here.
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }
        // Unanswered until next is pressed, so skip forwards "-1" for both.
        user.setMarital_status("-1");
        user.setHave_kids("-1");
        setupViews();
        findViewById(R.id.toolbar_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActivityP3.super.onBackPressed();
            }
        });
    }

    private void setupViews() {
        answerLaterTextView = (TextView) findViewById(R.id.continueSkipLayout_skip_ImageView_ID);
        SpannableString mSpannableString = new SpannableString("الإجابة لاحقاً");
        mSpannableString.setSpan(new UnderlineSpan(), 0, mSpannableString.length(), 0);
        answerLaterTextView.setText(mSpannableString);
        maritalStatusLayout = (CheckableLinearLayout) findViewById(R.id.layout_marital_status);
        kidsTextView = (TextView) findViewById(R.id.activity_registration_p3_kids_textView);
        kidsRadioGroup = (RadioGroup) findViewById(R.id.activity_registration_p3_kids_RadioGroup);
        // Only "f" swaps in the four status icons; any other value, null included, keeps the
        // layout's own icons.
        if ("f".equals(user.getGender())) {
            // the same icon set SearchSettingsActivity shows for women
            ((CheckableImageView) maritalStatusLayout.findViewWithTag("1")).setImageResource(R.drawable.single_change_f);
            ((CheckableImageView) maritalStatusLayout.findViewWithTag("2")).setImageResource(R.drawable.married_change_f);
            ((CheckableImageView) maritalStatusLayout.findViewWithTag("3")).setImageResource(R.drawable.divorced_change_f);
            ((CheckableImageView) maritalStatusLayout.findViewWithTag("4")).setImageResource(R.drawable.weidow_change_f);
        }
        // Called after each status selection: children are asked for every status but single.
        maritalStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 1 hides the question with INVISIBLE, which keeps its space so the layout
                // does not jump; a radio button checked before stays checked but is ignored on
                // next.
                int visibility = maritalStatusLayout.getSelectedTag() == 1 ? View.INVISIBLE : View.VISIBLE;
                kidsTextView.setVisibility(visibility);
                kidsRadioGroup.setVisibility(visibility);
            }
        });
        prepareContinue();
    }

    /**
     * Needs the views that setupViews looks up first, answerLaterTextView among them, which is why
     * it runs at the end of setupViews.
     */
    void prepareContinue() {
        img_next = (ImageView) findViewById(R.id.continueSkipLayout_next_ImageView_ID);
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status = maritalStatusLayout.getSelectedTag();
                int kidsId = kidsRadioGroup.getCheckedRadioButtonId();
                if (status == -1) {
                    showToast("يجب تحديد الحالة الاجتماعية");
                } else if (status != 1 && kidsId == View.NO_ID) {
                    showToast("يجب تحديد وجود الأطفال");
                } else {
                    // Example: tag 3 with the have-kids button checked stores marital_status "3"
                    // and have_kids "2".
                    user.setMarital_status(String.valueOf(status));
                    if (status == 1)
                        user.setHave_kids("-1");
                    else if (kidsId == R.id.activity_registration_p3_haveKids_RadioButton)
                        user.setHave_kids("2");
                    else
                        user.setHave_kids("1");
                    // This activity is not finished, so Back from the next step returns here.
                    Intent intent = new Intent(RegistrationActivityP3.this, RegistrationActivityP4B.class);
                    intent.putExtra("user_object", user);
                    startActivity(intent);
                }
            }
        });

        // Skip leaves both answers at "-1".
        answerLaterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting matters because an earlier next click may already have written answers
                // into the same User.
                user.setMarital_status("-1");
                user.setHave_kids("-1");
                Intent intent = new Intent(RegistrationActivityP3.this, RegistrationActivityP4B.class);
                intent.putExtra("user_object", user);
                startActivity(intent);
            }
        });
    }

}
