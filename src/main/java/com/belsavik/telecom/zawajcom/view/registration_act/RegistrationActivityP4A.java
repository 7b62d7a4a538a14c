/*
 * Records living level and education in the registration wizard and passes the User on to
 * RegistrationActivityP4. The User comes from the "user_object" extra, or is built from the stored
 * "user_id" preference when the intent has no extras. Four checkable images share one click
 * listener, which keeps at most one level checked, shows that level's arrow and writes the level
 * into the User at once. Next requires a level and an education choice and then stores the
 * education, while skip forwards the User without writing education.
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
import com.belsavik.telecom.zawajcom.common.custome.CheckableImageView;
import com.belsavik.telecom.zawajcom.common.custome.CheckableRelativeLayout;
import com.belsavik.telecom.zawajcom.object.User;

public class RegistrationActivityP4A extends BaseFragmentActivity {
    private ImageView img_next;
    private CheckableImageView level1ImageView;
    private CheckableImageView level2ImageView;
    private CheckableImageView level3ImageView;
    private CheckableImageView level4ImageView;
    private ImageView level1ArrowImageView;
    private ImageView level2ArrowImageView;
    private ImageView level3ArrowImageView;
    private ImageView level4ArrowImageView;
    private User user;
    /**
     * Holds the numeric tag of the checked level image, and -1 means no image has been clicked
     * yet, which blocks next.
     */
    private int selectedLivingLevel = -1;
    private TextView answerLaterTextView;
    private CheckableRelativeLayout scientificQualificationLayout;
    // Selects the clicked living level, identified by the view's tag
    private View.OnClickListener onLevelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // A view without a tag is ignored, and the current selection stays unchanged.
            if (view.getTag() == null) {
                return;
            }

            // Clearing all four images and arrows first means a second click moves the selection
            // instead of adding to it.
            clearSelection();
            final String tagValue = view.getTag().toString();
            // The tag has to parse as an int, because Integer.parseInt throws
            // NumberFormatException otherwise, and a tag of "3" sets the level to 3.
            selectedLivingLevel = Integer.parseInt(tagValue);
            // The clicked tag is matched against the four images' tags in order, and only the
            // first match is checked and has its arrow shown.
            if (level1ImageView.getTag().equals(tagValue)) {
                level1ImageView.setChecked(true);
                level1ArrowImageView.setVisibility(View.VISIBLE);
            } else if (level2ImageView.getTag().equals(tagValue)) {
                level2ImageView.setChecked(true);
                level2ArrowImageView.setVisibility(View.VISIBLE);
            } else if (level3ImageView.getTag().equals(tagValue)) {
                level3ImageView.setChecked(true);
                level3ArrowImageView.setVisibility(View.VISIBLE);
            } else if (level4ImageView.getTag().equals(tagValue)) {
                level4ImageView.setChecked(true);
                level4ArrowImageView.setVisibility(View.VISIBLE);
            }
            // Economy level is written on every click, so it is already in the User even if skip
            // is used afterwards.
            user.setEconomy_level(tagValue);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_p4_a);

        Bundle mExtras = getIntent().getExtras();
        if (mExtras != null) {
            user = (User) mExtras.getSerializable("user_object");

        } else {
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }
        setupViews();


    }


    private void setupViews() {

        answerLaterTextView = (TextView) findViewById(R.id.continueSkipLayout_skip_ImageView_ID);
        level1ImageView = (CheckableImageView) findViewById(R.id.img_level1);
        level2ImageView = (CheckableImageView) findViewById(R.id.img_level2);
        level3ImageView = (CheckableImageView) findViewById(R.id.img_level3);
        level4ImageView = (CheckableImageView) findViewById(R.id.img_level4);
        level1ArrowImageView = (ImageView) findViewById(R.id.img_level1_arrow);
        level2ArrowImageView = (ImageView) findViewById(R.id.img_level2_arrow);
        level3ArrowImageView = (ImageView) findViewById(R.id.img_level3_arrow);
        level4ArrowImageView = (ImageView) findViewById(R.id.img_level4_arrow);
        level1ImageView.setOnClickListener(onLevelClickListener);
        level2ImageView.setOnClickListener(onLevelClickListener);
        level3ImageView.setOnClickListener(onLevelClickListener);
        level4ImageView.setOnClickListener(onLevelClickListener);
        scientificQualificationLayout = (CheckableRelativeLayout) findViewById(R.id.layout_scientific_qualification);
        // prepareContinue attaches the skip listener to answerLaterTextView, so that view has to
        // be looked up before this call.
        prepareContinue();
        findViewById(R.id.toolbar_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActivityP4A.super.onBackPressed();
            }
        });
        SpannableString mSpannableString = new SpannableString("الإجابة لاحقاً");
        mSpannableString.setSpan(new UnderlineSpan(), 0, mSpannableString.length(), 0);
        answerLaterTextView.setText(mSpannableString);
    }

    void prepareContinue() {
        img_next = (ImageView) findViewById(R.id.continueSkipLayout_next_ImageView_ID);
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level is checked before education, so with both missing only the level toast
                // appears.
                if (selectedLivingLevel == -1) {
                    showToast("يجب تحديد المستوى المعيشي");
                } else if (scientificQualificationLayout.getSelectedTag() == -1) {
                    showToast("يجب تحديد المؤهل العلمي");
                } else {
                    // getSelectedTag has already been checked against -1 here, so education is
                    // always a real selection when next succeeds.
                    user.setEducation(String.valueOf(scientificQualificationLayout.getSelectedTag()));
                    Intent intent = new Intent(RegistrationActivityP4A.this, RegistrationActivityP4.class);
                    intent.putExtra("user_object", user);
                    startActivity(intent);
                }
            }
        });

        answerLaterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip requires no level and writes no education, so those fields keep whatever
                // they held.
                Intent intent = new Intent(RegistrationActivityP4A.this, RegistrationActivityP4.class);
                intent.putExtra("user_object", user);
                startActivity(intent);
            }
        });
    }

    /**
     * Unchecks all four level images and makes all four arrows INVISIBLE, which keeps their space
     * in the layout, and runs before each new selection.
     */
    private void clearSelection() {
        level1ImageView.setChecked(false);
        level2ImageView.setChecked(false);
        level3ImageView.setChecked(false);
        level4ImageView.setChecked(false);
        level1ArrowImageView.setVisibility(View.INVISIBLE);
        level2ArrowImageView.setVisibility(View.INVISIBLE);
        level3ArrowImageView.setVisibility(View.INVISIBLE);
        level4ArrowImageView.setVisibility(View.INVISIBLE);
    }

}
