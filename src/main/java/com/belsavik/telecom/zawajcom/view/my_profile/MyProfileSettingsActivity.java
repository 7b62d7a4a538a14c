/*
 * Shows the signed-in user's profile settings screen. The name and picture come from stored
 * preferences, a package badge is drawn from server data, and a set of rows opens other screens or
 * dialogs. init wires every row to onClick, which dispatches by view id. onResume marks the screen
 * visible and reloads user details through getdata and drawBadge; the logout and email dialogs
 * check that same isActivityVisible flag before showing. Logout cancels notifications and clears
 * the logged-in flag, then restarts at the splash screen in a cleared task.
 */
package com.belsavik.telecom.zawajcom.view.my_profile;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.rey.material.app.DialogFragment;
import com.rey.material.listeners.onDialogClickListener;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.managers.ParserManager;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.custome_classes.MesyarkomPurchaseDialogClass;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.about_mesyarkom.AboutMesyarkomActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.blocked.BlockListActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.search_settings.SearchSettingsActivity;
import com.belsavik.telecom.zawajcom.view.splash.SplashActivity;
import com.belsavik.telecom.zawajcom.view.tutorial.TutorialActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileSettingsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Assigned the current instance on every onResume, so it holds the most recently resumed
     * instance of this screen.
     */
    public static MyProfileSettingsActivity myProfileSettingsActivity;
    /**
     * Request code passed to startActivityForResult when the share chooser is opened from the
     * invite row.
     */
    private int sharing = 12;
    private RelativeLayout img_searchSettings, img_privacySettings, img_blockedList,
            img_upgradePackage, img_editProfile, emailVerification, img_aboutMesyarkom,
            img_inviteFriends, img_logout, rlUserManual;
    private TextView txt_MyName;
    private ImageView img_myImage, imgPackageType, img_packageUserImage, img_icon, img_package,
            img_back, img_packageTag;
    private ImageView imgMilldeIcon;
    private ImageDownloaderUtility imageDownloaderUtility;
    /**
     * True from onResume until onStop or onDestroy, or until a click opens another screen; the
     * logout and email dialogs are shown only while it is true.
     */
    private boolean isActivityVisible;
    TextView package_name;
    private ParserManager parserManager;
    private User user;
    /**
     * Recomputed by checkPermissions on each invite click, and set to true by
     * handleActionAfterPermission when the base class reports a grant.
     */
    private boolean ifYouHavePermision = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SampleUtil.setStatusBarColor(this, MyProfileSettingsActivity.this, R.color.light_gray);
        setContentView(R.layout.activity_my_profile_settings);
        addToolbar(R.id.toolbar_profile, null);
        // init only needs views, preferences and the image downloader, so it can run before user
        // and parserManager are created; getdata, which needs parserManager, first runs from
        // onResume.
        init();
        user = new User();
        parserManager = new ParserManager(mContext);

        mSharedPreferences.GetStringPreferences("user_subscription", "");
    }

    private void init() {
        emailVerification = (RelativeLayout) findViewById(R.id.email_verification);
        img_editProfile = (RelativeLayout) findViewById(R.id.myProfileSettings_edit_rlt);
        img_searchSettings = (RelativeLayout) findViewById(R.id.myProfileSettings_SearchSettings_rlt);
        img_privacySettings = (RelativeLayout) findViewById(R.id.myProfileSettings_PrivacySettings_rlt);
        img_blockedList = (RelativeLayout) findViewById(R.id.myProfileSettings_blockedList_rlt);
        img_upgradePackage = (RelativeLayout) findViewById(R.id.myProfileSettings_upgradePackage_rlt);
        img_aboutMesyarkom = (RelativeLayout) findViewById(R.id.myProfileSettings_AboutMesyarkom_rlt);
        img_inviteFriends = (RelativeLayout) findViewById(R.id.myProfileSettings_inviteFriends_rlt);
        rlUserManual = (RelativeLayout) findViewById(R.id.myProfileSettings_UserManual_RelativeLayout);
        img_logout = (RelativeLayout) findViewById(R.id.myProfileSettings_logout_rlt);
        imgPackageType = (ImageView) findViewById(R.id.myProfileSettings_PackageType_ImageView);
        package_name = (TextView) findViewById(R.id.package_name);
        img_myImage = (ImageView) findViewById(R.id.myProfileSettings_myProfilePicture_img);
        img_packageTag = (ImageView) findViewById(R.id.myProfileSettingsActivity_Crown_img);
        img_packageUserImage = (ImageView) findViewById(R.id.myProfileSettings_myProfilePicture_packageImg);

        imageDownloaderUtility = new ImageDownloaderUtility(mContext);
        imageDownloaderUtility.downloadImageWithCaching("http://" + mSharedPreferences.GetStringPreferences("user_image", ""), img_myImage, R.drawable.zawajcom_logo);

        txt_MyName = (TextView) findViewById(R.id.myProfileSettings_myProfileName_txt);
        txt_MyName.setText(mSharedPreferences.GetStringPreferences("login_username", ""));

        img_back = (ImageView) findViewById(R.id.toolbar_back_image);
        img_icon = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
        imgMilldeIcon = (ImageView) findViewById(R.id.toolbar_logo);

        imgMilldeIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.my_profile));
        img_back.setImageResource(R.drawable.stepback);


        img_back.setOnClickListener(this);
        img_editProfile.setOnClickListener(this);
        img_searchSettings.setOnClickListener(this);
        img_privacySettings.setOnClickListener(this);
        img_blockedList.setOnClickListener(this);
        img_upgradePackage.setOnClickListener(this);
        img_aboutMesyarkom.setOnClickListener(this);
        img_inviteFriends.setOnClickListener(this);
        rlUserManual.setOnClickListener(this);
        img_logout.setOnClickListener(this);
        emailVerification.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each row is matched by its view id; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.myProfileSettings_edit_rlt:
                intent = new Intent(mContext, EditMyProfileActivity.class);
                startActivity(intent);
                // Clearing the flag here keeps the dialog helpers from showing over the opened
                // screen; onResume sets it back when the user returns.
                isActivityVisible = false;
                break;

            case R.id.toolbar_back_image:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.toolbar_chat_back_image:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                isActivityVisible = false;
                finish();
                break;

            case R.id.myProfileSettings_PrivacySettings_rlt:
                intent = new Intent(mContext, PrivacySettingsActivity.class);
                startActivity(intent);
                isActivityVisible = false;
                break;

            case R.id.myProfileSettings_SearchSettings_rlt:
                intent = new Intent(mContext, SearchSettingsActivity.class);
                startActivity(intent);
                isActivityVisible = false;
                break;

            case R.id.myProfileSettings_upgradePackage_rlt:
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Packages", "Clicked", "Clicked", "1");
                showPurchaseDialog();
                break;

            case R.id.myProfileSettings_blockedList_rlt:
                startActivity(new Intent(mContext, BlockListActivity.class));
                isActivityVisible = false;
                break;

            case R.id.myProfileSettings_AboutMesyarkom_rlt:
                intent = new Intent(mContext, AboutMesyarkomActivity.class);
                startActivity(intent);
                isActivityVisible = false;
                break;

            case R.id.myProfileSettings_inviteFriends_rlt:
                // checkPermissions sets ifYouHavePermision from whether the storage permissions
                // still need a check; if they do, this click shares nothing and only the analytics
                // event below is sent.
                checkPermissions();
                if (ifYouHavePermision) {

                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zawajcom_logo_blue);

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    // MediaStore.Images.Media.insertImage writes the decoded logo into the shared
                    // image store and returns its content URI as a string, or null if the insert
                    // fails.
                    String strUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
                    // The share intent is started only when the insert produced a URI, so a failed
                    // insert silently skips sharing.
                    if (!SampleUtil.isNullOrEmpty(strUri)) {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(strUri));
                        share.putExtra(Intent.EXTRA_TEXT, "حمل تطبيق زواجكم الآن مجاناً وإبحث عن شريك حياتك\nhttp://www.app.example/store.html");
                        // The chooser lets the user pick the target app; the result comes back to
                        // onActivityResult under the request code held in sharing.
                        startActivityForResult(Intent.createChooser(share, "أختر"), sharing);
                    }
                }

                // Runs on every invite click, whether or not the share chooser was shown.
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "ShareApp", "Clicked", "Clicked", "1");
                break;

            case R.id.myProfileSettings_UserManual_RelativeLayout:
                intent = new Intent(mContext, TutorialActivity.class);
                intent.putExtra("screenType", Constants.ViewType.SettingsScreen);
                startActivity(intent);
                break;

            case R.id.myProfileSettings_logout_rlt:
                showPopDialogForLogout();
                break;

            case R.id.email_verification:
                showEmailVerificationDialog();
                break;

        }
    }

    private void showEmailVerificationDialog() {
        // When the screen is not marked visible, the click is ignored and no request is sent.
        if (isActivityVisible) {
            showDialog("تأكيد البريد الإلكتروني", getString(R.string.email_verification), getString(R.string.send), getString(R.string.general_Cancel), new onDialogClickListener() {
                @Override
                public void onPositiveClickListener(DialogFragment dialog) {
                    super.onPositiveClickListener(dialog);
                    // The dialog is dismissed before the request, so the outcome is reported only
                    // through the toasts in the callback.
                    dialog.dismiss();
                    mServerManager.verify_email(mSharedPreferences.GetStringPreferences("user_id", ""),
                            new ResponseListener() {
                                @Override
                                public void onSuccessResponse(ServerResponse response) throws JSONException {
                                    // The response data is parsed as a JSON object, and its
                                    // "success" boolean picks the toast; a missing key makes
                                    // getBoolean throw a JSONException out of onSuccessResponse.
                                    JSONObject jsonObject = new JSONObject(response.getData().toString());
                                    if (jsonObject.getBoolean("success")) {
                                        Toast.makeText(mContext, "تم الإرسال بنجاح", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, " لم يتم الإرسال بنجاح", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }

                @Override
                public void onNegativeClickListener(DialogFragment dialog) {
                    super.onNegativeClickListener(dialog);
                    dialog.dismiss();
                }
            });
        }
    }

    private void showPopDialogForLogout() {
        if (isActivityVisible) {
            showDialog("",
                    getString(R.string.logout_msg), getString(R.string.nav_signout),
                    getString(R.string.general_Cancel), new onDialogClickListener() {
                        @Override
                        public void onPositiveClickListener(DialogFragment dialog) {
                            super.onPositiveClickListener(dialog);
                            // The request is sent before the dismiss; navigation away happens only
                            // in the server success callback, not here.
                            requestLogout(mSharedPreferences.GetStringPreferences("user_id", ""));
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClickListener(DialogFragment dialog) {
                            super.onNegativeClickListener(dialog);
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Logout Request
     */
    private void requestLogout(String user_id) {

        // Sends the stored user id to the server; local logout steps run only after the server
        // reports success.
        mServerManager.logout_request(user_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                //Cancel all Notifications
                NotificationManager nMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                // Clears every notification this app has posted, so none remain after logout.
                nMgr.cancelAll();

                //Update is logged
                mSharedPreferences.SetBooleanPreferences("isLoggedIn", false);
                Intent intent = new Intent(mContext, SplashActivity.class);

                // FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK removes every
                // activity in the task before the splash screen starts, so Back cannot return to a
                // logged-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                // On failure only the base handling runs: the user stays on this screen and
                // "isLoggedIn" is unchanged.
                super.onFailedResponse(serverResponse);
            }
        });
    }

    private void showPurchaseDialog() {

        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "In-AppPurchases");

        // Created before the request so the callback can capture it as a final variable and show
        // it once the packages arrive.
        final MesyarkomPurchaseDialogClass newFragment = MesyarkomPurchaseDialogClass.newInstance(this);
        // The progress dialog and request run only when SampleUtil.showNoInternetSnackBar returns
        // true.
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);
            mServerManager.getAllPackagesRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();

                    Log.d("getAllPackagesRequest", "Success :: " + response.getData());
                    if (response.getData() != null) {
                        // The response data is used directly as the package list, without JSON
                        // parsing, and is handed to the dialog unchanged.
                        ArrayList packages = (ArrayList) response.getData();

                        // If the user left the screen while the request was in flight, the list is
                        // dropped and no dialog is shown.
                        if (isActivityVisible) {
                            newFragment.show(getSupportFragmentManager(), "dialog");
                            // show is called before updatePackagesDialog, so the dialog appears
                            // first and then receives its package list.
                            newFragment.updatePackagesDialog(packages);
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();

                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started explicitly and this screen
        // finishes, so Back always lands on the main screen.
        super.onBackPressed();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    // Get user details from server and draw the Badge to user
    private void getdata() {
        // Loads the user's details for the stored user id on each resume and after certain billing
        // results, refreshing the badge, picture and name.
        final String strUserId = mSharedPreferences.GetStringPreferences("user_id", "");
        vShowProgressDialog(getString(R.string.general_Loading), true);
        mServerManager.getUserDetails(strUserId, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                vRemoveProgressDialog();
                JSONObject responseJSON;
                try {
                    // A fresh User replaces the field before parsing, so data from an earlier load
                    // is not reused.
                    user = new User();

                    responseJSON = new JSONObject(response.getData().toString());

                    // Details are read from the "user_data" object inside the response; if that
                    // object is missing, the JSONException is caught below and no views change.
                    JSONObject user_data = responseJSON.getJSONObject("user_data");

                    user = parserManager.parseUser(user_data);

                    // drawBadge gets the package type and current package name from the parsed
                    // user.
                    drawBadge(user.getPackages_type(), user.getCurrent_package());

                    imageDownloaderUtility.downloadImageWithCaching("http://" + mSharedPreferences.GetStringPreferences("user_image", ""), img_myImage, R.drawable.zawajcom_logo);

                    // The stored name and the label change only when the server sent a non-empty
                    // username, so an empty value keeps the name already shown.
                    if (!SampleUtil.isNullOrEmpty(user.getUsername())) {
                        mSharedPreferences.SetStringPreferences("login_username", user.getUsername());
                        txt_MyName.setText(mSharedPreferences.GetStringPreferences("login_username", ""));
                    }

                } catch (JSONException e) {
                    // A parse failure is only logged; the progress dialog was already removed
                    // above, so the screen stays usable.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                vRemoveProgressDialog();
                // On failure the spinner is removed and a short toast in Arabic is shown.
                showToast("تأكد من إتصالك بالإنترنت");
            }
        });
    }

    /**
     * drawBadge: draws the badge for the user depending
     * on the package type
     */
    private void drawBadge(String packagetType, String packageName) {

        // packagetType must be non-null, since equals is called on it. Each known code picks one
        // of four image and label pairs; for example, "12" matches the third branch and shows the
        // silver image and label while hiding imgPackageType. Type "1" hides both badge views and
        // shows imgPackageType instead.
        if (packagetType.equals("1")) {
            img_packageTag.setVisibility(View.INVISIBLE);
            img_packageUserImage.setVisibility(View.INVISIBLE);
            imgPackageType.setVisibility(View.VISIBLE);

        } else if (packagetType.equals("2") || packagetType.equals("8") ||
                packagetType.equals("9") || packagetType.equals("10")) {

            img_packageUserImage.setImageResource(R.drawable.spical);
            img_packageTag.setImageResource(R.drawable.spical_label);

            img_packageTag.setVisibility(View.VISIBLE);
            img_packageUserImage.setVisibility(View.VISIBLE);
            imgPackageType.setVisibility(View.INVISIBLE);
        } else if (packagetType.equals("3") || packagetType.equals("12") ||
                packagetType.equals("11")) {
            img_packageUserImage.setImageResource(R.drawable.silver);
            img_packageTag.setImageResource(R.drawable.silver_label);

            img_packageTag.setVisibility(View.VISIBLE);
            img_packageUserImage.setVisibility(View.VISIBLE);
            imgPackageType.setVisibility(View.INVISIBLE);

        } else if (packagetType.equals("4") || packagetType.equals("13") ||
                packagetType.equals("14")) {
            img_packageUserImage.setImageResource(R.drawable.gold);
            img_packageTag.setImageResource(R.drawable.gold_label);

            img_packageTag.setVisibility(View.VISIBLE);
            img_packageUserImage.setVisibility(View.VISIBLE);
            imgPackageType.setVisibility(View.INVISIBLE);

        } else if (packagetType.equals("5") || packagetType.equals("15") ||
                packagetType.equals("16")) {
            img_packageUserImage.setImageResource(R.drawable.platinume);
            img_packageTag.setImageResource(R.drawable.platinume_label);
            img_packageTag.setVisibility(View.VISIBLE);
            img_packageUserImage.setVisibility(View.VISIBLE);
            imgPackageType.setVisibility(View.INVISIBLE);
        } else {
            // Any type not matched above shows the package name as text, and the badge views keep
            // whatever visibility they had before.
            package_name.setText(packageName);
            package_name.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The visibility flag is set before getdata, so dialogs requested after returning to this
        // screen can show again.
        isActivityVisible = true;
        myProfileSettingsActivity = this;
        // Runs on every resume, so each return from an edit or purchase screen triggers a new
        // server load and progress dialog.
        getdata();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "Settings");
    }

    private void checkPermissions() {
        // The flag is true only when the permissions handler reports that no check is needed for
        // either storage permission.
        ifYouHavePermision = !mPermissionsHandler.isPermissionCheckNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void handlePermissionGranted(boolean granted) {
        // A denial leaves ifYouHavePermision unchanged; a grant sets it through
        // handleActionAfterPermission.
        if (granted) {
            handleActionAfterPermission();
        }
    }

    @Override
    protected void handleActionAfterPermission() {
        ifYouHavePermision = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared when the screen stops, so callbacks that finish later do not show the package
        // dialog.
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityVisible = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Share Request
     */
    private void requestAddSharePoints() {
        // Sends the stored user id to the share reward endpoint; the success callback is empty, so
        // the response body is ignored.
        mServerManager.share_reward(mSharedPreferences.GetStringPreferences("user_id", ""),
                new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) throws JSONException {

                    }

                    @Override
                    public void onFailedResponse(ServerResponse serverResponse) {
                        super.onFailedResponse(serverResponse);
                    }
                });
    }

    @Override
    protected void onBillingResult(int billinResult) {
        super.onBillingResult(billinResult);
        // Only results 1 and 3 reload the user's details, which redraws the badge and name; any
        // other result leaves the screen as it was.
        if (billinResult == 1 || billinResult == 3)
            getdata();
    }
}
