/*
 * Lets the signed-in user view and edit their own profile: six photo slots arranged in a ring,
 * rows that each open an editor screen, two free-text descriptions and two notification
 * checkboxes. On create it asks the server for the user's details, fills the shared User object
 * and the views from them, and starts downloading existing photos; once every download reports
 * back, the shown bitmaps are written to temporary files so imageFiles holds one file per occupied
 * slot. Picking or deleting a photo edits imageFiles and redraws every slot through addImages.
 * Leaving by system back, toolbar back or the finish icon first checks the descriptions for digits
 * and '@'. It then either hands the User to RegistrationActivityP7 when imageFiles is empty, or
 * sends an update request carrying the files.
 */
package com.belsavik.telecom.zawajcom.view.my_profile;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anas.mediachooser.Callbacks;
import com.anas.mediachooser.Chooser;
import com.anas.mediachooser.MediaChooserOptions;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.rey.material.app.DialogFragment;
import com.rey.material.listeners.onDialogClickListener;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.interfaces.OnImageDownloadedListener;
import com.belsavik.telecom.zawajcom.managers.ParserManager;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyBirthDayActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyBodyTypeActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyEmailActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyEyesColorActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyHairColorActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyLivingStanderdActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyMaritalStatusActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyPasswordActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyScientificLevelActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMySmokingStatusActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyTallActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyUserNameActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.edit_data.EditMyWorkTypeActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.search_settings.ChangeCountryActivity;
import com.belsavik.telecom.zawajcom.view.registration_act.RegistrationActivityP7;
import com.belsavik.telecom.zawajcom.view.splash.SplashActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every clickable view, dispatching on view id in onClick,
 * and receives image-download callbacks that count outstanding downloads.
 */
public class EditMyProfileActivity extends BaseFragmentActivity implements View.OnClickListener, OnImageDownloadedListener {

    /**
     * Six photo slots, each paired with a delete icon; slot n corresponds to index n-1 in
     * imageFiles and my_images, and slot 1 is the one that uses the big avatar placeholder while
     * the rest use the small one.
     */
    private ImageView img_imageView1, img_delete_imageView1;
    private ImageView img_imageView2, img_delete_imageView2;
    private ImageView img_imageView3, img_delete_imageView3;
    private ImageView img_imageView4, img_delete_imageView4;
    private ImageView img_imageView5, img_delete_imageView5;
    private ImageView img_imageView6, img_delete_imageView6;
    /**
     * Tappable rows; each launches an editor screen for one profile attribute with request code 7.
     */
    private RelativeLayout rlt_editNationality, rlt_editBirthDate, rlt_editStatus, rlt_editTall, rlt_editBodyType, rlt_editEyesColor, rlt_editHairColor, rtl_workType, rtl_livingStanderd, rtl_ScientficLevel, rtl_smoker;
    private RelativeLayout rlt_editEmail, rlt_editUSerName, rlt_editPassword;
    /**
     * Labels that setTexts fills with placeholders and setData refills from the User's codes.
     */
    private TextView txt_BirthDate, txt_nationality, txt_status, txt_Tall, txt_bodyType, txt_eyesColor,
            txt_hairColor, txt_workType, txt_livingStanderd, txt_ScientficLevel, txt_smoker;
    private TextView txt_email, txt_userName, txt_myPassword, txt_myName;
    /**
     * Counters for the two descriptions, always in the form "500/" followed by the trimmed length
     * of the text.
     */
    private TextView tvAboutMeCount, tvAboutPartnerCount;
    private EditText edt_myDescription, edt_partnerDescription;
    private ImageView img_finish, img_deActivateAccount, img_back;

    /**
     * Reflect and set the chat and match notification settings; the User stores "1" for checked
     * and "2" for unchecked.
     */
    private CheckBox checkBox_MessagesNotifications, checkBox_MatchesNotifications;
    /**
     * Working copy of the profile. It is replaced by the parsed server response in
     * requestMyDetails and by the object each editor screen returns, so other code must not keep
     * an older reference to it.
     */
    private User user;
    /**
     * Local image files for occupied slots, kept in slot order with no gaps. Whether it is empty
     * decides which exit path is taken.
     */
    private ArrayList<File> imageFiles = new ArrayList<>();
    /**
     * Slot index from 0 to 5 of the photo the user last tapped; read when the chooser's result
     * arrives to decide where the new file goes.
     */
    private int imageIndex;
    /**
     * Set to the tapped slot's view at the same time imageIndex is set.
     */
    private ImageView ivMediaChooser;
    /**
     * Number of server photo downloads still pending. setData sets it to the number of links, and
     * each load callback decrements it; reaching zero triggers addImagesToFile.
     */
    private int loadedImageCount = 0;
    private ArrayList<String> my_images = new ArrayList<>();
    /**
     * Gate for opening the media chooser; set by checkPermissions before each photo tap and by
     * handleActionAfterPermission.
     */
    private boolean ifYouHavePermision = false;
    /**
     * Request codes matched in onRequestPermissionsResult; either one reopens the chooser on
     * grant.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1973;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1993;
    /**
     * False after a server load so setData draws the photos; true after an editor returns so
     * setData refreshes only the text and leaves the photo slots as they are.
     */
    private boolean isUpdatedData = false;
    /**
     * Used by the requestMyDetails callback to turn the "user_data" JSON into a User.
     */
    private ParserManager parserManager;
    /**
     * Raw value of the "isLocked" preference; "yes" hides the password row.
     */
    private String str_isLogedFromSocialMedia;
    /**
     * Created in setData and used by both setData and addImages to load images into slots, so
     * setData must have run before any photo is picked.
     */
    private ImageDownloaderUtility imageDownloaderUtility;
    /**
     * Becomes true after any pick or delete; updateProfileRequest then sends deleted_images as "1"
     * and passes the flag to the server call.
     */
    private boolean flag_changeImage = false;
    /**
     * Starts at 1 and becomes 2 once the server photos have been turned into files or a new photo
     * has been picked; passed through to updateProfile.
     */
    private int flagAllImagesLoaded = 1;
    /**
     * Result of chackIfImageViewAlreadyHasImage for the tapped slot; decides whether a picked file
     * replaces the slot's file or is inserted before it.
     */
    private boolean isAlreadyHasImageFromBackend;
    /**
     * Square photo slot at the middle of the ring, used as the reference for the ring's geometry.
     */
    private View mCenterView;
    /**
     * Geometry computed by drawItems and read by addItem; the centre point and radius are in
     * pixels relative to the ring container.
     */
    int centerX;
    int centerY;
    int radius;
    int centerViewWidth;
    int centerViewHeight;
    int subItemWidth;
    int subItemHeight;
    /**
     * Set while an update request is in flight so that repeated exit attempts do not send a second
     * request; cleared on either response.
     */
    private boolean mUpdatingProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SampleUtil.setStatusBarColor(this, EditMyProfileActivity.this, R.color.light_gray);
        setContentView(R.layout.activity_edit_my_profile);
        setupViews();
        // Read before init runs because init also reads this value to show or hide the password
        // row.
        str_isLogedFromSocialMedia = mSharedPreferences.GetStringPreferences("isLocked", "");

        // Placeholder so setData and the click handlers have an object before the server response
        // replaces it.
        user = new User();
        // Views must be bound here before any of the calls below touch them.
        init();
        // Delete icons stay hidden until setData or addImages shows them for occupied slots.
        setDeleteVisibilityGone();
        setTexts();
        if (str_isLogedFromSocialMedia.equals("yes")) {
            rlt_editPassword.setVisibility(View.GONE);
        } else {
            rlt_editPassword.setVisibility(View.VISIBLE);
        }
        // Asynchronous: the profile and photo links arrive later in the callback, which then calls
        // setData.
        requestMyDetails(mSharedPreferences.GetStringPreferences("user_id", ""));
        // At this point the counter normally has not been set by setData. addImagesToFile does
        // nothing while my_images is empty, so the zero branch only has an effect once links are
        // present.
        loadedImageCount--;
        if (loadedImageCount == 0) {
            addImagesToFile();
            flagAllImagesLoaded = 2;
        }
        setListener();
        // The requestMyDetails callback uses parserManager, so it has to be assigned before that
        // response is handled.
        parserManager = new ParserManager(mContext);

