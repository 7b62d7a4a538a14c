/*
 * Edits the education field. The CheckableRelativeLayout is preselected from the user's education
 * value, and Done writes the selected tag back as text and returns the User with RESULT_OK.
 * Without extras, a new User takes its id from the "user_id" preference. The toolbar back arrow
 * calls the base onBackPressed directly, and no result is set here on that path.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.custome.CheckableRelativeLayout;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

public class EditMyScientificLevelActivity extends BaseFragmentActivity {

    private CheckableRelativeLayout scientificQualificationLayout;
    private User user;
    private ImageView ivFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_scientific_level);
        SampleUtil.setSystemBarTheme(this, true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            user = (User) bundle.getSerializable("user_object");
        else {
            user = new User();
            // Sets only the id, so a User returned on this path carries its id and the chosen
            // education.
            user.setId(mSharedPreferences.GetStringPreferences("user_id",""));
        }

        scientificQualificationLayout = (CheckableRelativeLayout) findViewById(R.id.layout_scientific_qualification);
        scientificQualificationLayout.setSelectedTag(user.getEducation());

        findViewById(R.id.toolbar_chat_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {EditMyScientificLevelActivity.super.onBackPressed();}
        });
        prepareContinue();
    }

    void prepareContinue() {
        ivFinish = (ImageView) findViewById(R.id.ivFinish);
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag is read when Done is clicked, so the latest selection is saved.
                user.setEducation(String.valueOf(scientificQualificationLayout.getSelectedTag()));
                Intent intent = new Intent();
                intent.putExtra("user_object", user);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


}
