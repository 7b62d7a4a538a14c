/*
 * Lets the user pick one of five eye-colour images and hands the edited User back to the caller.
 * onCreate takes the User from the "user_object" extra, or builds one that holds only the stored
 * "user_id". It then looks up the views, wires the clicks and shows the saved colour, in that
 * order because each step uses fields set by the step before. Every colour click runs
 * clearEyeImages and then setSelectedEyeImage, and writes a code from "1" to "5" into the shared
 * user field. The done view returns that user with RESULT_OK, while back returns RESULT_CANCELED
 * with an empty Intent.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

public class EditMyEyesColorActivity extends BaseFragmentActivity implements View.OnClickListener
{
    private ImageView imgDone, img_icon ,imgBack;
    private ImageView img_BrownEye,img_HazelEye,img_BlackEye, img_GreenEye,img_BlueEye;
    /**
     * The User being edited; colour clicks change it in place, and the done view sends this same
     * object back as the result.
     */
    private User user;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_eyes_color);
        addToolbar(R.id.toolbar_chat, null);
        SampleUtil.setSystemBarTheme(this, true);
        // With no extras the screen has no User to edit, so a fresh one is made whose only value
        // is the id saved in preferences under "user_id", or an empty string if none is saved.
        Bundle b = this.getIntent().getExtras();
        if (b != null)
        {
            user = (User) b.getSerializable("user_object");
        }
        else {
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }
        init();
        setListeners();
        setData();
    }

    private void setData()
    {
        // A null or empty colour leaves every image as the layout draws it. The codes here must
        // match the ones onClick writes: "4" selects the blue image, and clicking blue stores "4".
        // A code outside "1" to "5" selects nothing.
        if(!SampleUtil.isNullOrEmpty(user.getEyes_color()))
        {
            if(user.getEyes_color().equals("1"))
            {
                clearEyeImages();
                setSelectedEyeImage(img_BlackEye);
            }
            else if(user.getEyes_color().equals("2"))
            {
                clearEyeImages();
                setSelectedEyeImage(img_BrownEye);
            }
            else if(user.getEyes_color().equals("3"))
            {
                clearEyeImages();
                setSelectedEyeImage(img_HazelEye);

            }
            else if(user.getEyes_color().equals("4"))
            {
                clearEyeImages();
                setSelectedEyeImage(img_BlueEye);
            }
            else if(user.getEyes_color().equals("5"))
            {
                clearEyeImages();
                setSelectedEyeImage(img_GreenEye);
            }
        }
    }

    private void init()
    {
        imgDone = (ImageView)findViewById(R.id.editMyEyesColorActivity_done_ImageView);
        img_icon = (ImageView)findViewById(R.id.toolbarChat_MiddleIcon_img);
        img_icon.setImageResource(R.drawable.edit_images);
        imgBack = (ImageView)findViewById(R.id. toolbar_chat_back_image);

        img_BrownEye = (ImageView)findViewById(R.id.editMyEyesColorActivity_brown_eye_imageView);
        img_HazelEye = (ImageView)findViewById(R.id.editMyEyesColorActivity_hazel_eye_imageView);
        img_BlackEye = (ImageView)findViewById(R.id.editMyEyesColorActivity_black_eye_imageView);
        img_GreenEye = (ImageView)findViewById(R.id.editMyEyesColorActivity_green_eye_imageView);
        img_BlueEye = (ImageView)findViewById(R.id.editMyEyesColorActivity_blue_eye_imageView);

    }

    private void setListeners()
    {
        imgDone.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        img_BrownEye.setOnClickListener(this);
        img_HazelEye.setOnClickListener(this);
        img_BlackEye.setOnClickListener(this);
        img_GreenEye.setOnClickListener(this);
        img_BlueEye.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        // Views are told apart by id, so each of the seven views given this listener needs its own
        // case; an id with no case does nothing.
        switch (v.getId())
        {
            case R.id.toolbar_chat_back_image:
                // Leaving by the toolbar back view hands the caller no user, so colour changes
                // made on this screen are not returned.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.editMyEyesColorActivity_done_ImageView:
                Intent resultIntent = new Intent();
                resultIntent.putExtra("user_object", user);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.editMyEyesColorActivity_brown_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(img_BrownEye);
                user.setEyes_color("2");
                break;
            case R.id.editMyEyesColorActivity_hazel_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(img_HazelEye);
                user.setEyes_color("3");
                break;
            case R.id.editMyEyesColorActivity_black_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(img_BlackEye);
                user.setEyes_color("1");
                break;
            case R.id.editMyEyesColorActivity_green_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(img_GreenEye);
                user.setEyes_color("5");
                break;
            case R.id.editMyEyesColorActivity_blue_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(img_BlueEye);
                user.setEyes_color("4");
                break;
        }
    }

    /**
     * Resets all five images to their unselected drawables, so the setSelectedEyeImage call that
     * follows leaves exactly one image highlighted.
     */
    private void clearEyeImages()
    {
        img_BrownEye.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.brown_eye_unselected));
        img_HazelEye.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.hazel_eye_unselected));
        img_BlackEye.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.eye_black_unselected));
        img_GreenEye.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.green_eye_unselected));
        img_BlueEye.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.blue_eye_unselected));
    }

    /**
     * Picks the selected drawable by comparing the view reference with each of the five fields; a
     * view that is none of them is left unchanged.
     */
    private void setSelectedEyeImage(ImageView img)
    {
        if(img == img_BrownEye)
        {
            img_BrownEye.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.brown_eye_selected));
        }
        else if (img == img_HazelEye)
        {
            img_HazelEye.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.hazel_eye_selected));
        }
        else if (img == img_BlackEye)
        {
            img_BlackEye.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.eye_black_selected));
        }
        else if (img == img_GreenEye)
        {
            img_GreenEye.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.green_eye_selected));
        }
        else if (img == img_BlueEye)
        {
            img_BlueEye.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.blue_eye_selected));
        }
    }

    /**
     * The hardware back key also reports RESULT_CANCELED with an empty Intent, so the caller gets
     * no edited user.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Sends a screen view named "EditEyeColor" on every resume, including returns from other
        // screens, not only on the first open.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditEyeColor");
    }
}
