/*
 * Runs one registration step in which the user writes an about-me text and a partner description
 * and fills six photo slots: a central one and five others arranged on a circle around it. Picked
 * photo files live in imageFiles, packed from the front; onActivityResult and deleteImage change
 * that list, and addImages then redraws every slot from it. When the user has a social profile
 * image, it is downloaded into the first slot and saved as file 0. The done button checks both
 * texts for digits and '@', then either passes the user to RegistrationActivityP7 or, when photos
 * exist, sends the profile to the server and shows a done dialog that leads to MainActivity. Slot
 * geometry is computed once, after the first layout pass.
 */
package com.belsavik.telecom.zawajcom.view.registration_act;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.interfaces.OnImageDownloadedListener;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Serves as the click listener for every view registered in initListeners, and as the image
 * loader's listener for the first slot's remote picture.
 */
public class RegistrationActivityP6 extends BaseFragmentActivity implements View.OnClickListener, OnImageDownloadedListener {


    /**
     * drawItems looks up and positions the frames other than the third; the third frame is held as
     * mCenterView, which is sized rather than moved.
     */
    RelativeLayout rl_image1;
    RelativeLayout rl_image2;
    RelativeLayout rl_image3;
    RelativeLayout rl_image4;
    RelativeLayout rl_image5;
    RelativeLayout rl_image6;
    private EditText etAboutYou;
    private EditText etPartnerDisc;
    private ImageButton ibDone;
    private TextView tvPartenerCount;
    private TextView tvAboutCount;
    private Dialog dlg_done;
    private ImageView img_complete;
    private User user;
    private boolean isProfileImageSelected;

    private boolean mUpdatingProfile;
    /**
     * Set to the current instance in onCreate; the success callback of updateProfileRequest also
     * checks this reference for finishing, so it refers to the most recently created instance.
     */
    public static RegistrationActivityP6 registrationActivityP6;
    private LayoutInflater inflater;
    /**
     * Ordered list of picked photo files; the file at index i is shown in slot i + 1, and the list
     * is kept packed from the front with no gaps.
     */
    private ArrayList<File> imageFiles;
    private ImageView img_delete_imageView1;
    private ImageView img_delete_imageView2;
    private ImageView img_delete_imageView3;
    private ImageView img_delete_imageView4;
    private ImageView img_delete_imageView5;
    private ImageView img_delete_imageView6;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imgBack;
    /**
     * Set true in onResume and false in onStop, onDestroy and when leaving through the
     * toolbar-two-choice back or the done dialog.
     */
    private boolean isActivityVisible;

    private View mCenterView;
    private ImageView ivMediaChooser;
    private RelativeLayout mMenuLayout;

    /**
     * Geometry shared between drawItems and addItem, all in pixels and filled only after the
     * center view has been laid out; radius equals the center view's width.
     */
    int centerViewWidth, centerViewHeight, centerX, centerY, subItemWidth, subItemHeight, radius;
    /**
     * Set by checkPermissions or handleActionAfterPermission; a slot click opens the media chooser
     * only while this is true.
     */
    private boolean ifYouHavePermision = false;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1993;
    /**
     * Zero-based index into imageFiles that the next picked photo is written to; set by a slot
     * click before the chooser's result arrives.
     */
    private int imageIndex;

