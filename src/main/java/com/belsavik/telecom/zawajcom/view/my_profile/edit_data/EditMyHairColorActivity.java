/*
 * Lets the user pick one of seven hair-colour images and hands the edited User back to the caller.
 * onCreate takes the User from the "user_object" extra, or builds one that holds only the stored
 * "user_id". It then finds the views, attaches this activity as the click listener and shows the
 * saved colour; the last two steps need the view fields that init fills. Each colour click resets
 * all seven images, highlights the clicked one and writes its code, "1" to "7", into the user. The
 * done view returns that user with RESULT_OK, and both back paths return RESULT_CANCELED with an
 * empty Intent.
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

public class EditMyHairColorActivity extends BaseFragmentActivity implements View.OnClickListener
{
    private ImageView imgDone, img_icon ,imgBack;
    /**
     * The seven colour choices, set by init; clearHairImages and setSelectedHairImage both assume
     * every one of them has been found.
     */
    private ImageView img_BlackHair,img_GoldHair, img_BrownHair, img_BlondHair,img_WhiteHair,img_GrayHair,img_RedHair;
    /**
     * The User being edited; clicks change it in place, and the done view returns this same
     * object.
     */
    private User user;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_hair_color);
        addToolbar(R.id.toolbar_chat, null);
        SampleUtil.setSystemBarTheme(this, true);
        // With no extras a new User is built whose only value is the id saved under "user_id",
        // with an empty string if none is saved.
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
        // Maps the stored code to its image: "1" black, "2" gold, "3" brown, "4" blond, "5" white,
        // "6" gray, "7" red. For example, "6" clears all seven and highlights gray. A null, empty
        // or unknown code leaves the layout's own images in place.
        if(!SampleUtil.isNullOrEmpty(user.getHair_color()))
        {
            if(user.getHair_color().equals("1"))
            {
                clearHairImages();
                setSelectedHairImage(img_BlackHair);
            }
            else if(user.getHair_color().equals("2"))
            {
                clearHairImages();
                setSelectedHairImage(img_GoldHair);
            }
            else if(user.getHair_color().equals("3"))
            {
                clearHairImages();
                setSelectedHairImage(img_BrownHair);
            }
            else if(user.getHair_color().equals("4"))
            {
                clearHairImages();
                setSelectedHairImage(img_BlondHair);
            }
            else if(user.getHair_color().equals("5"))
            {
                clearHairImages();
                setSelectedHairImage(img_WhiteHair);
            }
            else if(user.getHair_color().equals("6"))
            {
                clearHairImages();
                setSelectedHairImage(img_GrayHair);
            }
            else if(user.getHair_color().equals("7"))
            {
                clearHairImages();
                setSelectedHairImage(img_RedHair);
            }
        }
    }

    private void init()
    {
        imgDone = (ImageView)findViewById(R.id.editMyHairColorActivity_done_ImageView);
        img_icon = (ImageView)findViewById(R.id.toolbarChat_MiddleIcon_img);
        // Sets the middle toolbar icon in code, so it shows the same picture whatever the layout
        // puts there.
        img_icon.setImageResource(R.drawable.edit_images);
        imgBack = (ImageView)findViewById(R.id. toolbar_chat_back_image);

        img_BlackHair = (ImageView)findViewById(R.id.editMyHairColorActivity_black_hair_ImageView);
        img_GoldHair = (ImageView)findViewById(R.id.editMyHairColorActivity_gold_hair_ImageView);
        img_BrownHair = (ImageView)findViewById(R.id.editMyHairColorActivity_brown_hair_ImageView);
        img_BlondHair = (ImageView)findViewById(R.id.editMyHairColorActivity_blond_hair_ImageView);
        img_WhiteHair = (ImageView)findViewById(R.id.editMyHairColorActivity_white_hair_ImageView);
        img_GrayHair = (ImageView)findViewById(R.id.editMyHairColorActivity_gray_hair_ImageView);
        img_RedHair = (ImageView)findViewById(R.id.editMyHairColorActivity_red_hair_ImageView);
    }

    private void setListeners()
    {
        imgDone.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        img_BlackHair.setOnClickListener(this);
        img_GoldHair.setOnClickListener(this);
        img_BrownHair.setOnClickListener(this);
        img_BlondHair.setOnClickListener(this);
        img_WhiteHair.setOnClickListener(this);
        img_GrayHair.setOnClickListener(this);
        img_RedHair.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Each click is routed by view id; the codes written below must stay in step with setData,
        // or a saved colour will reopen with the wrong image highlighted.
        switch (v.getId())
        {
            case R.id.toolbar_chat_back_image:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            // Done sends back the same user object, carrying whatever code the last colour click
            // stored, or the code it arrived with if nothing was clicked.
            case R.id.editMyHairColorActivity_done_ImageView:
                Intent resultIntent = new Intent();
                resultIntent.putExtra("user_object", user);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.editMyHairColorActivity_black_hair_ImageView:
                // Every colour case clears first and then highlights, so only one image looks
                // selected at a time.
                clearHairImages();
                setSelectedHairImage(img_BlackHair);
                user.setHair_color("1");
                break;
            case R.id.editMyHairColorActivity_gold_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_GoldHair);
                user.setHair_color("2");
                break;
            case R.id.editMyHairColorActivity_brown_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_BrownHair);
                user.setHair_color("3");
                break;
            case R.id.editMyHairColorActivity_blond_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_BlondHair);
                user.setHair_color("4");
                break;
            case R.id.editMyHairColorActivity_white_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_WhiteHair);
                user.setHair_color("5");
                break;
            case R.id.editMyHairColorActivity_gray_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_GrayHair);
                user.setHair_color("6");
                break;
            case R.id.editMyHairColorActivity_red_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_RedHair);
                user.setHair_color("7");
                break;
        }
    }

    /**
     * Resets all seven images to their unselected drawables. The order differs from the field
     * order but covers every view, which the single highlight after it depends on.
     */
    private void clearHairImages()
    {
        img_BlondHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.blonde_unselected));
        img_BrownHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.brown_unselected));
        img_GoldHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.gold_unselected));
        img_BlackHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.black_unselected));
        img_RedHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.red_unselected));
        img_GrayHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.gray_unselected));
        img_WhiteHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.white_unselected));
    }

    /**
     * Chooses the selected drawable by comparing the view reference with each field; only one
     * branch can match, and a view that is none of the seven is left as it is.
     */
    private void setSelectedHairImage(ImageView img)
    {
        if(img == img_BlondHair)
        {
            img_BlondHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.blonde_selected));
        }
        else if (img == img_BrownHair)
        {
            img_BrownHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.brown_selected));
        }
        else if (img == img_GoldHair)
        {
            img_GoldHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.gold_selected));
        }
        else if (img == img_BlackHair)
        {
            img_BlackHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.black_selected));
        }
        else if (img == img_RedHair)
        {
            img_RedHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.red_selected));
        }
        else if (img == img_GrayHair)
        {
            img_GrayHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.gray_selected));
        }
        else if (img == img_WhiteHair)
        {
            img_WhiteHair.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.white_selected));
        }
    }

    /**
     * The hardware back key reports RESULT_CANCELED with an empty Intent, so any colour picked
     * here is not passed back.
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
        // Sends a screen view named "EditHairColor" each time the activity resumes, not only when
        // it is first created.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditHairColor");
    }
}
