/*
 * Launcher screen that can first wipe stored preferences on logout, then runs a storage permission
 * check and routes the user after a two-second delay. The no-check-needed path, both permission
 * results and cancelPermission all lead to determineAppNavigation. Its background thread picks
 * MainActivity, TutorialActivity or LoginActivity from the isLoggedIn and isTutorialShownIn
 * preferences. For a logged-in user it also sends two server requests whose callbacks write back
 * into the shared preferences: check_package stores the subscription type through saveUserData,
 * and saveToken stores the push token once the server accepts it.
 */
package com.belsavik.telecom.zawajcom.view.splash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.interfaces.OnCancelPermissionClick;
import com.belsavik.telecom.zawajcom.managers.ParserManager;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AdvertisingIdThread;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.login.LoginActivity;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;
import com.belsavik.telecom.zawajcom.view.tutorial.TutorialActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to use as a launcher screen
 */
public class SplashActivity extends BaseFragmentActivity implements OnCancelPermissionClick {


    private ImageView mSplashBgImageView;


    /**
     * Constructor
     */
    public SplashActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since window features cannot be requested once content
        // has been added; it hides the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // On a logout launch, every preference is wiped except the remembered login name. It is
        // read before clearPreference and written back after it, because reading it afterwards
        // would only return the "" default.
        if (getIntent().hasExtra("logout")) {
            Log.d("ArcGis Logout"," delete all data");
            String savedUserNameOrEmail=mSharedPreferences.GetStringPreferences("savedUserNameOrEmail", "");

            mSharedPreferences.clearPreference();
            mSharedPreferences.SetStringPreferences("savedUserNameOrEmail", savedUserNameOrEmail);

        }
        SampleUtil.generateHashKeyFacebook(SplashActivity.this);
        SampleUtil.getToken();
        checkPermissions();

        new AdvertisingIdThread(this).start();
    }



    /**
     * Method to check read external storage  permission.
     */
    private void checkPermissions() {

        // When the handler says no check is needed, navigation starts at once; otherwise
        // navigation waits for handlePermissionGranted or cancelPermission, which both call it as
        // well.
        if (!mPermissionsHandler.isPermissionCheckNeeded2(SplashActivity.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            determineAppNavigation();
        }
    }

    /**
     * Save user info in shared preference
     *
     * @param strResp
     */
    private void saveUserData(String strResp) {
        // user_subscription is overwritten only when the response carries a user_data object whose
        // packages type is non-empty, so a missing or empty value keeps the previously stored
        // subscription. Malformed JSON or parse errors are printed and swallowed, leaving
        // preferences unchanged.
        try {
            ParserManager parserManager = new ParserManager(mContext);
            JSONObject jsonObject = new JSONObject(strResp); //convert

            User objUserInfo = null;


            if (jsonObject.has("user_data")) {

                JSONObject userData = jsonObject.getJSONObject("user_data");
                objUserInfo = parserManager.parseUser(userData);
            }


            if (objUserInfo != null) {
                if (!SampleUtil.isNullOrEmpty(objUserInfo.getPackages_type())) {

                    mSharedPreferences.SetStringPreferences("user_subscription", objUserInfo.getPackages_type());
                }
                }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void handlePermissionGranted(boolean isGranted) {
        // A denial does not block the app: both branches end in determineAppNavigation, the
        // granted one by way of handleActionAfterPermission.
        if (isGranted) {
            handleActionAfterPermission();
        } else {
            determineAppNavigation();
        }
    }

    @Override
    protected void handleActionAfterPermission() {
        determineAppNavigation();

    }


    /**
     * Method used to determine the activity to run when app starts.
     */
    private void determineAppNavigation() {
        // Runs off the main thread so the two-second sleep does not freeze the splash UI; the next
        // Intent is then started from this background thread.
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                    // Back during the delay has finished the splash: open nothing then.
                    if (isFinishing())
                        return;
                    Intent iNextActivity;
                    // Logged-in users go straight to MainActivity, and offer_package_shown is
                    // reset to false on each such launch. check_package and saveToken only send
                    // requests, so their responses may arrive after MainActivity has opened.
                    // Logged-out users see the tutorial until its Done button sets
                    // isTutorialShownIn, and LoginActivity after that.
                    if (mSharedPreferences.GetBooleanPreferences("isLoggedIn", false)) {
                        mSharedPreferences.SetBooleanPreferences("offer_package_shown", false);
                        check_package();
                        iNextActivity = new Intent(mContext, MainActivity.class);
                        saveToken();
                    } else {
                        if (!mSharedPreferences.GetBooleanPreferences("isTutorialShownIn", false)) {
                            iNextActivity = new Intent(mContext, TutorialActivity.class);
                            // TutorialActivity reads this extra, and the SplashScreen value makes
                            // its Done button mark the tutorial as shown and open LoginActivity.
                            iNextActivity.putExtra("screenType", Constants.ViewType.SplashScreen);
                        } else {
                            iNextActivity = new Intent(mContext, LoginActivity.class);
                        }
                    }


                    startActivity(iNextActivity);
                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        splashThread.start();

    }


    /**
     * Method to update token to server
     */
    private void saveToken() {
        final String token = SampleUtil.getToken();
        String userId = mSharedPreferences.GetStringPreferences("user_id", "");

        mServerManager.saveUserToken(userId, token, "android", new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                // The token preference is updated only after the server accepts it; on failure the
                // previous value stays and the response is shown as a toast.
                mSharedPreferences.SetStringPreferences("token", token);
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                Toast.makeText(SplashActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Overriding on back pressed method
     */
    @Override
    public void onBackPressed() {

        // Sends the user to the home screen as a new task and finishes the splash, so a navigation
        // thread that is still sleeping sees isFinishing() and opens nothing.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void cancelPermission() {
        determineAppNavigation();
    }


    /**
     * Check user data from server
     */
    private void check_package() {
        String userId = mSharedPreferences.GetStringPreferences("user_id", "");
        // Only a success callback is supplied; its data is passed as a string to saveUserData,
        // which updates user_subscription.
        mServerManager.check_subscription_status(userId, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                saveUserData(response.getData().toString());
            }


        });
    }
}
