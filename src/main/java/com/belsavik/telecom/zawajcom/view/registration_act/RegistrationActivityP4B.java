/*
 * Records social state and smoking status in the registration wizard and passes the User on to
 * RegistrationActivityP4A. The User comes from the "user_object" extra, or is built from the
 * stored "user_id" preference when the intent has no extras. Next requires a choice in both
 * checkable layouts before writing them, while skip forwards the User unchanged.
 */
package com.belsavik.telecom.zawajcom.view.registration_act;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.custome.CheckableLinearLayout;
import com.belsavik.telecom.zawajcom.object.User;

public class RegistrationActivityP4B extends BaseFragmentActivity {
    private ImageView img_next;
    private User user;
    private CheckableLinearLayout socialStateLayout;
    private CheckableLinearLayout smokerLayout;
    private TextView answerLaterTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_p4_b);

        Bundle mExtras = getIntent().getExtras();
        if (mExtras != null) {
            user = (User) mExtras.getSerializable("user_object");

        } else {
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }
        setupViews();
        // The toolbar back button runs the base class's back handling directly.
        findViewById(R.id.toolbar_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActivityP4B.super.onBackPressed();
            }
        });
    }


    private void setupViews() {
        answerLaterTextView = (TextView) findViewById(R.id.continueSkipLayout_skip_ImageView_ID);
        SpannableString mSpannableString = new SpannableString("الإجابة لاحقاً");
        mSpannableString.setSpan(new UnderlineSpan(), 0, mSpannableString.length(), 0);
        answerLaterTextView.setText(mSpannableString);
        // prepareContinue runs before the two layouts are looked up, which works only because they
        // are read inside the click handler, and a click cannot be handled until onCreate has
        // returned.
        prepareContinue();
        socialStateLayout = (CheckableLinearLayout) findViewById(R.id.layout_social_state);
        smokerLayout = (CheckableLinearLayout) findViewById(R.id.layout_smoker);
    }

    void prepareContinue() {
        img_next = (ImageView) findViewById(R.id.continueSkipLayout_next_ImageView_ID);
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Social state is checked before smoking, so with both missing only the
                // social-state toast appears.
                if (socialStateLayout.getSelectedTag() == -1) {
                    showToast("يجب تحديد الحالة الاجتماعية");
                } else if (smokerLayout.getSelectedTag() == -1) {
                    showToast("يجب تحديد حالة التدخين");
                } else {
                    // The social-state selection is stored through setWork_type and the smoker
                    // selection through setSmoker, each as the tag's decimal string.
                    user.setWork_type(String.valueOf(socialStateLayout.getSelectedTag()));
                    user.setSmoker(String.valueOf(smokerLayout.getSelectedTag()));
                    Intent intent = new Intent(RegistrationActivityP4B.this, RegistrationActivityP4A.class);
                    intent.putExtra("user_object", user);
                    startActivity(intent);
                }
            }
        });

        answerLaterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip writes neither field, so the User keeps whatever values it arrived with.
                Intent intent = new Intent(RegistrationActivityP4B.this, RegistrationActivityP4A.class);
                intent.putExtra("user_object", user);
                startActivity(intent);
            }
        });
    }

}