        // Seeds the username from preferences; updateProfileRequest blanks it again if it is still
        // equal to the stored one.
        user.setUsername(mSharedPreferences.GetStringPreferences("login_username", ""));
        // An empty deleted_images value means no photo was removed; updateProfileRequest
        // overwrites this from flag_changeImage.
        user.setDeleted_images("");
        // Keeps the "500/n" counters live while typing; setData also recomputes them after filling
        // the fields.
        handleMyDescriptionTextCount();
        handlePartnerDescriptionTextCount();
    }

    /**
     * Makes the ring container square at full screen width, then defers placing the photo slots
     * until the centre view has been laid out once.
     */
    private void setupViews() {
        RelativeLayout rlCircularMenu = (RelativeLayout) findViewById(R.id.layout_circular_menu);
        // Height equals the screen width, so with the centre at half that width the ring fits
        // inside the container.
        rlCircularMenu.getLayoutParams().height = getScreenWidth();
        rlCircularMenu.requestLayout();

        mCenterView = findViewById(R.id.rl_image3);
        // The slots are positioned from the centre view's layout parameters, so placement waits
        // for the first layout pass.
        mCenterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes drawItems run only once; without it, every
                // requestLayout in drawItems would trigger another layout pass and another
                // placement.
                mCenterView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                drawItems();
            }
        });

    }

    /**
     * Sizes the centre slot to half the screen width and places the other five slots on a circle
     * around it. For example, on a 1080-pixel-wide screen the centre becomes 540x540, each outer
     * slot 270x270, and the radius 540.
     */
    private void drawItems() {
        RelativeLayout subItemView1 = (RelativeLayout) findViewById(R.id.rl_image1);
        RelativeLayout subItemView2 = (RelativeLayout) findViewById(R.id.rl_image2);
        RelativeLayout subItemView3 = (RelativeLayout) findViewById(R.id.rl_image4);
        RelativeLayout subItemView4 = (RelativeLayout) findViewById(R.id.rl_image5);
        RelativeLayout subItemView5 = (RelativeLayout) findViewById(R.id.rl_image6);
        int screenWidth = getScreenWidth();

        // The centre view must use RelativeLayout parameters because its margins are used as
        // coordinates; any other parent type would make this cast throw.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCenterView.getLayoutParams();
        layoutParams.width = (int) (screenWidth * 0.5f);
        layoutParams.height = layoutParams.width;
        mCenterView.requestLayout();

        centerViewWidth = layoutParams.width;
        centerViewHeight = layoutParams.height;
        // The centre point is taken from the margins plus half the size, so it is relative to the
        // container's top-left corner.
        centerX = layoutParams.leftMargin + layoutParams.width / 2;
        centerY = layoutParams.topMargin + layoutParams.height / 2;

        // Outer slots are half the centre slot's size in each dimension.
        subItemWidth = centerViewWidth / 2;
        subItemHeight = centerViewHeight / 2;
        // The radius equals the centre slot's full width, so outer slots sit one centre-width away
        // from the middle point.
        radius = layoutParams.width;

        // Angles are in degrees and grow clockwise because screen y points down. Spaced 32 degrees
        // apart from -20 to 108, this puts rl_image1, rl_image2, rl_image5, rl_image6 and
        // rl_image4 on an arc running from upper right to lower left.
        addItem(subItemView1, -20);
        addItem(subItemView2, 12);
        addItem(subItemView4, 44);
        addItem(subItemView5, 76);
        addItem(subItemView3, 108);
    }

    /**
     * Reads the width of the whole display from system resources, not the width of this window.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Places one outer slot so that its centre lies on the circle at the given angle, converting
     * degrees to radians for the trig calls.
     */
    private void addItem(View subItemView, int degree) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subItemView.getLayoutParams();
        layoutParams.width = subItemWidth;
        layoutParams.height = subItemHeight;
        // For example, with centre (270, 270), radius 540, width 270 and -20 degrees: cos is about
        // 0.940, so left = (int)(270 + 507.4) - 135 = 642; sin is about -0.342, so top = (int)(270
        // - 184.7) - 135 = -50.
        layoutParams.leftMargin = (int) (centerX + radius * Math.cos(degree * Math.PI / 180)) - subItemWidth / 2;
        layoutParams.topMargin = (int) (centerY + radius * Math.sin(degree * Math.PI / 180)) - subItemHeight / 2;
        // Margins only take effect after a new layout pass.
        subItemView.requestLayout();
    }

    private void setDeleteVisibilityGone() {
        img_delete_imageView1.setVisibility(View.GONE);
        img_delete_imageView2.setVisibility(View.GONE);
        img_delete_imageView3.setVisibility(View.GONE);
        img_delete_imageView4.setVisibility(View.GONE);
        img_delete_imageView5.setVisibility(View.GONE);
        img_delete_imageView6.setVisibility(View.GONE);
    }

    /**
     * Every clickable view shares onClick, which dispatches on view id, so each id used here needs
     * a matching case there.
     */
    private void setListener() {
        img_imageView1.setOnClickListener(this);
        img_imageView2.setOnClickListener(this);
        img_imageView3.setOnClickListener(this);
        img_imageView4.setOnClickListener(this);
        img_imageView5.setOnClickListener(this);
        img_imageView6.setOnClickListener(this);
        //trash click
        img_delete_imageView1.setOnClickListener(this);
        img_delete_imageView2.setOnClickListener(this);
        img_delete_imageView3.setOnClickListener(this);
        img_delete_imageView4.setOnClickListener(this);
        img_delete_imageView5.setOnClickListener(this);
        img_delete_imageView6.setOnClickListener(this);
        // Attribute rows; each opens an editor screen with the current User.
        rlt_editBirthDate.setOnClickListener(this);
        rlt_editNationality.setOnClickListener(this);
        rlt_editStatus.setOnClickListener(this);
        rlt_editTall.setOnClickListener(this);
        rlt_editBodyType.setOnClickListener(this);
        rlt_editEyesColor.setOnClickListener(this);
        rlt_editHairColor.setOnClickListener(this);
        rtl_workType.setOnClickListener(this);
        rtl_livingStanderd.setOnClickListener(this);
        rtl_ScientficLevel.setOnClickListener(this);
        rtl_smoker.setOnClickListener(this);
        rlt_editEmail.setOnClickListener(this);
        rlt_editUSerName.setOnClickListener(this);
        rlt_editPassword.setOnClickListener(this);
        // The finish icon, the toolbar back arrow and system back all run the same
        // validate-then-exit sequence.
        img_finish.setOnClickListener(this);
        img_deActivateAccount.setOnClickListener(this);
        checkBox_MatchesNotifications.setOnClickListener(this);
        checkBox_MessagesNotifications.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    /**
     * Binds every view this screen uses; it has to run before setListener, setTexts and setData
     * dereference them.
     */
    private void init() {
        img_back = (ImageView) findViewById(R.id.toolbar_chat_back_image);

        // Reuses the shared toolbar's middle icon slot to show the edit-images icon.
        ImageView rightImage = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
        rightImage.setImageResource(R.drawable.edit_images);

        img_finish = (ImageView) findViewById(R.id.editMyProfileActivity_Finish_img);
        img_deActivateAccount = (ImageView) findViewById(R.id.editMyProfileActivity_DeActivateAccount_img);
        img_imageView1 = (ImageView) findViewById(R.id.editMyProfileActivity_imageView1);
        img_imageView2 = (ImageView) findViewById(R.id.editMyProfileActivity_imageView2);
        img_imageView3 = (ImageView) findViewById(R.id.editMyProfileActivity_imageView3);
        img_imageView4 = (ImageView) findViewById(R.id.editMyProfileActivity_imageView4);
        img_imageView5 = (ImageView) findViewById(R.id.editMyProfileActivity_imageView5);
        img_imageView6 = (ImageView) findViewById(R.id.editMyProfileActivity_imageView6);

        img_delete_imageView1 = (ImageView) findViewById(R.id.editMyProfileActivity_deleteImage_image1);
        img_delete_imageView2 = (ImageView) findViewById(R.id.editMyProfileActivity_deleteImage_image2);
        img_delete_imageView3 = (ImageView) findViewById(R.id.editMyProfileActivity_deleteImage_image3);
        img_delete_imageView4 = (ImageView) findViewById(R.id.editMyProfileActivity_deleteImage_image4);
        img_delete_imageView5 = (ImageView) findViewById(R.id.editMyProfileActivity_deleteImage_image5);
        img_delete_imageView6 = (ImageView) findViewById(R.id.editMyProfileActivity_deleteImage_image6);

        rlt_editBirthDate = (RelativeLayout) findViewById(R.id.editMyProfileActivity_BirthDateSideArrow_rlt);
        rlt_editNationality = (RelativeLayout) findViewById(R.id.editMyProfileActivity_NationalitySideArrow_rlt);
        rlt_editStatus = (RelativeLayout) findViewById(R.id.editMyProfileActivity_StatusSideArrow_rlt);
        rlt_editTall = (RelativeLayout) findViewById(R.id.editMyProfileActivity_TallSideArrow_rlt);
        rlt_editBodyType = (RelativeLayout) findViewById(R.id.editMyProfileActivity_BodyTypeSideArrow_rlt);
        rlt_editEyesColor = (RelativeLayout) findViewById(R.id.editMyProfileActivity_EyesColorArrow_rlt);
        rtl_workType = (RelativeLayout) findViewById(R.id.editMyProfileActivity_WorkType_rlt);
        rtl_livingStanderd = (RelativeLayout) findViewById(R.id.editMyProfileActivity_LivingStanderd_rlt);
        rtl_ScientficLevel = (RelativeLayout) findViewById(R.id.editMyProfileActivity_ScientificLevel_rlt);
        rtl_smoker = (RelativeLayout) findViewById(R.id.editMyProfileActivity_Smoker_rlt);

        rlt_editHairColor = (RelativeLayout) findViewById(R.id.editMyProfileActivity_HairColorSideArrow_rlt);
        rlt_editEmail = (RelativeLayout) findViewById(R.id.editMyProfileActivity_EmailArrow_rlt);
        rlt_editUSerName = (RelativeLayout) findViewById(R.id.editMyProfileActivity_userNameArrow_rlt);
        rlt_editPassword = (RelativeLayout) findViewById(R.id.editMyProfileActivity_Password_rlt);

        txt_myName = (TextView) findViewById(R.id.editMyProfileActivity_myName_txt);
        // Shows the stored username before the server response arrives.
        txt_myName.setText(mSharedPreferences.GetStringPreferences("login_username", ""));
        tvAboutMeCount = (TextView) findViewById(R.id.editMyProfileActivity_description_textView);

        tvAboutPartnerCount = (TextView) findViewById(R.id.editMyProfileActivity_PartnerDescription_textView);

        txt_BirthDate = (TextView) findViewById(R.id.editMyProfileActivity_BirthDate_txt);
        txt_nationality = (TextView) findViewById(R.id.editMyProfileActivity_Nationality_txt);
        txt_status = (TextView) findViewById(R.id.editMyProfileActivity_Status_txt);
        txt_Tall = (TextView) findViewById(R.id.editMyProfileActivity_Tall_txt);
        txt_bodyType = (TextView) findViewById(R.id.editMyProfileActivity_BodyType_txt);
        txt_eyesColor = (TextView) findViewById(R.id.editMyProfileActivity_EyesColor_txt);

        txt_hairColor = (TextView) findViewById(R.id.editMyProfileActivity_HairColor_txt);
        txt_workType = (TextView) findViewById(R.id.editMyProfileActivity_WorkType_txt);
        txt_livingStanderd = (TextView) findViewById(R.id.editMyProfileActivity_LivingStanderd_txt);
        txt_ScientficLevel = (TextView) findViewById(R.id.editMyProfileActivity_ScientificLevel_txt);
        txt_smoker = (TextView) findViewById(R.id.editMyProfileActivity_Smoker_txt);

        txt_email = (TextView) findViewById(R.id.editMyProfileActivity_Email_txt);
        txt_userName = (TextView) findViewById(R.id.editMyProfileActivity_userName_txt);
        txt_myPassword = (TextView) findViewById(R.id.editMyProfileActivity_Password_txt);
        // These two fields' contents become about_me and wife_specifications on exit and are
        // checked for digits and '@' first.
        edt_myDescription = (EditText) findViewById(R.id.editMyProfileActivity_description_EditText);
        edt_partnerDescription = (EditText) findViewById(R.id.editMyProfileActivity_PartnerDescription_EditText);
        if (str_isLogedFromSocialMedia.equals("yes")) {
            rlt_editPassword.setVisibility(View.GONE);
        } else {
            rlt_editPassword.setVisibility(View.VISIBLE);
        }

        // The checked state is set in setData from the server values and read back in onClick.
        checkBox_MatchesNotifications = (CheckBox) findViewById(R.id.editMyProfileActivity_newMatches_RadioButton);
        checkBox_MessagesNotifications = (CheckBox) findViewById(R.id.editMyProfileActivity_newMessages_RadioButton);
    }

    /**
     * Counter text is "500/" plus the trimmed length; for example "  hi  " shows "500/2", and text
     * made only of spaces shows "500/0".
     */
    private void handleMyDescriptionTextCount() {
        edt_myDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field directly rather than the Editable argument; both hold the same
                // text here.
                if (edt_myDescription.getText().toString().trim().equals("")) {
                    tvAboutMeCount.setText("500/0");
                } else {
                    tvAboutMeCount.setText("500/" + edt_myDescription.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * Same counter logic as the about-me field, applied to the partner description.
     */
    private void handlePartnerDescriptionTextCount() {
        edt_partnerDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (edt_partnerDescription.getText().toString().trim().equals("")) {
                    tvAboutPartnerCount.setText("500/0");

                } else {
                    tvAboutPartnerCount.setText("500/" + edt_partnerDescription.getText().toString().trim().length());

                }
            }
        });
    }

    /**
     * Decides whether a picked photo should replace the tapped slot's file or be inserted at its
     * index. For example, with three files and slot 2 tapped (index 1) carrying tag "", the result
     * is true and the picked file replaces file 1; tapping slot 5 (index 4) gives false.
     */
    public void chackIfImageViewAlreadyHasImage(ImageView imageView) {
        // Indexes at or past the end of imageFiles have no file of their own, so they cannot be
        // replaced.
        if (imageFiles.size() > imageIndex) {
            // A missing tag counts as occupied; only a slot that deleteImage marked with
            // "deletedImage" counts as empty.
            isAlreadyHasImageFromBackend = imageView.getTag() == null || !imageView.getTag().toString()
                    .equals("deletedImage");
        } else {
            isAlreadyHasImageFromBackend = false;
        }

    }

    /**
     * Central click dispatcher. Photo taps record which slot was chosen, editor rows start editor
     * screens for a result, and the exit buttons validate the descriptions before leaving.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // The checks run in order: too many digits (which shows its own toast), then '@' in
            // either description, then the exit path.
            case R.id.toolbar_chat_back_image:
                if (checkofPhoneNumberExist() == true) {
                    if (!checkEmailExist(edt_myDescription.getText().toString(), edt_partnerDescription
                            .getText().toString())) {
                        // With no photo files the User travels to RegistrationActivityP7 with the
                        // EditProfile flag, and this screen stays on the back stack.
                        if (imageFiles.isEmpty()) {
                            user.setAbout_me(edt_myDescription.getText().toString());
                            user.setWife_specifications(edt_partnerDescription.getText().toString());
                            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
                            intent = new Intent(this, RegistrationActivityP7.class);
                            intent.putExtra("user_object", user);
                            intent.putExtra("EditProfile", true);
                            startActivity(intent);
                        } else {
                            // With photo files present the profile goes to the server; this screen
                            // finishes only when that request succeeds.
                            updateProfileRequest(user);
                        }

                    } else {
                        showToast("إدخال البريد الإالكتروني غير مسموح");
                    }
                }
                break;
            case R.id.editMyProfileActivity_Finish_img:
                if (checkofPhoneNumberExist() == true) {
                    if (!checkEmailExist(edt_myDescription.getText().toString(), edt_partnerDescription
                            .getText().toString())) {
                        if (imageFiles.isEmpty()) {
                            user.setAbout_me(edt_myDescription.getText().toString());
                            user.setWife_specifications(edt_partnerDescription.getText().toString());
                            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
                            intent = new Intent(this, RegistrationActivityP7.class);
                            intent.putExtra("user_object", user);
                            intent.putExtra("EditProfile", true);
                            startActivity(intent);
                        } else {
                            updateProfileRequest(user);
                        }

                    } else {
                        showToast("إدخال البريد الإالكتروني غير مسموح");
                    }
                }
                break;
            // "1" means checked and "2" unchecked, the same encoding setData writes when it loads
            // the profile.
            case R.id.editMyProfileActivity_newMatches_RadioButton:
                if (checkBox_MatchesNotifications.isChecked()) {
                    user.setNotification_match("1");
                } else {
                    user.setNotification_match("2");
                }
                break;
            case R.id.editMyProfileActivity_newMessages_RadioButton:
                if (checkBox_MessagesNotifications.isChecked()) {
                    user.setNotification_chat("1");
                } else {
                    user.setNotification_chat("2");
                }
                break;
            // Only shows a confirmation dialog; the server request is sent only from its positive
            // button.
            case R.id.editMyProfileActivity_DeActivateAccount_img:
                // call delete account from server and must close all activities
                // and finish app
                showPopDialogForDeleteAccount();

                break;
            // Each delete icon maps to its slot's zero-based index; deleteImage ignores indexes
            // that have no file.
            case R.id.editMyProfileActivity_deleteImage_image1:
                deleteImage(0);
                break;
            case R.id.editMyProfileActivity_deleteImage_image2:
                deleteImage(1);
                break;
            case R.id.editMyProfileActivity_deleteImage_image3:
                deleteImage(2);
                break;
            case R.id.editMyProfileActivity_deleteImage_image4:
                deleteImage(3);
                break;
            case R.id.editMyProfileActivity_deleteImage_image5:
                deleteImage(4);
                break;
            case R.id.editMyProfileActivity_deleteImage_image6:
                deleteImage(5);
                break;
            // imageViews
            case R.id.editMyProfileActivity_imageView1:
                // The permission check is synchronous and only updates the flag. When it is false
                // nothing opens and no slot index is recorded on this tap.
                checkPermissions();
                if (ifYouHavePermision) {

                    // The chooser result arrives later in onActivityResult, so setting imageIndex
                    // and the replace flag after showing the dialog is still in time.
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = img_imageView1;
                    imageIndex = 0;
                    chackIfImageViewAlreadyHasImage(img_imageView1);

                }
                break;
            case R.id.editMyProfileActivity_imageView2:
                checkPermissions();
                if (ifYouHavePermision) {

                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = img_imageView2;
                    imageIndex = 1;
                    chackIfImageViewAlreadyHasImage(img_imageView2);

                }
                break;
            case R.id.editMyProfileActivity_imageView3:
                checkPermissions();
                if (ifYouHavePermision) {

                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = img_imageView3;
                    imageIndex = 2;
                    chackIfImageViewAlreadyHasImage(img_imageView3);

                }
                break;
            case R.id.editMyProfileActivity_imageView4:
                checkPermissions();
                if (ifYouHavePermision) {

                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = img_imageView4;
                    imageIndex = 3;
                    chackIfImageViewAlreadyHasImage(img_imageView4);
                }
                break;
            case R.id.editMyProfileActivity_imageView5:
                checkPermissions();
                if (ifYouHavePermision) {

                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = img_imageView5;
                    imageIndex = 4;
                    chackIfImageViewAlreadyHasImage(img_imageView5);

                }
                break;
            case R.id.editMyProfileActivity_imageView6:
                checkPermissions();
                if (ifYouHavePermision) {

                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = img_imageView6;
                    imageIndex = 5;
                    chackIfImageViewAlreadyHasImage(img_imageView6);
                }
                break;
            // Every editor uses request code 7 and receives the current User; onActivityResult
            // takes the returned User in place of this one.
            case R.id.editMyProfileActivity_BirthDateSideArrow_rlt:
                intent = new Intent(mContext, EditMyBirthDayActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_NationalitySideArrow_rlt:
                // The country screen also receives an activity_name extra naming this screen as
                // its caller.
                intent = new Intent(mContext, ChangeCountryActivity.class);
                intent.putExtra("activity_name", "edit_my_profile");
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_StatusSideArrow_rlt:
                intent = new Intent(mContext, EditMyMaritalStatusActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_TallSideArrow_rlt:
                intent = new Intent(mContext, EditMyTallActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_BodyTypeSideArrow_rlt:
                intent = new Intent(mContext, EditMyBodyTypeActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_EyesColorArrow_rlt:
                intent = new Intent(mContext, EditMyEyesColorActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_HairColorSideArrow_rlt:
                intent = new Intent(mContext, EditMyHairColorActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_EmailArrow_rlt:
                intent = new Intent(mContext, EditMyEmailActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_userNameArrow_rlt:
                intent = new Intent(mContext, EditMyUserNameActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_Password_rlt:
                intent = new Intent(mContext, EditMyPasswordActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_WorkType_rlt:
                intent = new Intent(mContext, EditMyWorkTypeActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_LivingStanderd_rlt:
                intent = new Intent(mContext, EditMyLivingStanderdActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_ScientificLevel_rlt:
                intent = new Intent(mContext, EditMyScientificLevelActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            case R.id.editMyProfileActivity_Smoker_rlt:
                intent = new Intent(mContext, EditMySmokingStatusActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;
            default:
                break;
        }

    }

    /**
     * Returns true when either text contains an '@' anywhere; for example "contact me @ home" is
     * rejected. Both arguments must be non-null because contains is called on them.
     */
    public static boolean checkEmailExist(String aboutMe, String aboutPartner) {

        return aboutMe.contains("@") || aboutPartner.contains("@");

    }

    /**
     * Confirmation dialog with an empty title. Only the positive button sends the delete request,
     * using the stored user_id; both buttons dismiss the dialog.
     */
    private void showPopDialogForDeleteAccount() {
        showDialog("", getString(R.string.are_you_sure_to_delete_your_account), getString(R.string.yes), getString(R
                .string.general_Cancel),
                new onDialogClickListener() {
                    @Override
                    public void onPositiveClickListener(DialogFragment dialog) {
                        super.onPositiveClickListener(dialog);
                        deleteMyAccountRequest(mSharedPreferences.GetStringPreferences("user_id", ""));
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClickListener(DialogFragment dialog) {
                        super.onNegativeClickListener(dialog);
                        dialog.dismiss();
                    }
                });
    }

    // Rejects descriptions containing more than four digits (possible phone numbers)
    private boolean checkofPhoneNumberExist() {
        // Digits are counted anywhere in the text, not as one run: "born 1990, 2 kids" has five
        // digits and is rejected, while "1234" passes. Character.isDigit also counts digits from
        // non-Latin scripts.
        if (!SampleUtil.isNullOrEmpty(edt_myDescription.getText().toString())) {
            String s = edt_myDescription.getText().toString();

            int count = 0;
            for (int i = 0; i < s.length(); i++) {
                if (Character.isDigit(s.charAt(i))) {
                    count++;
                }
            }
            // Returning early on the first field means at most one toast is shown even if both
            // fields fail.
            if (count > 4) {
                showToast(getString(R.string.phone_number_not_allowed));
                return false;
            }
        }
        if (!SampleUtil.isNullOrEmpty(edt_partnerDescription.getText().toString())) {
            String s = edt_partnerDescription.getText().toString();

            int count = 0;
            for (int i = 0; i < s.length(); i++) {
                if (Character.isDigit(s.charAt(i))) {
                    count++;
                }
            }
            if (count > 4) {
                showToast(getString(R.string.phone_number_not_allowed));
                return false;
            }
        }

        // Reached only when both descriptions have four or fewer digits or are empty.
        return true;
    }

    /**
     * Sends the delete-account request. On success it clears local sign-in state and restarts the
     * app at the splash screen in a fresh task.
     */
    private void deleteMyAccountRequest(String userID) {

        mServerManager.delete_account_new( userID, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {

                // clear notifications
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService
                        (Context.NOTIFICATION_SERVICE);
                // Cancels every notification this app has posted, so none remain after the account
                // is gone.
                notificationManager.cancelAll();
                // Marks the user as logged out in preferences.
                mSharedPreferences.SetBooleanPreferences("isLoggedIn", false);

                Intent intent = new Intent(mContext, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // CLEAR_TASK together with NEW_TASK empties the existing back stack, so the user
                // cannot navigate back into the deleted account's screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showToast(getString(R.string.your_account_deleted));
                // Finishes this screen as well; the new splash task has already been started.
                finish();
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                // Failure handling is left entirely to the base listener.
                super.onFailedResponse(serverResponse);
            }
        });

    }

    /**
     * Converts the photos currently shown in the first my_images.size() slots, up to six, into
     * temporary JPEG files in slot order. Each slot's drawable must be a RoundedDrawable, or the
     * cast throws ClassCastException.
     */
    private void addImagesToFile() {
        if (my_images.size() > 0) {
            for (int i = 0; i < my_images.size(); i++) {
                switch (i) {
                    case 0:
                        // A slot with no drawable is skipped and gets no file.
                        if (img_imageView1.getDrawable() != null) {
                            Bitmap bitmap1 = ((RoundedDrawable) img_imageView1.getDrawable()).getSourceBitmap();
                            // Inserting at the slot's index keeps imageFiles in the same order as
                            // the slots.
                            imageFiles.add(0, getTempFileFromBitMap(bitmap1));
                        }
                        break;
                    case 1:
                        if (img_imageView2.getDrawable() != null) {
                            Bitmap bitmap2 = ((RoundedDrawable) img_imageView2.getDrawable()).getSourceBitmap();
                            imageFiles.add(1, getTempFileFromBitMap(bitmap2));
                        }
                        break;
                    case 2:
                        if (img_imageView3.getDrawable() != null) {
                            Bitmap bitmap3 = ((RoundedDrawable) img_imageView3.getDrawable()).getSourceBitmap();
                            imageFiles.add(2, getTempFileFromBitMap(bitmap3));
                        }
                        break;
                    case 3:
                        if (img_imageView4.getDrawable() != null) {
                            Bitmap bitmap4 = ((RoundedDrawable) img_imageView4.getDrawable()).getSourceBitmap();
                            imageFiles.add(3, getTempFileFromBitMap(bitmap4));
                        }
                        break;
                    case 4:
                        if (img_imageView5.getDrawable() != null) {
                            Bitmap bitmap5 = ((RoundedDrawable) img_imageView5.getDrawable()).getSourceBitmap();
                            imageFiles.add(4, getTempFileFromBitMap(bitmap5));
                        }
                        break;
                    case 5:
                        if (img_imageView6.getDrawable() != null) {
                            Bitmap bitmap6 = ((RoundedDrawable) img_imageView6.getDrawable()).getSourceBitmap();
                            imageFiles.add(5, getTempFileFromBitMap(bitmap6));
                        }
                        break;
                    default:
                        break;
                }
            }
            // Marks that files now exist for the loaded photos; this value is later passed to the
            // server update.
            flagAllImagesLoaded = 2;
        }
    }

    /**
     * Sends the edited profile with its photo files and finishes on success. The passed User is
     * the same object as the field and is changed in place.
     */
    private void updateProfileRequest(User user) {
        // Drops repeat calls while a request is in flight, for example a second tap on finish.
        if (mUpdatingProfile) {
            return;
        }

        // "1" tells the server photos were changed; flag_changeImage is also passed separately
        // below.
        if (flag_changeImage) {
            user.setDeleted_images("1");
        } else {
            user.setDeleted_images("");
        }

        user.setImageFiles(imageFiles);

        // Blanks email and username when they match the stored values, so only changed values are
        // sent as non-empty. getEmail and getUsername must not return null here. Because the field
        // is changed too, saveToSharedPreferences later skips these blanked values.
        if (user.getEmail().equals(mSharedPreferences.GetStringPreferences("email", ""))) {
            user.setEmail("");
        }

        if (user.getUsername().equals(mSharedPreferences.GetStringPreferences("login_username", ""))) {
            user.setUsername("");
        }

        // Descriptions are read from the fields at send time, so edits made after validation are
        // still included.
        user.setAbout_me(edt_myDescription.getText().toString());
        user.setWife_specifications(edt_partnerDescription.getText().toString());

        user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));

        // The progress dialog is non-cancellable, so the user waits for either response.
        vShowProgressDialog(getString(R.string.please_wait), false);
        // Set just before the call so the guard above covers the whole time the request is in
        // flight.
        mUpdatingProfile = true;
        mServerManager.updateProfile(user, flagAllImagesLoaded, flag_changeImage, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                mUpdatingProfile = false;
                vRemoveProgressDialog();
                // Preferences are written before finish so the next screens read the new username
                // and email.
                saveToSharedPreferences();
                showToast(getString(R.string.data_modified));
                finish();
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
                // Clearing the flag lets the user retry by leaving again.
                mUpdatingProfile = false;
                vRemoveProgressDialog();
                showToast(getString(R.string.no_internet_connection));
            }
        });
    }

    /**
     * Mirrors the saved profile into preferences and then asks the server for fresh user details
     * with no listener.
     */
    private void saveToSharedPreferences() {
        // Empty values are skipped; updateProfileRequest blanks unchanged email and username, so
        // only changed values reach preferences.
        if (!SampleUtil.isNullOrEmpty(user.getUsername())) {
            mSharedPreferences.SetStringPreferences("login_username", user.getUsername());
            txt_myName.setText(mSharedPreferences.GetStringPreferences("login_username", user.getUsername()));
        }
        if (!SampleUtil.isNullOrEmpty(user.getEmail())) {
            mSharedPreferences.SetStringPreferences("email", user.getEmail());
        }
        // Only a hash of the password is stored, produced by SampleUtil.hashPassword.
        if (!SampleUtil.isNullOrEmpty(user.getPassword())) {
            mSharedPreferences.SetStringPreferences("password", SampleUtil.hashPassword(user.getPassword()));

        }
        // A null listener means the response to this refresh is not handled on this screen.
        mServerManager.getUserDetails(mSharedPreferences.GetStringPreferences
                ("user_id", ""), null);
    }

    /**
     * Handles two kinds of result: request code 7 from the editor screens, and the media chooser's
     * codes.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // Reapplies the app locale first, on every return, including cancelled ones.
        SampleUtil.setLocal(mContext);
        // Cancelled or failed results change nothing, so the User and the slots keep their current
        // state.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 7:
                // The editor must return the whole User under "user_object"; a result with no
                // extras would throw here.
                user = (User) dataIntent.getExtras().getSerializable("user_object");
                // Tells setData to refresh only the text and not reload the photos over the user's
                // local changes.
                isUpdatedData = true;
                setData();
                break;
        }

        // Camera and gallery results go to the chooser library, which decodes the image and calls
        // back with files.
        if (requestCode == 7458 || requestCode == SampleUtil.REQUEST_CODE_GALLERY) {
            MediaChooserOptions options = new MediaChooserOptions();
            // Compressed copies go to this app's external pictures directory.
            options.setCompressedImagePath(mContext.getExternalFilesDir(Environment
                    .DIRECTORY_PICTURES).getPath());
            Chooser.handleActivityResult(requestCode,
                    resultCode, dataIntent, mContext, options, new Callbacks() {

                        @Override
                        public void onImagesPicked(ArrayList<File> images, Chooser.ImageSource imageSource) {

                            // Only the first picked image is used.
                            File imageFile = images.get(0);
                            // A newly picked file counts as loaded, so later updates use the
                            // current value 2.
                            flagAllImagesLoaded = 2;
                            Log.d(EditMyProfileActivity.class.getName(), "Image in Activity:: " + imageFile);

                            // Placement rules: an index past the end appends, so no gaps form
                            // (files [a,b] with slot 6 tapped give [a,b,new], shown in slot 3); an
                            // occupied slot is replaced ([a,b] with slot 2 gives [a,new]);
                            // otherwise the file is inserted and later files shift right.
                            if (imageIndex > imageFiles.size() - 1) {
                                imageFiles.add(imageFile);
                            } else if (isAlreadyHasImageFromBackend) {
                                imageFiles.set(imageIndex, imageFile);
                            } else {
                                imageFiles.add(imageIndex, imageFile);
                            }

                            // Marks the profile's photos as changed so the update reports it.
                            flag_changeImage = true;

                            // Redraws all slots from imageFiles so the display matches the new
                            // order.
                            addImages();
                        }

                        @Override
                        public void onMediaPickerError(Exception e, Chooser.ImageSource source) {

                        }

                        @Override
                        public void onCanceled(Chooser.ImageSource source) {

                        }

                    });
        }
    }

    /**
     * Redraws the photo slots from imageFiles in order. Each step loads file z into slot z+1,
     * shows its delete icon, and resets every later slot to a placeholder with its delete icon
     * hidden; later steps then fill those slots again, so after the loop only slots past the end
     * show placeholders.
     */
    private void addImages() {
        for (int z = 0; z < imageFiles.size(); z++) {
            // The decoded bitmap is not kept; the slot is loaded from the file path below.
            BitmapFactory.decodeFile(imageFiles.get(z).getPath());
            File file = imageFiles.get(z);

            switch (z) {
                case 0:
                    img_imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageDownloaderUtility.downloadFILEImage(file.getPath(), img_imageView1, R.drawable
                            .image_avatar_big);
                    // An empty tag clears any "deletedImage" mark, so
                    // chackIfImageViewAlreadyHasImage treats the slot as occupied again.
                    img_imageView1.setTag("");
                    img_delete_imageView1.setVisibility(View.VISIBLE);
                    // Hiding later icons here covers slots that become empty after a delete moves
                    // photos up.
                    img_delete_imageView2.setVisibility(View.GONE);
                    img_delete_imageView3.setVisibility(View.GONE);
                    img_delete_imageView4.setVisibility(View.GONE);
                    img_delete_imageView5.setVisibility(View.GONE);
                    img_delete_imageView6.setVisibility(View.GONE);

                    // These placeholders are overwritten by later steps when more files exist.
                    img_imageView2.setImageResource(R.drawable.image_avatar_small);
                    img_imageView3.setImageResource(R.drawable.image_avatar_small);
                    img_imageView4.setImageResource(R.drawable.image_avatar_small);
                    img_imageView5.setImageResource(R.drawable.image_avatar_small);
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);

                    break;
                case 1:
                    img_imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageDownloaderUtility.downloadFILEImage(file.getPath(), img_imageView2, R.drawable
                            .image_avatar_small);
                    img_imageView2.setTag("");
                    img_delete_imageView2.setVisibility(View.VISIBLE);
                    img_delete_imageView3.setVisibility(View.GONE);
                    img_delete_imageView4.setVisibility(View.GONE);
                    img_delete_imageView5.setVisibility(View.GONE);
                    img_delete_imageView6.setVisibility(View.GONE);

                    img_imageView3.setImageResource(R.drawable.image_avatar_small);
                    img_imageView4.setImageResource(R.drawable.image_avatar_small);
                    img_imageView5.setImageResource(R.drawable.image_avatar_small);
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);

                    break;
                case 2:
                    img_imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageDownloaderUtility.downloadFILEImage(file.getPath(), img_imageView3, R.drawable
                            .image_avatar_small);
                    img_imageView3.setTag("");

                    img_delete_imageView3.setVisibility(View.VISIBLE);
                    img_delete_imageView4.setVisibility(View.GONE);
                    img_delete_imageView5.setVisibility(View.GONE);
                    img_delete_imageView6.setVisibility(View.GONE);

                    img_imageView4.setImageResource(R.drawable.image_avatar_small);
                    img_imageView5.setImageResource(R.drawable.image_avatar_small);
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);

                    break;
                case 3:
                    img_imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageDownloaderUtility.downloadFILEImage(file.getPath(), img_imageView4, R.drawable
                            .image_avatar_small);
                    img_imageView4.setTag("");
                    img_delete_imageView4.setVisibility(View.VISIBLE);
                    img_delete_imageView5.setVisibility(View.GONE);
                    img_delete_imageView6.setVisibility(View.GONE);

                    img_imageView5.setImageResource(R.drawable.image_avatar_small);
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);

                    break;
                case 4:
                    img_imageView5.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageDownloaderUtility.downloadFILEImage(file.getPath(), img_imageView5, R.drawable
                            .image_avatar_small);
                    img_imageView5.setTag("");
                    img_delete_imageView5.setVisibility(View.VISIBLE);
                    img_delete_imageView6.setVisibility(View.GONE);

                    img_imageView6.setImageResource(R.drawable.image_avatar_small);

                    break;
                case 5:
                    img_imageView6.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The last slot has no later slots to reset.
                    img_delete_imageView6.setVisibility(View.VISIBLE);
                    imageDownloaderUtility.downloadFILEImage(file.getPath(), img_imageView6, R.drawable
                            .image_avatar_small);
                    img_imageView6.setTag("");
                    break;
            }

        }
    }

    /**
     * Logs the screen view for analytics and reapplies the app locale each time the screen returns
     * to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditProfile");
        SampleUtil.setLocal(mContext);
    }

    /**
     * On grant of either request code the chooser opens straight away; a denial or an empty result
     * array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                }
                break;
            case MY_PERMISSIONS_REQUEST_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                }
                break;
        }
    }

    /**
     * Loads the profile and photo links from the server and draws them. The progress dialog here
     * can be cancelled, unlike the one for updates.
     */
    private void requestMyDetails(String userID) {
        vShowProgressDialog(getString(R.string.general_Loading), true);
        mServerManager.getUserDetails(userID, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {

                vRemoveProgressDialog();
                try {
                    // The User is replaced rather than updated, so values set on the old one, such
                    // as the username from onCreate, are discarded.
                    user = new User();
                    // The expected shape is a data object holding a "user_data" object and a
                    // "user_images" array of objects that each have a "link".
                    JSONObject dataObject = new JSONObject(serverResponse.getData().toString());
                    JSONObject mUserDetailedResponse = dataObject.getJSONObject("user_data");
                    user = parserManager.parseUser(mUserDetailedResponse);
                    JSONArray user_images = dataObject.getJSONArray("user_images");
                    // Links are appended in array order, and that order decides which slot each
                    // photo fills.
                    for (int i = 0; i < user_images.length(); i++) {
                        JSONObject data = user_images.getJSONObject(i);
                        my_images.add(data.getString("link"));
                    }
                    // The preferences keep only a hash of the password; "" leaves it unchanged on the server.
                    user.setPassword("");
                    // The false value makes setData draw the photos, which happens only on this
                    // path.
                    isUpdatedData = false;
                    setData();
                } catch (JSONException e) {
                    // On malformed JSON only the stack trace is printed; the dialog has already
                    // been removed and the placeholder texts stay.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                vRemoveProgressDialog();

                // Shows a fixed Arabic message before the base listener's own failure handling
                // runs.
                showToast("تأكد من إتصالك بالإنترنت");
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Writes a bitmap to a new temporary JPEG at quality 100 in the default temporary directory
     * and returns the file. On IOException the trace is printed and whatever reference exists is
     * returned, which is null if the file could not be created.
     */
    private File getTempFileFromBitMap(Bitmap bitmap) {
        File file = null;

        OutputStream streamBuffer = null;

        try {
            file = File.createTempFile("signature", ".jpg");
            streamBuffer = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the highest JPEG quality setting, so the file is as close to the
            // shown bitmap as JPEG allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, streamBuffer);
            streamBuffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Fills every label with its fixed Arabic prefix and a placeholder before the server data
     * arrives; email and username come from preferences.
     */
    private void setTexts() {
        txt_BirthDate.setText("تاريخ الولادة: " + getString(R.string.not_determined));
        txt_nationality.setText("الجنسية: " + getString(R.string.not_determined));
        txt_status.setText("الحالة الاجتماعيه: " + getString(R.string.not_determined));
        txt_Tall.setText("الطول: " + getString(R.string.not_determined));
        txt_bodyType.setText("شكل الجسم: " + getString(R.string.not_determined));
        txt_eyesColor.setText("لون العينين : " + getString(R.string.not_determined));
        txt_hairColor.setText("لون الشعر: " + getString(R.string.not_determined));

        txt_email.setText("البريد الإلكتروني: " + mSharedPreferences.GetStringPreferences("email", ""));
        txt_userName.setText("إسم المستخدم: " + mSharedPreferences.GetStringPreferences("login_username", ""));
        // The password is shown as a single asterisk here; setData replaces it only when the User
        // has a non-empty password.
        txt_myPassword.setText("كلمة المرور: *");

    }

    /**
     * Copies the User into the views. Photos are drawn only when isUpdatedData is false; the text
     * rows, descriptions, password mask and notification checkboxes are refreshed on every call.
     */
    private void setData() {
        // A new downloader is created on each call, and addImages depends on this field having
        // been set.
        imageDownloaderUtility = new ImageDownloaderUtility(this);

        if (!isUpdatedData) {
            // showImage
            if (my_images.size() > 0) {
                // Photo loading depends on the exact size of my_images. For example, with three
                // links: slot 1 starts loading, the size-2 test fails so slot 2 gets a
                // placeholder, the size-3 block loads slots 1 to 3 and sets loadedImageCount to 3,
                // and slots 4 to 6 get placeholders.
                if (my_images.get(0) != null) {
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_delete_imageView1.setVisibility(View.VISIBLE);
                    // Passing this activity as the listener routes completion and failure to
                    // onLoadingComplete and onLoadingFailed, which count down loadedImageCount.
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(0),
                            img_imageView1, R.drawable.image_avatar_big, this);
                    // Each later block that matches the exact size overwrites this count with the
                    // number of links.
                    loadedImageCount = 1;
                } else {
                    img_imageView1.setImageResource(R.drawable.image_avatar_big);
                }
                if (my_images.size() == 2) {
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_delete_imageView1.setVisibility(View.VISIBLE);
                    img_delete_imageView2.setVisibility(View.VISIBLE);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(0),
                            img_imageView1, R.drawable.image_avatar_big, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(1),
                            img_imageView2, R.drawable.image_avatar_small, this);
                    loadedImageCount = 2;
                } else {
                    img_imageView2.setImageResource(R.drawable.image_avatar_small);
                }
                if (my_images.size() == 3) {
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_delete_imageView1.setVisibility(View.VISIBLE);
                    img_delete_imageView2.setVisibility(View.VISIBLE);
                    img_delete_imageView3.setVisibility(View.VISIBLE);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(0),
                            img_imageView1, R.drawable.image_avatar_big, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(1),
                            img_imageView2, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(2),
                            img_imageView3, R.drawable.image_avatar_small, this);

                    loadedImageCount = 3;
                } else {
                    img_imageView3.setImageResource(R.drawable.image_avatar_small);
                }
                if (my_images.size() == 4) {
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_delete_imageView1.setVisibility(View.VISIBLE);
                    img_delete_imageView2.setVisibility(View.VISIBLE);
                    img_delete_imageView3.setVisibility(View.VISIBLE);
                    img_delete_imageView4.setVisibility(View.VISIBLE);

                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(0),
                            img_imageView1, R.drawable.image_avatar_big, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(1),
                            img_imageView2, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(2),
                            img_imageView3, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(3),
                            img_imageView4, R.drawable.image_avatar_small, this);

                    loadedImageCount = 4;

                } else {
                    img_imageView4.setImageResource(R.drawable.image_avatar_small);
                }
                if (my_images.size() == 5) {
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView5.setScaleType(ImageView.ScaleType.FIT_XY);

                    img_delete_imageView1.setVisibility(View.VISIBLE);
                    img_delete_imageView2.setVisibility(View.VISIBLE);
                    img_delete_imageView3.setVisibility(View.VISIBLE);
                    img_delete_imageView4.setVisibility(View.VISIBLE);
                    img_delete_imageView5.setVisibility(View.VISIBLE);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(0),
                            img_imageView1, R.drawable.image_avatar_big, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(1),
                            img_imageView2, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(2),
                            img_imageView3, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(3),
                            img_imageView4, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(4),
                            img_imageView5, R.drawable.image_avatar_small, this);

                    loadedImageCount = 5;

                } else {
                    img_imageView5.setImageResource(R.drawable.image_avatar_small);
                }
                if (my_images.size() == 6) {
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView6.setScaleType(ImageView.ScaleType.FIT_XY);

                    img_delete_imageView1.setVisibility(View.VISIBLE);
                    img_delete_imageView2.setVisibility(View.VISIBLE);
                    img_delete_imageView3.setVisibility(View.VISIBLE);
                    img_delete_imageView4.setVisibility(View.VISIBLE);
                    img_delete_imageView5.setVisibility(View.VISIBLE);
                    img_delete_imageView6.setVisibility(View.VISIBLE);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(0),
                            img_imageView1, R.drawable.image_avatar_big, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(1),
                            img_imageView2, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(2),
                            img_imageView3, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(3),
                            img_imageView4, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(4),
                            img_imageView5, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(5),
                            img_imageView6, R.drawable.image_avatar_small, this);
                    loadedImageCount = 6;

                } else {
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);
                }

            } else {
                img_imageView1.setImageResource(R.drawable.image_avatar_big);
                img_imageView2.setImageResource(R.drawable.image_avatar_small);
                img_imageView3.setImageResource(R.drawable.image_avatar_small);
                img_imageView4.setImageResource(R.drawable.image_avatar_small);
                img_imageView5.setImageResource(R.drawable.image_avatar_small);
                img_imageView6.setImageResource(R.drawable.image_avatar_small);
            }

        }

        // For each coded attribute "-1" means unset; every known code maps to a fixed Arabic
        // label, and unknown codes fall back to not_determined. The marital, height, body, eye and
        // hair getters must return non-null, because equals is called on them.
        if (SampleUtil.isNullOrEmpty(user.getD_o_b())) {
            txt_BirthDate.setText("تاريخ الولادة: " + getString(R.string.not_determined));
        } else {
            txt_BirthDate.setText("تاريخ الولادة: " + user.getD_o_b());
        }
        if (SampleUtil.isNullOrEmpty(user.getNationality())) {
            txt_nationality.setText("الجنسية: " + getString(R.string.not_determined));
        } else {
            txt_nationality.setText("الجنسية: " + user.getNationality());
        }
        if (!user.getMarital_status().equals("-1")) {
            if (user.getMarital_status().equals("1")) {
                txt_status.setText("الحالة الاجتماعيه: " + "اعزب");
            } else if (user.getMarital_status().equals("2")) {
                txt_status.setText("الحالة الاجتماعيه: " + "متزوج");
            } else if (user.getMarital_status().equals("3")) {
                txt_status.setText("الحالة الاجتماعيه: " + "مطلق");
            } else if (user.getMarital_status().equals("4")) {
                txt_status.setText("الحالة الاجتماعيه: " + "ارمل");
            } else {
                txt_status.setText("الحالة الاجتماعيه: " + getString(R.string.not_determined));
            }
        } else {
            txt_status.setText("الحالة الاجتماعيه: " + getString(R.string.not_determined));
        }
        // Height is shown as a number followed by a centimetre suffix unless it is "-1".
        if (user.getBody_height().equals("-1")) {
            txt_Tall.setText("الطول: " + getString(R.string.not_determined));
        } else {
            txt_Tall.setText("الطول: " + user.getBody_height() + "سم");
        }
        if (!user.getBody_type().equals("-1")) {
            if (user.getBody_type().equals("1")) {
                txt_bodyType.setText("شكل الجسم: " + "فوق المتوسط");
            } else if (user.getBody_type().equals("2")) {
                txt_bodyType.setText("شكل الجسم: " + "متوسط");
            } else if (user.getBody_type().equals("3")) {
                txt_bodyType.setText("شكل الجسم: " + "رياضي");
            } else if (user.getBody_type().equals("4")) {
                txt_bodyType.setText("شكل الجسم: " + "نحيل");
            } else {
                txt_bodyType.setText("شكل الجسم: " + getString(R.string.not_determined));
            }
        } else {
            txt_bodyType.setText("شكل الجسم: " + getString(R.string.not_determined));
        }
        if (!user.getEyes_color().equals("-1")) {
            if (user.getEyes_color().equals("1")) {
                txt_eyesColor.setText("لون العينين: " + "اسود");
            } else if (user.getEyes_color().equals("4")) {
                txt_eyesColor.setText("لون العينين: " + "ازرق");
            } else if (user.getEyes_color().equals("2")) {
                txt_eyesColor.setText("لون العينين: " + "بني");
            } else if (user.getEyes_color().equals("5")) {
                txt_eyesColor.setText("لون العينين: " + "اخضر");
            } else if (user.getEyes_color().equals("3")) {
                txt_eyesColor.setText("لون العينين: " + "عسلي");
            } else {
                txt_eyesColor.setText("لون العينين : " + getString(R.string.not_determined));
            }
        } else {
            txt_eyesColor.setText("لون العينين : " + getString(R.string.not_determined));
        }
        if (!user.getHair_color().equals("-1")) {
            if (user.getHair_color().equals("1")) {
                txt_hairColor.setText("لون الشعر: " + "اسود");
            } else if (user.getHair_color().equals("7")) {
                txt_hairColor.setText("لون الشعر: " + "احمر");
            } else if (user.getHair_color().equals("2")) {
                txt_hairColor.setText("لون الشعر: " + "ذهبي");
            } else if (user.getHair_color().equals("5")) {
                txt_hairColor.setText("لون الشعر: " + "ابيض");
            } else if (user.getHair_color().equals("4")) {
                txt_hairColor.setText("لون الشعر: " + "اشقر");
            } else if (user.getHair_color().equals("3")) {
                txt_hairColor.setText("لون الشعر: " + "بني");
            } else if (user.getHair_color().equals("6")) {
                txt_hairColor.setText("لون الشعر: " + "رمادي");
            } else {
                txt_hairColor.setText("لون الشعر: " + getString(R.string.not_determined));
            }
        } else {
            txt_hairColor.setText("لون الشعر: " + getString(R.string.not_determined));
        }
        // Null, empty or "-1" gives a fixed label here; a code outside 1 to 5 leaves the label's
        // previous text unchanged because there is no final else. The same holds for work type,
        // living standard and smoker below.
        if (SampleUtil.isNullOrEmpty(user.getEducation()) || user.getEducation().equals("-1")) {
            txt_ScientficLevel.setText("المؤهل العلمي: " + "غير محدد");
        } else {
            txt_ScientficLevel.setVisibility(View.VISIBLE);
            if (user.getEducation().equals("1")) {
                txt_ScientficLevel.setText("المؤهل العلمي: " + "متوسط");
            } else if (user.getEducation().equals("2")) {
                txt_ScientficLevel.setText("المؤهل العلمي: " + "ثانوي");
            } else if (user.getEducation().equals("3")) {
                txt_ScientficLevel.setText("المؤهل العلمي: " + "دبلوم");
            } else if (user.getEducation().equals("4")) {
                txt_ScientficLevel.setText("المؤهل العلمي: " + "جامعي");
            } else if (user.getEducation().equals("5")) {
                txt_ScientficLevel.setText("المؤهل العلمي: " + "دراسات عليا");
            }
        }
        if (SampleUtil.isNullOrEmpty(user.getWork_type()) || user.getWork_type().equals("-1")) {
            txt_workType.setText("طبيعة العمل: " + "غير محدد");
        } else {
            txt_workType.setVisibility(View.VISIBLE);
            if (user.getWork_type().equals("1")) {
                txt_workType.setText("طبيعة العمل: " + "أعمال حرة");
            } else if (user.getWork_type().equals("2")) {
                txt_workType.setText("طبيعة العمل: " + "موظف حكومي");
            } else if (user.getWork_type().equals("3")) {
                txt_workType.setText("طبيعة العمل: " + "قطاع خاص");
            } else if (user.getWork_type().equals("4")) {
                txt_workType.setText("طبيعة العمل: " + "بدون عمل");
            }
        }
        if (SampleUtil.isNullOrEmpty(user.getEconomy_level()) || user.getEconomy_level().equals("-1")) {
            txt_livingStanderd.setText("المستوى المعيشي: " + "غير محدد");
        } else {
            txt_livingStanderd.setVisibility(View.VISIBLE);
            if (user.getEconomy_level().equals("1")) {
                txt_livingStanderd.setText("المستوى المعيشي: " + "متدني");
            } else if (user.getEconomy_level().equals("2")) {
                txt_livingStanderd.setText("المستوى المعيشي: " + "متوسط");
            } else if (user.getEconomy_level().equals("3")) {
                txt_livingStanderd.setText("المستوى المعيشي: " + "فوق متوسط");
            } else if (user.getEconomy_level().equals("4")) {
                txt_livingStanderd.setText("المستوى المعيشي: " + "عالي");
            }

        }
        if (SampleUtil.isNullOrEmpty(user.getSmoker()) || user.getSmoker().equals("-1")) {
            txt_smoker.setText("مدخن؟: " + "غير محدد");
        } else {
            txt_smoker.setVisibility(View.VISIBLE);
            if (user.getSmoker().equals("2")) {
                txt_smoker.setText("مدخن؟: " + "نعم");
            } else if (user.getSmoker().equals("1")) {
                txt_smoker.setText("مدخن؟: " + "لا");
            }
        }
        // An empty email shows the not_determined text.
        if (SampleUtil.isNullOrEmpty(user.getEmail())) {
            txt_email.setText("البريد الإلكتروني: " + getString(R.string.not_determined));
        } else {
            txt_email.setText("البريد الإلكتروني: " + user.getEmail());
        }

        // With no username, the text before the first '@' of the email is shown instead; with
        // neither, the label keeps its previous text.
        if (!SampleUtil.isNullOrEmpty(user.getUsername())) {
            txt_userName.setText("إسم المستخدم: " + user.getUsername());
        } else {
            if (!SampleUtil.isNullOrEmpty(user.getEmail())) {
                String[] userNameSplited = user.getEmail().split("@");
                txt_userName.setText("إسم المستخدم: " + userNameSplited[0]);
            }
        }
        // Empty descriptions get a hint instead of text. The counters are recomputed directly
        // below because setting a hint does not fire the text watchers.
        if (SampleUtil.isNullOrEmpty(user.getAbout_me())) {
            edt_myDescription.setHint(getString(R.string.about_your_self));
        } else {
            edt_myDescription.setText(user.getAbout_me());
        }

        if (edt_myDescription.getText().toString().trim().equals("")) {
            tvAboutMeCount.setText("500/0");
        } else {
            tvAboutMeCount.setText("500/" + edt_myDescription.getText().toString().trim().length());
        }

        if (SampleUtil.isNullOrEmpty(user.getWife_specifications())) {
            edt_partnerDescription.setHint(getString(R.string.partner_description));
        } else {
            edt_partnerDescription.setText(user.getWife_specifications());
        }
        if (edt_partnerDescription.getText().toString().trim().equals("")) {
            tvAboutPartnerCount.setText("500/" + 0);
        } else {
            tvAboutPartnerCount.setText("500/" + edt_partnerDescription.getText().toString().trim().length());
        }

        // One asterisk per password character. After a server load the password is blanked, so
        // this runs only when an editor returns a User with a password set.
        if (!SampleUtil.isNullOrEmpty(user.getPassword())) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < user.getPassword().length(); i++) {

                builder.append("*");
            }

            txt_myPassword.setText("كلمة المرور: " + builder.toString());
        }

        // Null, empty, "1" and "0" all become checked and are normalised to "1"; any other value,
        // such as "2", becomes unchecked and is stored as "2". Matches below are handled the same
        // way.
        if (!SampleUtil.isNullOrEmpty(user.getNotification_chat())
                && !user.getNotification_chat().equals("1") && !user.getNotification_chat().equals("0")) {
            checkBox_MessagesNotifications.setChecked(false);
            user.setNotification_chat("2");
        } else {
            checkBox_MessagesNotifications.setChecked(true);
            user.setNotification_chat("1");
        }
        if (!SampleUtil.isNullOrEmpty(user.getNotification_match())
                && !user.getNotification_match().equals("1") && !user.getNotification_match().equals("0")) {
            checkBox_MatchesNotifications.setChecked(false);
            user.setNotification_match("2");
        } else {
            checkBox_MatchesNotifications.setChecked(true);
            user.setNotification_match("1");
        }

    }

    /**
     * Removes the photo at slot index i and redraws, so later photos move up one slot. For
     * example, files [a,b,c] with index 0 deleted become [b,c], drawn in slots 1 and 2 with slots
     * 3 to 6 as placeholders. An index at or past the end of imageFiles does nothing.
     */
    private void deleteImage(int i) {
        if (i < imageFiles.size()) {
            switch (i) {
                case 0:
                    flag_changeImage = true;
                    img_imageView1.setImageResource(R.drawable.image_avatar_big);
                    // Removing by index shifts later files left; that is why addImages redraws
                    // every slot instead of clearing only this one.
                    imageFiles.remove(i);
                    // The mark survives only if the slot stays empty after the redraw; addImages
                    // resets the tag to "" for any slot it fills.
                    img_imageView1.setTag("deletedImage");
                    img_delete_imageView1.setVisibility(View.GONE);
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Redrawing also moves the delete icons so they follow the photos to their new
                    // slots.
                    addImages();
                    break;
                case 1:
                    flag_changeImage = true;
                    img_imageView2.setImageResource(R.drawable.image_avatar_small);

                    imageFiles.remove(i);
                    img_imageView2.setTag("deletedImage");
                    img_delete_imageView2.setVisibility(View.GONE);
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 2:
                    flag_changeImage = true;
                    img_imageView3.setImageResource(R.drawable.image_avatar_small);

                    imageFiles.remove(i);
                    img_imageView3.setTag("deletedImage");
                    img_delete_imageView3.setVisibility(View.GONE);
                    img_imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 3:
                    flag_changeImage = true;
                    img_imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(i);
                    img_imageView4.setTag("deletedImage");
                    img_delete_imageView4.setVisibility(View.GONE);
                    img_imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 4:
                    flag_changeImage = true;
                    img_imageView5.setImageResource(R.drawable.image_avatar_small);

                    imageFiles.remove(i);
                    img_imageView5.setTag("deletedImage");
                    img_delete_imageView5.setVisibility(View.GONE);
                    img_imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 5:
                    flag_changeImage = true;
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);

                    imageFiles.remove(i);
                    img_imageView6.setTag("deletedImage");
                    img_delete_imageView6.setVisibility(View.GONE);
                    img_imageView6.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
            }

        }
    }

    /**
     * Does not call the superclass method, so the back key never closes this screen directly; the
     * user leaves only through the editor hand-off or a successful update, after the same checks
     * as the finish icon.
     */
    @Override
    public void onBackPressed() {
        if (checkofPhoneNumberExist() == true) {
            if (!checkEmailExist(edt_myDescription.getText().toString(), edt_partnerDescription
                    .getText().toString())) {
                if (imageFiles.isEmpty()) {
                    user.setAbout_me(edt_myDescription.getText().toString());
                    user.setWife_specifications(edt_partnerDescription.getText().toString());
                    user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));

                    Intent intent = new Intent(this, RegistrationActivityP7.class);
                    intent.putExtra("user_object", user);
                    intent.putExtra("EditProfile", true);
                    startActivity(intent);
                } else {
                    updateProfileRequest(user);
                }

            } else {
                showToast("إدخال البريد الإالكتروني غير مسموح");
            }
        }
    }

    /**
     * Sets the gate flag from the permissions handler for the two storage permissions; the flag is
     * true only when no check is needed.
     */
    private void checkPermissions() {
        ifYouHavePermision = !mPermissionsHandler.isPermissionCheckNeeded(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * On grant the flag is set, but the chooser is not opened here; the next photo tap opens it.
     */
    @Override
    protected void handlePermissionGranted(boolean granted) {
        if (granted) {
            handleActionAfterPermission();
        }
    }

    @Override
    protected void handleActionAfterPermission() {
        ifYouHavePermision = true;
    }

    /**
     * Failed downloads count the same as finished ones, so one failure does not keep the counter
     * from reaching zero.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        loadedImageCount--;
        // Zero means every started download has reported back, so the shown bitmaps are converted
        // into files once and imageFiles becomes usable for an update.
        if (loadedImageCount == 0) {
            addImagesToFile();
            flagAllImagesLoaded = 2;
        }
    }

    /**
     * The loaded bitmap argument is not used; addImagesToFile reads each bitmap back from the
     * slot's drawable.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        loadedImageCount--;
        if (loadedImageCount == 0) {
            addImagesToFile();
            flagAllImagesLoaded = 2;
        }
    }

    @Override
    protected void onDestroy() {

        // Clears the in-flight guard as the screen is destroyed.
        mUpdatingProfile = false;
        super.onDestroy();
    }
}
