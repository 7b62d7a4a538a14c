/*
 * Edits the User's body type as one of four radio choices and returns the User to the caller. The
 * User comes from the "user_object" extra, or is created with the id from the "user_id"
 * preference. Body types are kept as the codes "1" to "4", mapped to the above-average, average,
 * athlete and thin buttons. setData uses this mapping when showing the current value, and
 * onCheckedChanged uses it when the choice changes. Done returns the User under "user_object" with
 * RESULT_OK, and back cancels.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

public class EditMyBodyTypeActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ImageView imgDone, imgBack, img_icon;
    private RadioGroup radioGroup_bodyTypes;
    private RadioButton radioB_AboveAverage, radioB_Average, radioB_Athlete, radioB_Thin;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_body_type);
        addToolbar(R.id.toolbar_chat, null);

        SampleUtil.setSystemBarTheme(this, true);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            user = (User) extras.getSerializable("user_object");
        } else {
            user = new User();
            // Without extras, the new User is given the signed-in id from preferences, which falls
            // back to the empty string.
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }

        init();
        setListeners();
        // setData runs after setListeners, so checking a button here also fires onCheckedChanged,
        // which writes the same code back to the User.
        setData();
    }

    private void setData() {
        // A null, empty or unrecognised code leaves every button unchecked and the User's code
        // unchanged.
        if (!SampleUtil.isNullOrEmpty(user.getBody_type())) {
            if (user.getBody_type().equals("1")) {
                radioB_AboveAverage.setChecked(true);
            } else if (user.getBody_type().equals("2")) {
                radioB_Average.setChecked(true);
            } else if (user.getBody_type().equals("3")) {
                radioB_Athlete.setChecked(true);
            } else if (user.getBody_type().equals("4")) {
                radioB_Thin.setChecked(true);
            }
        }
    }


    private void init() {
        imgDone = (ImageView) findViewById(R.id.editMyBodyTypeActivity_done_ImageView);

        img_icon = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
        img_icon.setImageResource(R.drawable.edit_images);

        imgBack = (ImageView) findViewById(R.id.toolbar_chat_back_image);

        radioGroup_bodyTypes = (RadioGroup) findViewById(R.id.editMyBodyTypeActivity_bodyTypes_radioGroup);

        radioB_AboveAverage = (RadioButton) findViewById(R.id.editMyBodyTypeActivity_above_average_radioButton);
        radioB_Average = (RadioButton) findViewById(R.id.editMyBodyTypeActivity_average_radioButton);
        radioB_Athlete = (RadioButton) findViewById(R.id.editMyBodyTypeActivity_athlete_radioButton);
        radioB_Thin = (RadioButton) findViewById(R.id.editMyBodyTypeActivity_thin_radioButton);

    }

    private void setListeners() {
        imgDone.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        radioGroup_bodyTypes.setOnCheckedChangeListener(this);

        // These clicks reach onClick, which has no case for the radio ids. The selection is
        // therefore recorded only through onCheckedChanged.
        radioB_AboveAverage.setOnClickListener(this);
        radioB_Average.setOnClickListener(this);
        radioB_Athlete.setOnClickListener(this);
        radioB_Thin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editMyBodyTypeActivity_done_ImageView:
                Intent intent = new Intent();
                // Returned even without a change, in which case the User keeps the code it arrived
                // with.
                intent.putExtra("user_object", user);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.toolbar_chat_back_image:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Maps the checked button's id back to its code; for example, the athlete button stores
        // "3". Any other id, such as -1 when the group is cleared, leaves the code as it is.
        switch (id) {
            case R.id.editMyBodyTypeActivity_above_average_radioButton:
                user.setBody_type("1");
                break;

            case R.id.editMyBodyTypeActivity_average_radioButton:
                user.setBody_type("2");
                break;

            case R.id.editMyBodyTypeActivity_athlete_radioButton:
                user.setBody_type("3");
                break;

            case R.id.editMyBodyTypeActivity_thin_radioButton:
                user.setBody_type("4");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is reported on every resume.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditBodySize");
    }
}
