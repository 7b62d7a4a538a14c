/*
 * Lets the user pick one of four living-standard levels and returns the edited User. onCreate
 * takes the User from the "user_object" extra, or builds one from the stored "user_id". It then
 * sets up the views and checks the level view whose tag equals the user's economy level. A click
 * on a level view clears all four, checks the one whose tag matches and copies that tag string
 * into the user. The finish view returns that user with RESULT_OK, while the toolbar back view
 * sets no result itself.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.custome.CheckableImageView;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

public class EditMyLivingStanderdActivity extends BaseFragmentActivity {

    private CheckableImageView level1ImageView;
    private CheckableImageView level2ImageView;
    private CheckableImageView level3ImageView;
    private CheckableImageView level4ImageView;
    private ImageView level1ArrowImageView;
    private ImageView level2ArrowImageView;
    private ImageView level3ArrowImageView;
    private ImageView level4ArrowImageView;
    private ImageView ivFinish;
    private User user;

    /**
     * Set from the tag of the last clicked level view; -1 means no level has been clicked since
     * the screen opened. Only the tag string, not this number, is written to the user.
     */
    private int selectedLivingLevel = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_living_standerd);
        SampleUtil.setSystemBarTheme(this, true);
        Bundle b = this.getIntent().getExtras();
        if (b != null)
            user = (User) b.getSerializable("user_object");
        else {
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }
        setupViews();
        // A null or unmatched level leaves all four views unchecked, because setSelected only
        // checks a view on an equals match.
        String level = user.getEconomy_level();
        setSelected(level);
    }

    private void setupViews() {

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

        prepareContinue();

        // Calls the inherited back handling directly; unlike the finish view, nothing here sets a
        // result.
        findViewById(R.id.toolbar_chat_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditMyLivingStanderdActivity.super.onBackPressed();
            }
        });
    }

     /**
      * Compares the given level with each view's tag in turn and checks only the first match. It
      * clears nothing first, so it relies on being called once while all four are unchecked. Every
      * level view needs a tag, since getTag() is called on it directly.
      */
     void setSelected(String level) {
        if (level1ImageView.getTag().equals(level)) {
            level1ImageView.setChecked(true);
            level1ArrowImageView.setVisibility(View.VISIBLE);
        } else if (level2ImageView.getTag().equals(level)) {
            level2ImageView.setChecked(true);
            level2ArrowImageView.setVisibility(View.VISIBLE);
        } else if (level3ImageView.getTag().equals(level)) {
            level3ImageView.setChecked(true);
            level3ArrowImageView.setVisibility(View.VISIBLE);
        } else if (level4ImageView.getTag().equals(level)) {
            level4ImageView.setChecked(true);
            level4ArrowImageView.setVisibility(View.VISIBLE);
        }
    }

     // Each level view carries its level number as its tag
     private View.OnClickListener onLevelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view without a tag is ignored, so nothing is cleared or stored.
            if (v.getTag() == null)
                return;
            clearSelection();
            String level = v.getTag().toString();
            // The tag must be a whole number or parseInt throws. For tag "3" this gives 3, level 3
            // is checked with its arrow shown, and "3" is stored in the user below.
            selectedLivingLevel = Integer.parseInt(level);

            if (level1ImageView.getTag().equals(level)) {
                level1ImageView.setChecked(true);
                level1ArrowImageView.setVisibility(View.VISIBLE);
            } else if (level2ImageView.getTag().equals(level)) {
                level2ImageView.setChecked(true);
                level2ArrowImageView.setVisibility(View.VISIBLE);
            } else if (level3ImageView.getTag().equals(level)) {
                level3ImageView.setChecked(true);
                level3ArrowImageView.setVisibility(View.VISIBLE);
            } else if (level4ImageView.getTag().equals(level)) {
                level4ImageView.setChecked(true);
                level4ArrowImageView.setVisibility(View.VISIBLE);
            }

            user.setEconomy_level(level);
        }
    };

     /**
      * Finds the finish view and wires it to return the user with RESULT_OK; setupViews calls it,
      * so it runs before setSelected.
      */
     void prepareContinue() {
        ivFinish = (ImageView) findViewById(R.id.ivFinish);
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("user_object", user);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }

     /**
      * Unchecks all four levels and hides all four arrows, so only the view checked next stays
      * highlighted.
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
