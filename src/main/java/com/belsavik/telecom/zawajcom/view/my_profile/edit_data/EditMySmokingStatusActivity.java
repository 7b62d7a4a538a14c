/*
 * Edits the smoker field. onCreate reads the User from the "user_object" extra. setupViews wires
 * Done, binds the smoker layout, wires the back arrow and preselects the layout from the user's
 * smoker value. Done stores the selected tag as text and returns the User with RESULT_OK. The back
 * arrow and system back both go through onBackPressed, which returns RESULT_CANCELED with no data.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.custome.CheckableLinearLayout;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

public class EditMySmokingStatusActivity extends BaseFragmentActivity {


    private CheckableLinearLayout smokerLayout;
    private User user;
    private ImageView ivFinish, imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_smoking_status);
        SampleUtil.setSystemBarTheme(this, true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            user = (User) bundle.getSerializable("user_object");
        setupViews();

    }

    private void setupViews() {
        // prepareContinue can run before smokerLayout is bound. Its listener reads the field only
        // on click, after setupViews has finished.
        prepareContinue();
        smokerLayout = (CheckableLinearLayout) findViewById(R.id.layout_smoker);
        imgBack = (ImageView) findViewById(R.id.toolbar_chat_back_image);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {onBackPressed();}
        });
        // Preselection needs the User from the extras, since setupViews reads it directly.
        smokerLayout.setSelectedTag(user.getSmoker());
    }

    void prepareContinue() {
        ivFinish = (ImageView) findViewById(R.id.ivFinish);
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag is read when Done is clicked, so the last selection is what gets saved.
                user.setSmoker(String.valueOf(smokerLayout.getSelectedTag()));
                Intent intent = new Intent();
                intent.putExtra("user_object", user);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The back arrow routes here as well, so both back paths report RESULT_CANCELED with an
        // empty intent.
        super.onBackPressed();
        Intent i = new Intent();
        setResult(RESULT_CANCELED, i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen view under this name on each resume.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this,"EditHairColor");
    }
}
