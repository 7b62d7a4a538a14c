/*
 * Collects height and body shape in the registration wizard and hands the User on to
 * RegistrationActivityP5. The User comes from the "user_object" extra, or is built from the stored
 * "user_id" preference when the intent has no extras. A vertical seek bar drives the height label
 * through the seek-bar callbacks, and a checkable layout holds the body-shape choice. Next
 * validates both inputs with checkAll before copying them into the User, while skip copies them
 * without any checks.
 */
package com.belsavik.telecom.zawajcom.view.registration_act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.custome.CheckableLinearLayout;
import com.belsavik.telecom.zawajcom.common.custome.VerticalSeekBar;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;

public class RegistrationActivityP4 extends BaseFragmentActivity implements OnClickListener, OnSeekBarChangeListener {

    private VerticalSeekBar sbTall;
    private TextView tvTall;
    private User user;
    private CheckableLinearLayout bodyShapeLinearLayout;

    private ImageView ivNext;
    private TextView tvAnswerLater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_registration_p4);
        addToolbar(R.id.toolbar_profile, null);
        Bundle mExtras = getIntent().getExtras();
        if (mExtras != null) {
            user = (User) mExtras.getSerializable("user_object");

        } else {
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }
        intViews();

        // Whatever the previous screen passed for these two fields is discarded, so they stay "-1"
        // until next or skip writes the current selections.
        user.setBody_type("-1");
        user.setBody_height("-1");

        // The progress is set before the listener is attached, so onProgressChanged does not fire
        // here and the label is written by hand to match the zero start.
        sbTall.setProgress(0);
        tvTall.setText("0\n" + "سم ");
        ivNext.setOnClickListener(this);
        tvAnswerLater.setOnClickListener(this);
        sbTall.setOnSeekBarChangeListener(this);
        // Forces left-to-right direction on the seek bar alone, whatever direction the rest of the
        // screen uses.
        ViewCompat.setLayoutDirection(sbTall, ViewCompat.LAYOUT_DIRECTION_LTR);
        bodyShapeLinearLayout = (CheckableLinearLayout) findViewById(R.id.layout_body_shape);


    }


    private void intViews() {
        sbTall = (VerticalSeekBar) findViewById(R.id.activity_registration_p4_tall_seekbar);

        tvTall = (TextView) findViewById(R.id.activity_registration_p4_tall_textView);
        ivNext = (ImageView) findViewById(R.id.continueSkipLayout_next_ImageView_ID);
        tvAnswerLater = (TextView) findViewById(R.id.continueSkipLayout_skip_ImageView_ID);

        SpannableString mSpannableString = new SpannableString("الإجابة لاحقاً");
        mSpannableString.setSpan(new UnderlineSpan(), 0, mSpannableString.length(), 0);
        tvAnswerLater.setText(mSpannableString);
        // The toolbar back button calls the superclass onBackPressed directly, so it skips this
        // class's override and its finish() call.
        findViewById(R.id.toolbar_back_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActivityP4.super.onBackPressed();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.continueSkipLayout_next_ImageView_ID: {

                // checkAll shows a toast and returns false on the first missing input, so nothing
                // is written and no screen opens until both inputs are set.
                if (checkAll()) {
                    Intent intent = new Intent(RegistrationActivityP4.this, RegistrationActivityP5.class);


                    // checkAll has already ruled out -1, so on this path body type is always a
                    // real selection.
                    int selectedIndex = bodyShapeLinearLayout.getSelectedTag();
                    user.setBody_type(String.valueOf(selectedIndex));
                    // A height of 0 means no height was chosen
                    if (sbTall.getProgress() == 0) {
                        user.setBody_height("-1");
                    } else
                        user.setBody_height("" + sbTall.getProgress());
                    intent.putExtra("user_object", user);
                    startActivity(intent);
                }
            }
            break;
            case R.id.continueSkipLayout_skip_ImageView_ID: {
                Intent intent = new Intent(RegistrationActivityP4.this, RegistrationActivityP5.class);
                int selectedIndex = bodyShapeLinearLayout.getSelectedTag();
                user.setBody_type(String.valueOf(selectedIndex));
                // Skip stores the body type and the height even when they are unanswered (-1).
                if (sbTall.getProgress() == 0) {
                    user.setBody_height("-1");
                } else
                    user.setBody_height("" + sbTall.getProgress());
                intent.putExtra("user_object", user);
                startActivity(intent);
            }
            break;

        }

    }

    /**
     * Height is checked before body shape, so with both missing only the height toast appears.
     */
    private boolean checkAll() {

        if (sbTall.getProgress() == 0) {
            showToast("يجب تحديد الطول");
            return false;

        }

        else
            if (bodyShapeLinearLayout.getSelectedTag() == -1) {
                showToast("يجب تحديد نوع الجسم");
                return false;
            }
            else
                return true ;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fires for every change, whether from dragging or from code, and writes the value, a line
     * break and the unit suffix, so a progress of 172 shows "172" above the suffix.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tvTall.setText((String.valueOf(progress) + "\n" + "سم "));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tvTall.setText((String.valueOf(seekBar.getProgress()) + "\n" + "سم "));
    }

    /**
     * Left empty because onProgressChanged already keeps the label current, and the listener
     * interface requires the method.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reports a screen view on every resume, including when the user returns from the next screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "RegistrationWizard4");
    }

}
