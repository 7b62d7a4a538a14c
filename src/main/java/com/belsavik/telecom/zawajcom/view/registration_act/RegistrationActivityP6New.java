/*
 * Completes a user profile during sign-up: the user writes an about-me text and a partner
 * description, adds up to six photos, and submits. onCreate builds the User from the intent extra
 * or from the stored user id, then may load the social profile image into the first slot and save
 * it as a temporary JPEG. Chosen images live in imageFiles, whose order matches the six image
 * views, and addImages redraws the views from that list after each add or delete. On submit, both
 * texts are rejected if they hold more than four digits or any '@'. Otherwise they are copied into
 * the User with the images and sent to the server. A successful reply shows a dialog that cannot
 * be cancelled, and tapping its image opens MainActivity in a new task.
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
import android.util.Log;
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
 * Clicks from the registered views arrive in onClick and are told apart by view id. The image
 * downloader reports back through onLoadingComplete and onLoadingFailed.
 */
public class RegistrationActivityP6New extends BaseFragmentActivity implements View.OnClickListener,
        OnImageDownloadedListener {

    /**
     * Set to this instance in onCreate. The success callback of the profile update reads it to
     * check isFinishing before showing the dialog.
     */
    public static RegistrationActivityP6New registrationActivityP6;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult acts only on
     * this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1993;
    private User user;
    /**
     * Ordered image list: position i is shown in imageView(i+1), and the whole list is attached to
     * the User on submit.
     */
    private ArrayList<File> imageFiles;

    private EditText etAboutYou;
    private EditText etPartnerDisc;
    private TextView tvPartenerCount, tvAboutCount;

    private ImageButton ibDone;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private ImageView ivMediaChooser;
    private ImageView img_complete, img_delete_imageView1, img_delete_imageView2
            , img_delete_imageView3, img_delete_imageView4
            , img_delete_imageView5, img_delete_imageView6;
    private ImageView imgBack;

    private RelativeLayout mMenuLayout;

    /**
     * Slot the next picked image fills. It is set from the list size when storage permission is
     * granted. If it equals the list size, the image is appended; otherwise it replaces the file
     * in that slot.
     */
    private int imageIndex;
    private boolean isActivityVisible;
    private boolean ifYouHavePermision = false;
    /**
     * Shown after a successful update; its layout holds img_complete, which leads on to
     * MainActivity.
     */
    private Dialog dlg_done;
    private View mCenterView;
    private ImageDownloaderUtility mImageDownloaderUtility;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the screen has two
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_registration_p6_new);
        registrationActivityP6 = this;
        addToolbar(R.id.toolbar_profile, null);

        // Views must be looked up before listeners and text watchers are attached to them, so this
        // call comes first.
        initViews();
        initListeners();
        handlePartnerTextCount();
        handleAboutTextCount();

        Bundle bundle = getIntent().getExtras();

        // With extras present, the User comes from the "user_object" extra and is cast, so it must
        // be a User. Without extras, a new User gets the stored "user_id", or "" if none is
        // stored.
        if (bundle != null)
            user = (User) bundle.getSerializable("user_object");
        else {
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }
        // Clears both texts so nothing from the extra is kept; updateProfileRequest fills them
        // again from the fields.
        user.setAbout_me(null);
        user.setWife_specifications(null);
        // Created before getMyFaceBookImage, because that image's load callback inserts into this
        // list.
        imageFiles = new ArrayList<>();
        mImageDownloaderUtility = new ImageDownloaderUtility(mContext);
        getMyFaceBookImage();
    }

    private void getMyFaceBookImage() {
        // Runs only when the user has a social image URL. This activity is passed as the listener,
        // and both of its callbacks dismiss the progress dialog. On failure, imageView1 keeps the
        // big avatar and the list stays empty.
        if (!SampleUtil.isNullOrEmpty(user.getSocialProfileImage())) {
            vShowProgressDialog(getString(R.string.general_Loading), false);
            mImageDownloaderUtility.downloadImageWithCaching(user.getSocialProfileImage(), imageView1, R.drawable.image_avatar_big, this);
        }
    }

    /**
     * Watches etAboutYou and updates tvAboutCount. The count is shown as "500/n", with n the
     * trimmed length: "  hi " shows "500/2".
     */
    private void handleAboutTextCount() {
        etAboutYou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etAboutYou.getText().toString().trim().equals("")) {
                    tvAboutCount.setText("500/0");
                } else {
                    tvAboutCount.setText("500/" + etAboutYou.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * Watches etPartnerDisc and updates tvPartenerCount, in the same "500/n" form.
     */
    private void handlePartnerTextCount() {
        etPartnerDisc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etPartnerDisc.getText().toString().trim().equals("")) {
                    tvPartenerCount.setText("500/0");
                } else {
                    tvPartenerCount.setText("500/" + etPartnerDisc.getText().toString().trim().length());
                }
            }
        });
    }

    private void initListeners() {
        ibDone.setOnClickListener(this);
        img_complete.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }


    /**
     * Reads the width from the system display metrics rather than from the activity window;
     * initViews uses it to size the menu layout.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private void initViews() {
        // img_complete is part of the dialog's layout, so it must be found through dlg_done and
        // not through the activity.
        dlg_done = new Dialog(mContext);
        dlg_done.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg_done.setContentView(R.layout.dialog_done);
        dlg_done.getWindow().setBackgroundDrawableResource(R.color.transparent);
        img_complete = dlg_done.findViewById(R.id.doneDialog_ImageView);

        mMenuLayout = findViewById(R.id.layout_circular_menu);
        // Setting the height to the screen width makes the menu area a square across the full
        // width. requestLayout makes the new height take effect.
        mMenuLayout.getLayoutParams().height = getScreenWidth();
        mMenuLayout.requestLayout();
        mCenterView = findViewById(R.id.item_main_circular);
        // drawItems needs the center view to be laid out first. The listener removes itself before
        // drawing, so the item is added once and not on every later layout pass.
        mCenterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mCenterView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                drawItems();
            }
        });

        etAboutYou = (EditText) findViewById(R.id.activity_registration_p6_about_you_edittext);
        etPartnerDisc = (EditText) findViewById(R.id.activity_registration_p6_partner_description);
        tvPartenerCount = (TextView) findViewById(R.id.activity_registration_p6_partner_description_textView);
        tvAboutCount = (TextView) findViewById(R.id.activity_registration_p6_about_you_textView);

        ibDone = (ImageButton) findViewById(R.id.activity_registration_p6_done);
        imageView1 = (ImageView) findViewById(R.id.activity_registration_p6_imageView1);
        imageView2 = (ImageView) findViewById(R.id.activity_registration_p6_imageView2);
        imageView3 = (ImageView) findViewById(R.id.activity_registration_p6_imageView3);
        imageView4 = (ImageView) findViewById(R.id.activity_registration_p6_imageView4);
        imageView5 = (ImageView) findViewById(R.id.activity_registration_p6_imageView5);
        imageView6 = (ImageView) findViewById(R.id.activity_registration_p6_imageView6);

        imgBack = (ImageView) findViewById(R.id.toolbar_back_image);
    }

    /**
     * Inflates one item without a parent and places it 200 pixels from the left and top of
     * mMenuLayout.
     */
    private void drawItems() {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_circular, null, false);
        itemView.setLeft(200);
        itemView.setTop(200);
        mMenuLayout.addView(itemView);
    }


    @Override
    public void onClick(View v) {

        // Each case is chosen by the clicked view's id.
        switch (v.getId()) {
            case R.id.toolbar_back_image:
                isActivityVisible = false;
                finish();
                break;

            case R.id.doneDialog_ImageView:

                Intent intent = new Intent(mContext, MainActivity.class);
                // Together these flags start MainActivity as the root of a new task and clear the
                // old task, so Back cannot return to the registration screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);


                dlg_done.dismiss();
                isActivityVisible = false;
                finish();

                break;


            // The six delete ids map to list positions 0 to 5 in order.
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
            // The digit check runs first and shows its own toast. The '@' check runs only if the
            // digit check passes, and the request is sent only when both pass. The toolbar done
            // case below follows the same path.
            case R.id.activity_registration_p6_done:
                if(checkofPhoneNumberExist()) {
                    boolean found = checkEmailExist(etAboutYou.getText().toString(), etPartnerDisc.getText().toString());
                    if (!found) {
                        updateProfileRequest(user);
                    } else {
                        showToast("إدخال البريد الإالكتروني غير مسموح");
                    }
                }
                break;
            case R.id.toolbarTwoChoice_done_txt:
                if(checkofPhoneNumberExist()) {
                    boolean found = checkEmailExist(etAboutYou.getText().toString(), etPartnerDisc.getText().toString());
                    if (!found) {
                        updateProfileRequest(user);
                    } else {
                        showToast("إدخال البريد الإالكتروني غير مسموح");
                    }
                }


                break;
        }
    }
    /**
     * Returns true when either string contains '@' anywhere. For example, "me@x" with "abc" gives
     * true, while "abc" with "def" gives false. Both arguments must be non-null.
     */
    public static boolean checkEmailExist(String FirstString,String SecondeString) {

        if (FirstString.contains("@")) {
            return true;
        } else if (SecondeString.contains("@")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Counts every digit in a field, wherever it appears. "born 1990, age 5" has five digits and
     * is rejected, while "1990" has four and passes. The about-me field is checked first, and if
     * it fails the partner field is not checked, so only one toast appears.
     */
    private boolean checkofPhoneNumberExist(){

        if (!SampleUtil.isNullOrEmpty(etAboutYou.getText().toString())) {

            String exp = etAboutYou.getText().toString();
            int digitCount = 0;
            int len = exp.length();
            for (int i = 0; i < len; ++i) {
                if (Character.isDigit(exp.charAt(i))) {
                    ++digitCount;
                }
            }
            // The test is strictly more than four, so exactly four digits are allowed.
            if (digitCount > 4) {


                showToast(getString(R.string.phone_number_not_allowed));
                return false;
            }
        }
        if (!SampleUtil.isNullOrEmpty(etPartnerDisc.getText().toString())) {

            String exp = etPartnerDisc.getText().toString();
            int digitCount = 0;
            int len = exp.length();
            for (int i = 0; i < len; ++i) {
                if (Character.isDigit(exp.charAt(i))) {
                    ++digitCount;
                }
            }
            if (digitCount > 4) {



                showToast(getString(R.string.phone_number_not_allowed));
                return false;

            }

        }

        return true;
    }



    /**
     * Blank fields are sent as null rather than "". The notification, deleted-images, password and
     * email values are fixed here. The progress dialog stays up until one of the callbacks removes
     * it.
     */
    private void updateProfileRequest(User user) {

        if (!SampleUtil.isNullOrEmpty(etAboutYou.getText().toString())) {
            user.setAbout_me(etAboutYou.getText().toString());
        } else
            user.setAbout_me(null);

        if (!SampleUtil.isNullOrEmpty(etPartnerDisc.getText().toString())) {
            user.setWife_specifications(etPartnerDisc.getText().toString());
        } else
            user.setWife_specifications(null);

        user.setImageFiles(imageFiles);
        user.setNotification_match("0");
        user.setNotification_chat("0");
        user.setDeleted_images("");
        user.setPassword("");
        user.setEmail("");
        vShowProgressDialog(getString(R.string.please_wait), true);

        mServerManager.updateProfile(user, 2, true, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {

                // The dialog is shown only while the activity is not finishing. Because it cannot
                // be cancelled, its image is the only way on.
                if (!registrationActivityP6.isFinishing()) {
                    dlg_done.setCanceledOnTouchOutside(false);
                    dlg_done.setCancelable(false);
                    dlg_done.show();

                    vRemoveProgressDialog();
                    AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "RegistrationNewUser", "NewUser", "NewUser", "1");
                }

            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                // After the base listener's handling, the progress dialog is removed and the
                // screen stays open, so the user can submit again.
                super.onFailedResponse(response);
                vRemoveProgressDialog();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 7458 and 7460 are the media chooser's camera and gallery request codes
        if (resultCode == RESULT_OK && (requestCode == 7458 || requestCode == SampleUtil.REQUEST_CODE_GALLERY)) {

            try {
                MediaChooserOptions options = new MediaChooserOptions();
                // set the path were you want to save the compressed image files
                options.setCompressedImagePath(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
                Chooser.handleActivityResult(requestCode, resultCode, data, mContext, options, new com.anas.mediachooser.Callbacks() {
                    @Override
                    public void onImagesPicked(ArrayList<File> files, Chooser.ImageSource source) {
                        // Only the first returned file is used, even when several are picked.
                        File pickedFile = files.get(0);
                        Log.d(RegistrationActivityP6New.class.getName(), "Image in Activity:: " + pickedFile);
                        // With two files in the list, an imageIndex of 2 is past the end (2 > 1),
                        // so the file is appended. An imageIndex of 1 replaces the second file.
                        if (imageIndex > imageFiles.size() - 1) {
                            imageFiles.add(pickedFile);
                        } else {
                            imageFiles.set(imageIndex, pickedFile);
                        }

                        addImages();
                    }

                    @Override
                    public void onMediaPickerError(Exception e, Chooser.ImageSource source) {
                        String errorMessageResource = "";
                        switch (source) {
                            case CAMERA_PHOTO:
                            case GALLERY_PHOTO:
                                errorMessageResource = getString(R.string.create_post_errorLoadingMedia);
                                break;
                        }
                        if (errorMessageResource != null && errorMessageResource.trim().length() > 0) {
                        }
                    }

                    @Override
                    public void onCanceled(Chooser.ImageSource source) {
                    }
                });
            } catch (NullPointerException ignored) {
            }
        }
    }

    /**
     * For each file at position i, the file is loaded into the matching view with FIT_XY, and
     * every later view is reset to the small placeholder. The last pass decides, so with three
     * files, views 1 to 3 show images and views 4 to 6 show placeholders. An empty list changes no
     * view.
     */
    private void addImages() {
        for (int i = 0; i < imageFiles.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFiles.get(i).getPath());

            // Positions above 5 match no case and are not shown.
            switch (i) {
                case 0:
                    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    mImageDownloaderUtility.downloadFILEImage(imageFiles.get(i).getPath(), imageView1);
                    imageView2.setImageResource(R.drawable.image_avatar_small);
                    imageView3.setImageResource(R.drawable.image_avatar_small);
                    imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;

                case 1:
                    imageView2.setScaleType(ImageView.ScaleType.FIT_XY);

                    mImageDownloaderUtility.downloadFILEImage(imageFiles.get(i).getPath(), imageView2);
                    imageView3.setImageResource(R.drawable.image_avatar_small);
                    imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;

                case 2:
                    imageView3.setScaleType(ImageView.ScaleType.FIT_XY);

                    mImageDownloaderUtility.downloadFILEImage(imageFiles.get(i).getPath(), imageView3);
                    imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;

                case 3:
                    imageView4.setScaleType(ImageView.ScaleType.FIT_XY);

                    mImageDownloaderUtility.downloadFILEImage(imageFiles.get(i).getPath(), imageView4);

                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 4:
                    imageView5.setScaleType(ImageView.ScaleType.FIT_XY);

                    mImageDownloaderUtility.downloadFILEImage(imageFiles.get(i).getPath(), imageView5);

                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 5:
                    imageView6.setScaleType(ImageView.ScaleType.FIT_XY);

                    mImageDownloaderUtility.downloadFILEImage(imageFiles.get(i).getPath(), imageView6);

                    break;
            }
        }
    }


    /**
     * Indexes at or past the list size are ignored. Removing shifts the later files down one
     * place, and addImages then redraws them so no gap is left.
     */
    private void deleteImage(int index) {

        // With a single image, deleting index 0 empties the list, so addImages changes nothing.
        // The reset just above is then the only thing that clears imageView1.
        if (index < imageFiles.size()) {
            switch (index) {
                case 0:

                    imageView1.setImageResource(R.drawable.image_avatar_big);
                    imageFiles.remove(index);
                    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 1:
                    imageView2.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(index);
                    imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 2:
                    imageView3.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(index);
                    imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 3:
                    imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(index);
                    imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;

                case 4:
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(index);
                    imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;

                case 5:
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(index);
                    imageView6.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;

            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], int[] grantResults) {
        switch (requestCode) {
            // An empty result array (an interrupted request) is ignored. The chooser opens only
            // when the first permission is granted, for the next free one of the six slots.
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With three files this gives 3, so the next pick is appended. With six files
                    // it gives 5, so the next pick replaces the last slot.
                    imageIndex = Math.min(imageFiles.size(), 5);
                    SampleUtil.showMediaChooserDialog(mContext, this);
                }
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Locks the screen to portrait, following the sensor, whenever this runs, including the
        // call from onResume.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Both a right-to-left and a left-to-right layout direction call setLocal. A configuration
        // that matches neither skips it.
        if ((newConfig.screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL) {
            SampleUtil.setLocal(mContext);
        } else if ((newConfig.screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_LTR) {
            SampleUtil.setLocal(mContext);
        }

    }


    /**
     * Scales the source to cover newWidth by newHeight, then centers it and crops whatever spills
     * over. A 400x200 source into 100x100 gives scales of 0.25 and 0.5. It takes 0.5, draws at
     * 200x100 from left -50, and trims 50 pixels from each side.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        // The larger factor makes both scaled sides at least the target size, so no empty band is
        // left.
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }


    private void checkPermissions() {

        // True when no runtime check is needed for the two storage permissions.
        ifYouHavePermision = !mPermissionsHandler.isPermissionCheckNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void handlePermissionGranted(boolean isGranted) {

        if (isGranted) {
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

        // Applies the orientation lock and setLocal again on every resume, not only on real
        // configuration changes.
        onConfigurationChanged(getResources().getConfiguration());


    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityVisible = false;
    }

    @Override
    public void onBackPressed() {
        // finish is called before the base handling of Back.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
        vRemoveProgressDialog();
        // On failure, the big placeholder is restored and nothing is added to imageFiles.
        imageView1.setImageResource(R.drawable.image_avatar_big);

    }

    @Override
    public void onLoadingComplete(String imageUri, View loadedView,
                                  Bitmap loadedBitmap) {
        vRemoveProgressDialog();

        // On success, the image now in imageView1 is saved to a file and placed first in the list.
        addImageToFile();


    }

    private void addImageToFile() {

        if (imageView1.getDrawable() != null) {
            // Relies on imageView1 holding a RoundedDrawable, and takes the bitmap it wraps.
            RoundedDrawable bmDrawable = (RoundedDrawable) imageView1.getDrawable();


            Bitmap iconBitmap = bmDrawable.getSourceBitmap();

            // Inserting at index 0 shifts any images already picked one place to the right.
            imageFiles.add(0, getTempFileFromBitMap(iconBitmap));
        }
    }

    private File getTempFileFromBitMap(Bitmap loadedBitmap) {
        File file = null;
        // Creates the file in the default temporary directory with a unique name and writes it as
        // JPEG at quality 100. On an IOException the stack trace is printed and the method still
        // returns. The result is null if the temporary file could not be created.
        try {
            // Create a file to save the image
            file = File.createTempFile(
                    "signature", /* prefix */
                    ".jpg"         /* suffix */
            );
            // Stream the data into the file and close it
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            loadedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

}