    /**
     * initViews must run before setDeleteVisibilityGone, initListeners and the two counter setups,
     * because all of them dereference the view fields that initViews fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_registration_p6);
        setupViews();
        registrationActivityP6 = this;
        addToolbar(R.id.toolbar_profile, null);
        initViews();
        setDeleteVisibilityGone();
        initListeners();
        handlePartnerTextCount();
        handleAboutTextCount();

        // The user object from the previous step arrives as a Serializable extra; without extras,
        // a fresh User is built that carries only the id stored in shared preferences.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user = (User) bundle.getSerializable("user_object");
        } else {
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }
        // Any text carried in from earlier is dropped; updateUserData later fills these two fields
        // only from the edit texts.
        user.setAbout_me(null);
        user.setWife_specifications(null);
        // The list must exist before getMyFaceBookImage starts, because the download's completion
        // path inserts into it.
        imageFiles = new ArrayList<File>();

        getMyFaceBookImage();
    }


    /**
     * Makes the menu area a square as wide as the screen, then defers drawItems until the center
     * view has been laid out, since its layout params and margins feed the circle geometry.
     */
    private void setupViews() {

        mMenuLayout = (RelativeLayout) findViewById(R.id.layout_circular_menu);
        mMenuLayout.getLayoutParams().height = getScreenWidth();
        mMenuLayout.requestLayout();
        mCenterView = findViewById(R.id.rl_image3);

        mCenterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call so the items are positioned once; drawItems itself
                // requests layout, which would otherwise call this listener again on every pass.
                mCenterView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                drawItems();
            }
        });
    }

    /**
     * Sizes the center view to half the screen width and places five frames around it at 32-degree
     * steps from -20 to 108 degrees, each frame half the center's size. On a 1080-pixel-wide
     * screen with zero center margins, this gives centerWidth 540, center point (270, 270),
     * sub-items 270 square and radius 540.
     */
    private void drawItems() {


        rl_image1 = (RelativeLayout) findViewById(R.id.rl_image1);
        rl_image2 = (RelativeLayout) findViewById(R.id.rl_image2);
        rl_image4 = (RelativeLayout) findViewById(R.id.rl_image4);
        rl_image5 = (RelativeLayout) findViewById(R.id.rl_image5);
        rl_image6 = (RelativeLayout) findViewById(R.id.rl_image6);


        int parentWidth = getScreenWidth();
        RelativeLayout.LayoutParams centerViewParams = (RelativeLayout.LayoutParams) mCenterView.getLayoutParams();
        // set width of center view = 50%
        int centerWidth = (int) (parentWidth * 0.5f);
        centerViewParams.width = centerWidth;
        centerViewParams.height = centerWidth;
        // request layout
        mCenterView.requestLayout();

        // determine width and height of items
        centerViewWidth = centerViewParams.width;
        centerViewHeight = centerViewParams.height;
        // The center point uses the width just set on the params, which is not yet the laid-out
        // size, because the requested layout has not happened at this point.
        centerX = centerViewParams.leftMargin + centerViewParams.width / 2;
        centerY = centerViewParams.topMargin + centerViewParams.height / 2;
        subItemWidth = centerViewWidth / 2;
        subItemHeight = centerViewHeight / 2;

        radius = centerWidth;

        // Angles are in degrees and screen y grows downward, so positive angles swing below the
        // center's horizontal line; at 108 degrees the cosine is negative, so rl_image4 lands left
        // of the center's x.
        addItem(rl_image1, -20);
        addItem(rl_image2, 12);
        addItem(rl_image5, 44);
        addItem(rl_image6, 76);
        addItem(rl_image4, 108);

    }

    /**
     * Reads the system display metrics rather than any view size, so the result is the full screen
     * width in pixels.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private void addItem(View relativeLayout, int angle) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.width = subItemWidth;
        layoutParams.height = subItemHeight;
        // The cosine and sine put the item's center on the circle, and subtracting half its size
        // turns that into the top-left margin. For angle 12 in the drawItems example, 270 + 540 ×
        // 0.978 = 798 minus 135 gives left 663, and 270 + 540 × 0.208 = 382 minus 135 gives top
        // 247. Margins can be negative: -20 degrees gives a top margin of 85 - 135 = -50.
        layoutParams.leftMargin = (int) (centerX + radius * Math.cos(angle * Math.PI / 180)) - subItemWidth / 2;
        layoutParams.topMargin = (int) (centerY + radius * Math.sin(angle * Math.PI / 180)) - subItemHeight / 2;
        relativeLayout.requestLayout();
    }

    /**
     * Acts only when the user carries a non-empty social profile image URL. The image is
     * downloaded into the first slot, and this activity receives the outcome through
     * onLoadingComplete or onLoadingFailed.
     */
    private void getMyFaceBookImage() {
        if (!SampleUtil.isNullOrEmpty(user.getSocialProfileImage()) && user.getSocialProfileImage() != null && !user.getSocialProfileImage().isEmpty()) {
            isProfileImageSelected = true;
            ImageDownloaderUtility.getInstance(mContext).downloadImageWithCaching(user.getSocialProfileImage(), imageView1, R.drawable.image_avatar_big, RegistrationActivityP6.this);
        }


    }

    /**
     * After each edit, the counter shows the length of the trimmed text; for example, '  hi '
     * shows 500/2. The counter only displays this length.
     */
    private void handleAboutTextCount() {
        etAboutYou.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // An all-whitespace field trims to empty and shows 0.
                if (etAboutYou.getText().toString().trim().equals("")) {
                    tvAboutCount.setText("500/" + "0");
                } else {
                    tvAboutCount.setText("500/" + etAboutYou.getText().toString().trim().length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
    }

    /**
     * Same counter logic as handleAboutTextCount, applied to the partner description field and its
     * counter.
     */
    private void handlePartnerTextCount() {
        etPartnerDisc.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (etPartnerDisc.getText().toString().trim().equals("")) {
                    tvPartenerCount.setText("500/" + "0");
                } else {
                    tvPartenerCount.setText("500/" + etPartnerDisc.getText().toString().trim().length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
    }

    /**
     * Registers this activity for the six slot images, the six delete buttons, the done button,
     * the done dialog's image and the toolbar back arrow; onClick tells them apart by view id.
     */
    private void initListeners() {
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        imageView6.setOnClickListener(this);
        img_delete_imageView1.setOnClickListener(this);
        img_delete_imageView2.setOnClickListener(this);
        img_delete_imageView3.setOnClickListener(this);
        img_delete_imageView4.setOnClickListener(this);
        img_delete_imageView5.setOnClickListener(this);
        img_delete_imageView6.setOnClickListener(this);
        ibDone.setOnClickListener(this);
        img_complete.setOnClickListener(this);
        imgBack.setOnClickListener(this);

    }

    /**
     * The done dialog is built here, untitled on a transparent background, and is shown only after
     * a profile update succeeds; its image view is looked up inside the dialog, not the activity.
     */
    private void initViews() {
        dlg_done = new Dialog(mContext);
        dlg_done.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg_done.setContentView(R.layout.dialog_done);
        dlg_done.getWindow().setBackgroundDrawableResource(R.color.transparent);
        img_complete = (ImageView) dlg_done.findViewById(R.id.doneDialog_ImageView);

        imageView1 = (ImageView) findViewById(R.id.activity_registration_p6_imageView1);
        imageView2 = (ImageView) findViewById(R.id.activity_registration_p6_imageView2);
        imageView3 = (ImageView) findViewById(R.id.activity_registration_p6_imageView3);
        imageView4 = (ImageView) findViewById(R.id.activity_registration_p6_imageView4);
        imageView5 = (ImageView) findViewById(R.id.activity_registration_p6_imageView5);
        imageView6 = (ImageView) findViewById(R.id.activity_registration_p6_imageView6);

        img_delete_imageView1 = (ImageView) findViewById(R.id.activity_registration_p6_deleteImage_image1);
        img_delete_imageView2 = (ImageView) findViewById(R.id.activity_registration_p6_deleteImage_image2);
        img_delete_imageView3 = (ImageView) findViewById(R.id.activity_registration_p6_deleteImage_image3);
        img_delete_imageView4 = (ImageView) findViewById(R.id.activity_registration_p6_deleteImage_image4);
        img_delete_imageView5 = (ImageView) findViewById(R.id.activity_registration_p6_deleteImage_image5);
        img_delete_imageView6 = (ImageView) findViewById(R.id.activity_registration_p6_deleteImage_image6);

        etAboutYou = (EditText) findViewById(R.id.activity_registration_p6_about_you_edittext);
        etPartnerDisc = (EditText) findViewById(R.id.activity_registration_p6_partner_description);
        tvPartenerCount = (TextView) findViewById(R.id.activity_registration_p6_partner_description_textView);
        tvAboutCount = (TextView) findViewById(R.id.activity_registration_p6_about_you_textView);
        ibDone = (ImageButton) findViewById(R.id.activity_registration_p6_done);
        imgBack = (ImageView) findViewById(R.id.toolbar_back_image);


    }

    /**
     * All delete buttons start hidden because no slot holds a picked file yet; addImages shows
     * them again as files arrive.
     */
    private void setDeleteVisibilityGone() {
        img_delete_imageView1.setVisibility(View.GONE);
        img_delete_imageView2.setVisibility(View.GONE);
        img_delete_imageView3.setVisibility(View.GONE);
        img_delete_imageView4.setVisibility(View.GONE);
        img_delete_imageView5.setVisibility(View.GONE);
        img_delete_imageView6.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.toolbar_back_image:
                onBackPressed();
                break;
            case R.id.activity_registration_p6_done:
                // The digit check runs first and shows its own toast on failure; the '@' check
                // follows, and its toast is shown here.
                if (checkofPhoneNumberExist()) {
                    if (!checkEmailExist(etAboutYou.getText().toString(), etPartnerDisc.getText().toString())) {
                        // With no photos, the user is only updated locally and handed to
                        // RegistrationActivityP7 in the intent. With photos, the profile is sent
                        // to the server and this step ends at the done dialog instead.
                        if (imageFiles.isEmpty()) {
                            updateUserData();
                            Intent intent = new Intent(RegistrationActivityP6.this, RegistrationActivityP7.class);
                            intent.putExtra("user_object", user);
                            startActivity(intent);

                        } else {
                            updateProfileRequest(user);
                        }
                    } else {
                        showToast( "إدخال البريد الإالكتروني غير مسموح");
                    }
                }
                break;

            case R.id.toolbarTwoChoice_back_img:
                isActivityVisible = false;
                finish();
                break;

            case R.id.toolbarTwoChoice_done_txt:
                if (checkofPhoneNumberExist()) {
                    if (!checkEmailExist(etAboutYou.getText().toString(), etPartnerDisc.getText().toString())) {
                        updateProfileRequest(user);
                    } else {
                        showToast("إدخال البريد الإالكتروني غير مسموح");
                    }
                }

                break;
            // Opens MainActivity in a cleared new task, so the registration screens leave the back
            // stack, then dismisses the dialog.
            case R.id.doneDialog_ImageView:
                Intent mainintent = new Intent(mContext, MainActivity.class);
                mainintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainintent);
                finish();
                dlg_done.dismiss();
                isActivityVisible = false;
                break;

            // Each slot click first refreshes the permission flag, and without storage access it
            // does nothing further. Otherwise the chooser opens, and the slot's view and
            // zero-based index are recorded for onActivityResult, which runs only after this
            // method returns.
            case R.id.activity_registration_p6_imageView1:
                checkPermissions();

                if (ifYouHavePermision) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = imageView1;
                    imageIndex = 0;

                }
                break;
            case R.id.activity_registration_p6_imageView2:
                checkPermissions();
                if (ifYouHavePermision) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = imageView2;
                    imageIndex = 1;
                }
                break;

            case R.id.activity_registration_p6_imageView3:
                checkPermissions();
                if (ifYouHavePermision) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = imageView3;
                    imageIndex = 2;
                }

                break;

            case R.id.activity_registration_p6_imageView4:
                checkPermissions();
                if (ifYouHavePermision) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = imageView4;
                    imageIndex = 3;
                }
                break;

            case R.id.activity_registration_p6_imageView5:
                checkPermissions();
                if (ifYouHavePermision) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = imageView5;
                    imageIndex = 4;
                }
                break;
            case R.id.activity_registration_p6_imageView6:
                checkPermissions();
                if (ifYouHavePermision) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = imageView6;
                    imageIndex = 5;
                }
                break;
            // Delete buttons map to zero-based indexes into imageFiles; deleteImage ignores an
            // index past the list's end.
            case R.id.activity_registration_p6_deleteImage_image1:
                deleteImage(0);
                break;
            case R.id.activity_registration_p6_deleteImage_image2:
                deleteImage(1);
                break;
            case R.id.activity_registration_p6_deleteImage_image3:
                deleteImage(2);
                break;
            case R.id.activity_registration_p6_deleteImage_image4:
                deleteImage(3);
                break;
            case R.id.activity_registration_p6_deleteImage_image5:
                deleteImage(4);
                break;
            case R.id.activity_registration_p6_deleteImage_image6:
                deleteImage(5);
                break;
        }

    }


    /**
     * Returns true when either text contains an '@' anywhere, such as 'a@b' or a lone '@'; which
     * text is checked first does not change the result.
     */
    public static boolean checkEmailExist(String et_aboutyou, String et_partnerdisc) {
        if (et_aboutyou.contains("@")) {
            return true;
        } else if (et_partnerdisc.contains("@")) {
            return true;
        }

        return false;
    }

    /**
     * Counts every digit in each text separately, not just consecutive runs; more than four digits
     * in either text shows a toast and returns false. For example, 'born 1990' has 4 digits and
     * passes, while 'call 12345' and '1 2 3 4 5' both have 5 and fail. Character.isDigit also
     * counts non-ASCII digits such as Arabic-Indic ones.
     */
    private boolean checkofPhoneNumberExist() {
        int counter = 0;

        if (!SampleUtil.isNullOrEmpty(etAboutYou.getText().toString())) {
            String que = etAboutYou.getText().toString();

            for (int i = 0; i < que.length(); i++) {
                if (Character.isDigit(que.charAt(i))) {
                    counter++;
                }

            }


            if (counter > 4) {
                showToast(getString(R.string.phone_number_not_allowed));
                return false;

            }

        }
        if (!SampleUtil.isNullOrEmpty(etPartnerDisc.getText().toString())) {
            // Reset so that the partner text is judged on its own digits, not added to the about
            // text's count.
            counter = 0;
            String que = etPartnerDisc.getText().toString();

            for (int i = 0; i < que.length(); i++) {
                if (Character.isDigit(que.charAt(i))) {
                    counter++;
                }

            }


            if (counter > 4) {
                showToast(getString(R.string.phone_number_not_allowed));
                return false;

            }

        }

        return true;


    }

    /**
     * Copies both texts onto the user, storing null when SampleUtil.isNullOrEmpty reports a text
     * empty, and attaches the image list. The remaining fields get fixed values on every call:
     * both notification flags '0', and deleted images, password and email empty.
     */
    private void updateUserData() {
        if (!SampleUtil.isNullOrEmpty(etAboutYou.getText().toString())) {

            user.setAbout_me(etAboutYou.getText().toString());
        } else {
            user.setAbout_me(null);
        }
        if (!SampleUtil.isNullOrEmpty(etPartnerDisc.getText().toString())) {
            user.setWife_specifications(etPartnerDisc.getText().toString());
        } else {
            user.setWife_specifications(null);
        }

        user.setImageFiles(imageFiles);
        user.setNotification_match("0");
        user.setNotification_chat("0");
        user.setDeleted_images("");
        user.setPassword("");
        user.setEmail("");
    }


    /**
     * The flag blocks a second request while one is pending, so repeated done taps send only once;
     * it is cleared in both callbacks and in onDestroy.
     */
    private void updateProfileRequest(User user) {
        if (mUpdatingProfile)
            return;

        updateUserData();

        vShowProgressDialog(this.getString(R.string.please_wait), true);
        mUpdatingProfile = true;

        // The listener runs later, when the activity may be finishing or destroyed, so each
        // callback checks that before touching views.
        mServerManager.updateProfile(user, 2, true, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {

                mUpdatingProfile = false;

                // When the screen is already going away, nothing more is shown. Otherwise the done
                // dialog cannot be dismissed by tapping outside it or by back, so its image is the
                // only way forward.
                if (RegistrationActivityP6.this.isDestroyed() || RegistrationActivityP6.this.isFinishing() || registrationActivityP6.isFinishing())
                    return;
                dlg_done.setCanceledOnTouchOutside(false);
                dlg_done.setCancelable(false);
                dlg_done.show();
                vRemoveProgressDialog();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "RegistrationNewUser", "NewUser", "NewUser", "1");
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                mUpdatingProfile = false;
                if (RegistrationActivityP6.this.isDestroyed() || RegistrationActivityP6.this.isFinishing())
                    return;

                // The base listener's failure handling runs before the progress dialog is removed.
                super.onFailedResponse(response);


                vRemoveProgressDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 7458 and 7460 are the media chooser's request codes
        if (resultCode == RESULT_OK && (requestCode == 7458 || requestCode == SampleUtil.REQUEST_CODE_GALLERY)) {
            try {
                MediaChooserOptions options = new MediaChooserOptions();
                // Compressed copies of picked images are written to this app's external pictures
                // directory.
                options.setCompressedImagePath(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
                Chooser.handleActivityResult(requestCode, resultCode, data, mContext, options, new Callbacks() {


                    @Override
                    public void onImagesPicked(@NonNull ArrayList<File> files, Chooser.ImageSource source) {
                        // Only the first picked file is used. With two files stored, a pick for
                        // index 4 is appended at position 2 and appears in the third slot, keeping
                        // the list packed; a pick for index 1 replaces the second file.
                        File file = files.get(0);

                        if (imageIndex > imageFiles.size() - 1)
                            imageFiles.add(file);
                        else
                            imageFiles.set(imageIndex, file);


                        addImages();
                    }

                    @Override
                    public void onMediaPickerError(Exception e, Chooser.ImageSource source) {
                        String content = "";
                        switch (source) {
                            case CAMERA_PHOTO:
                            case GALLERY_PHOTO:
                                content = getString(R.string.create_post_errorLoadingMedia);
                                break;
                        }
                        if (content != null && content.trim().length() > 0) {
                        }
                    }

                    @Override
                    public void onCanceled(Chooser.ImageSource source) {
                        // cancel
                    }


                });
            } catch (NullPointerException npe) {
            }
        }
    }

    /**
     * Redraws the slots from imageFiles in order. Step i loads file i into slot i + 1, shows its
     * delete button, hides the later delete buttons and resets the later slots to the small
     * placeholder; the next step then redraws its own slot. With three files, slots 1 to 3 end up
     * showing files with delete buttons, and slots 4 to 6 show placeholders. An empty list changes
     * nothing, which is why deleteImage resets the slot itself first.
     */
    private void addImages() {
        for (int i = 0; i < imageFiles.size(); i++) {
            BitmapFactory.decodeFile(imageFiles.get(i).getPath());
            switch (i) {
                case 0:
                    imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageDownloaderUtility.getInstance(mContext).downloadFILEImage(imageFiles.get(i).getPath(), imageView1);
                    // A file in the first slot counts as a selected profile image.
                    isProfileImageSelected = true;
                    img_delete_imageView1.setVisibility(View.VISIBLE);
                    img_delete_imageView2.setVisibility(View.GONE);
                    img_delete_imageView3.setVisibility(View.GONE);
                    img_delete_imageView4.setVisibility(View.GONE);
                    img_delete_imageView5.setVisibility(View.GONE);
                    img_delete_imageView6.setVisibility(View.GONE);
                    imageView2.setImageResource(R.drawable.image_avatar_small);
                    imageView3.setImageResource(R.drawable.image_avatar_small);
                    imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageView6.setImageResource(R.drawable.image_avatar_small);


                    break;
                case 1:

                    imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageDownloaderUtility.getInstance(mContext).downloadFILEImage(imageFiles.get(i).getPath(), imageView2);
                    img_delete_imageView2.setVisibility(View.VISIBLE);
                    img_delete_imageView3.setVisibility(View.GONE);
                    img_delete_imageView4.setVisibility(View.GONE);
                    img_delete_imageView5.setVisibility(View.GONE);
                    img_delete_imageView6.setVisibility(View.GONE);
                    imageView3.setImageResource(R.drawable.image_avatar_small);
                    imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 2:

                    imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageDownloaderUtility.getInstance(mContext).downloadFILEImage(imageFiles.get(i).getPath(), imageView3);
                    img_delete_imageView3.setVisibility(View.VISIBLE);
                    img_delete_imageView4.setVisibility(View.GONE);
                    img_delete_imageView5.setVisibility(View.GONE);
                    img_delete_imageView6.setVisibility(View.GONE);
                    imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 3:

                    imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageDownloaderUtility.getInstance(mContext).downloadFILEImage(imageFiles.get(i).getPath(), imageView4);
                    img_delete_imageView4.setVisibility(View.VISIBLE);
                    img_delete_imageView5.setVisibility(View.GONE);
                    img_delete_imageView6.setVisibility(View.GONE);
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 4:
                    imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageDownloaderUtility.getInstance(mContext).downloadFILEImage(imageFiles.get(i).getPath(), imageView5);
                    img_delete_imageView5.setVisibility(View.VISIBLE);
                    img_delete_imageView6.setVisibility(View.GONE);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 5:

                    imageView6.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageDownloaderUtility.getInstance(mContext).downloadFILEImage(imageFiles.get(i).getPath(), imageView6);
                    img_delete_imageView6.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    /**
     * With files [A, B, C], deleting index 0 leaves [B, C]; addImages then puts B in slot 1 and C
     * in slot 2 and resets slot 3, so files move forward instead of leaving a hole.
     */
    private void deleteImage(int index) {
        if (index < imageFiles.size()) {
            switch (index) {
                case 0:

                    imageView1.setImageResource(R.drawable.image_avatar_big);
                    // The removal must come before addImages, which redraws from the shortened
                    // list.
                    imageFiles.remove(index);
                    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_delete_imageView1.setVisibility(View.GONE);
                    addImages();
                    break;
                case 1:
                    imageView2.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(index);
                    imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_delete_imageView2.setVisibility(View.GONE);
                    addImages();
                    break;
                case 2:
                    imageView3.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(index);
                    imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_delete_imageView3.setVisibility(View.GONE);
                    addImages();
                    break;
                case 3:
                    imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(index);
                    imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_delete_imageView4.setVisibility(View.GONE);
                    addImages();
                    break;
                case 4:
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(index);
                    imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_delete_imageView5.setVisibility(View.GONE);
                    addImages();
                    break;
                case 5:
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(index);
                    imageView6.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_delete_imageView6.setVisibility(View.GONE);
                    addImages();
                    break;
            }
        }
    }


    /**
     * Opens the media chooser once the storage request with this activity's code is granted; only
     * the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {


        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                }
            }
        }
    }


    /**
     * Locks the screen to portrait either way up, following the sensor, and calls
     * SampleUtil.setLocal when the layout direction is right-to-left or left-to-right; onResume
     * also calls this with the current configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if ((newConfig.screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL) {
            SampleUtil.setLocal(mContext);
        } else if ((newConfig.screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_LTR)
            SampleUtil.setLocal(mContext);
    }

    /**
     * A 200 × 100 source cropped to 100 × 100 gives scales 0.5 and 1.0, so the scale is 1.0 and
     * the target rectangle is 200 × 100 at left -50, top 0. The middle 100 columns land in the
     * output and 50 columns on each side fall outside it. The output uses the source's pixel
     * config.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * Sets the flag true only when the permissions handler reports that no check is needed for the
     * two external-storage permissions; every slot click re-evaluates it.
     */
    private void checkPermissions() {

        ifYouHavePermision = !mPermissionsHandler.isPermissionCheckNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Sets the flag only when the grant comes with fromRequired true; other grants leave it
     * unchanged.
     */
    @Override
    protected void handlePermissionGranted(boolean fromRequired) {
        if (fromRequired) {
            handleActionAfterPermission();
        }
    }

    @Override
    protected void handleActionAfterPermission() {
        ifYouHavePermision = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "RegistrationWizard6");
        // Reapplies the orientation lock and the locale call each time the screen returns to the
        // foreground.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    /**
     * Clears the visibility and pending-request flags before the base teardown runs.
     */
    @Override
    protected void onDestroy() {
        isActivityVisible = false;
        mUpdatingProfile = false;
        super.onDestroy();
    }

    /**
     * Finishes this screen before the base back handling runs.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * When the first slot's remote image fails, the big placeholder is put back and the progress
     * dialog is removed.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        vRemoveProgressDialog();
        imageView1.setImageResource(R.drawable.image_avatar_big);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // On success, addImageToFile puts a JPEG of the displayed bitmap at index 0, the one
        // file of the first slot.
        vRemoveProgressDialog();
        addImageToFile();

    }

    /**
     * The cast requires the first slot's drawable to be a RoundedDrawable, and its source bitmap
     * is the one saved. The file is inserted at index 0, moving any already picked files one place
     * back, so the loaded image becomes the first slot's file.
     */
    private void addImageToFile() {
        if (imageView1.getDrawable() != null) {
            RoundedDrawable drawable = (RoundedDrawable) imageView1.getDrawable();
            Bitmap bitmap = (drawable.getSourceBitmap());
            imageFiles.add(0, getTempFileFromBitMap(bitmap));

        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a new file in the default temporary directory.
     * On an IOException, the stack trace is printed and outputDir is returned as it stands, which
     * is null if the file could not be created.
     */
    private File getTempFileFromBitMap(Bitmap bitmap) {
        File outputDir = null;
        try {
            outputDir = File.createTempFile("signature", ".jpg");

            OutputStream os = new BufferedOutputStream(new FileOutputStream(outputDir));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputDir;
    }
}
