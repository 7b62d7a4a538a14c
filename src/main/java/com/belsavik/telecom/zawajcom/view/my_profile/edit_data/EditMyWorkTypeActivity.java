/*
 * Lets the user choose a work type from a checkable layout and returns the edited user to the
 * caller. The user comes from the "user_object" extra, and its current work type sets the initial
 * selection. The finish image writes the selected tag back into the user as a string and returns
 * it in the same extra with RESULT_OK. The back image goes through onBackPressed, so both the
 * image and the back button return RESULT_CANCELED.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.custome.CheckableLinearLayout;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

public class EditMyWorkTypeActivity extends AppCompatActivity {
    private CheckableLinearLayout socialStateLayout;
    private ImageView imgBack, ivFinish;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_work_type);
        SampleUtil.setSystemBarTheme(this, true);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            user = (User) getIntent().getExtras().getSerializable("user_object");

        // Unlike the other edit screens, there is no new User when extras are missing, so user is
        // set only from the extra.
        setupViews();
    }

    private void setupViews() {
        // The finish listener is wired before the selection is set. It reads the selected tag only
        // when the image is tapped, so this order does not change what it stores.
        prepareContinue();
        socialStateLayout = (CheckableLinearLayout) findViewById(R.id.layout_social_state);
        imgBack = (ImageView) findViewById(R.id.toolbar_chat_back_image);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The stored work type string is passed as the tag to select. The layout decides which
        // child, if any, matches it.
        socialStateLayout.setSelectedTag(user.getWork_type());
    }

    void prepareContinue() {
        ivFinish = (ImageView) findViewById(R.id.ivFinish);
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tag is stored through String.valueOf, so whatever type the layout
                // returns is saved as its string form.
                user.setWork_type(String.valueOf(socialStateLayout.getSelectedTag()));
                Intent intent = new Intent();
                intent.putExtra("user_object", user);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditHairColor");
    }
}
