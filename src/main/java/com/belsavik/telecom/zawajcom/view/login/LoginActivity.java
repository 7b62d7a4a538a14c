/*
 * Runs the login screen. A name-or-email and password can be checked locally and sent to the
 * server, or the user can sign in through Google, Facebook or Twitter, whose id, token and email
 * go to a social login request. Both paths store the returned User in shared preferences and start
 * a subscription lookup. They then open either the main screen or the first registration step,
 * depending on the server's "exist" flag and on which profile fields are filled. Provider state is
 * shared through fields: FlagSocial names the provider, socialId and socialToken carry the
 * identity to the enter-email dialog when no email comes back, and flagISBackFromSocial skips the
 * location check on the resume that follows a provider screen. Provider results return through
 * onActivityResult; on resume the screen also shows the GPS dialog or checks location permission,
 * and on start it loops a full-screen background video.
 */
package com.belsavik.telecom.zawajcom.view.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.rey.material.app.DialogFragment;
import com.rey.material.listeners.onDialogClickListener;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.managers.ParserManager;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.forget_password.ForgetPasswordActivity;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;
import com.belsavik.telecom.zawajcom.view.registration_act.RegistrationActivityP1;
import com.belsavik.telecom.zawajcom.view.registration_act.SignUpActivity;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

//تسجيل الدخول للمستخدم
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    private static final int RC_SIGN_IN = 57708;// Request code for the Google sign-in intent
    /**
     * The first field accepts either a user name or an email. edtMissedEmail sits inside the
     * enter-email dialog and supplies the address when Facebook or Twitter returns none.
     */
    private EditText loginActivity_email_editText, loginActivity_password_editText, edtMissedEmail;
    /**
     * On sign-in, its checked state decides whether the typed name or email is kept under
     * savedUserNameOrEmail; initViews checks it by default.
     */
    private CheckBox loginActivity_rememberMe_checkBox;
    private CallbackManager mCallBackManager;
    private LoginManager mLoginManager;
    private GoogleApiClient mGoogleApiClient;
    private TwitterAuthClient mTwitterAuthClient;
    private String userImage, facebookUserName, userGender;
    /**
     * Created in checkRememberMyInfo, so onClick can use it only after onCreate has run that
     * method. It is separate from the base class's mSharedPreferences, which the rest of this
     * class writes to.
     */
    private MySharedPreferences mySharedPreferences;
    private ParserManager parserManager;
    /**
     * Starts empty in onCreate and collects the device token, email and password before a request.
     * It is then replaced by the User parsed from the server, so later reads see server data.
     */
    private User user;
    /**
     * Both dialogs are built once in initViews and reused; their buttons report to this activity's
     * onClick.
     */
    private Dialog dlgEnterEmail, dlgOpenGps;
    /**
     * FlagSocial holds "gmail", "facebook" or "twitter". It is set in onClick before each provider
     * flow and read in socialLogin and in the enter-email path. socialToken and socialId are
     * filled by the Facebook and Twitter callbacks so the enter-email dialog can finish the login
     * later.
     */
    private String FlagSocial, socialToken, socialId;
    private String user_name;
    /**
     * Set true just before a provider screen opens, so the next onResume skips the GPS and
     * permission checks once and then clears it.
     */
    private boolean flagISBackFromSocial;
    VideoView video;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning keeps the window size fixed when the keyboard opens and shifts the content so
        // the focused field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Status bar colour and icon flags are applied only from API 21 up; older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans_blue_bold));
            setSystemBarTheme(this, true);
        }
        setContentView(R.layout.activity_login);
        user = new User();
        parserManager = new ParserManager(mContext);
        // initViews must run before checkRememberMyInfo, which writes the remembered name or email
        // into the email field and creates mySharedPreferences.
        initViews();
        checkRememberMyInfo();
        // enableAutoManage in initGoogleAPIClint ties the Google client's connection to this
        // activity's lifecycle.
        initGoogleAPIClint();
    }

    public void forceCrash() {
        // Integer division by zero throws ArithmeticException at run time, so any call ends in an
        // uncaught exception.
        int crash = 5 / 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs in onStart, the video is set up and started again whenever the screen
        // becomes visible.
        setBackgroundGif();
    }

    private void setBackgroundGif() {

        video = (VideoView) findViewById(R.id.video);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The cast needs the video's parent to be a RelativeLayout. Width and height are set to
        // the display's pixel size, e.g. 1080 by 1920 on such a screen, so the video covers the
        // whole window.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video.getLayoutParams();
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = metrics.heightPixels;
        layoutParams.leftMargin = 0;
        video.setLayoutParams(layoutParams);
        // The solid colour covers the view until the first frame is ready; onPrepared then makes
        // it transparent so the video shows through.
        video.setBackgroundColor(ContextCompat.getColor(mContext,R.color.seekThumb));
        video.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.background_video);
        // Restarting on completion makes the background video loop without end.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                video.start();

            }
        });

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                video.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        video.start();


    }

    private void checkLocationPermision() {
        // check permission for location
        if (!mPermissionsHandler.isPermissionCheckNeeded(Manifest.permission.ACCESS_FINE_LOCATION)) {
            handleActionAfterPermission();
        }
    }

    @Override
    protected void handlePermissionGranted(boolean forLocation) {
        // Only a grant for location leads to the location update; other grants are ignored.
        if (forLocation) {
            handleActionAfterPermission();
        }
    }

    @Override
    protected void handleActionAfterPermission() {
        updateRequestManagerLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Facebook gender and picture are reset on every resume; socialLogin adds them as
        // intent extras only when they are non-empty.
        userGender = "";
        userImage = "";
        // On the resume right after a provider screen, the GPS and permission checks are skipped
        // and the flag is cleared, so the dialog does not appear over a login in progress.
        if (!flagISBackFromSocial) {
            // With location services off, the GPS dialog is dismissed and shown again so only one
            // copy is on screen. With them on, the permission check runs instead.
            if (!isServiceEnable()) {
                if (dlgOpenGps != null)
                    dlgOpenGps.dismiss();
                if (dlgOpenGps != null)
                    dlgOpenGps.show();
            } else {
                checkLocationPermision();
            }
        } else {
            flagISBackFromSocial = false;
        }

        // The screen view is reported on every resume, including returns from provider screens.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "Login");
    }

    private void requestOpenGps() {

        // Builds a confirm dialog through the base showDialog. The positive button opens the
        // system location settings, the negative one only closes the dialog, and both dismiss it
        // explicitly.
        showDialog("", getString(R.string.please_enable_gps), getString(R.string.enable_gps), getString(R.string.dont_enable_gps), new onDialogClickListener() {
            @Override
            public void onPositiveClickListener(DialogFragment dialog) {
                super.onPositiveClickListener(dialog);
                Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(viewIntent);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClickListener(DialogFragment dialog) {
                super.onNegativeClickListener(dialog);
                dialog.dismiss();
            }
        });

    }

    /**
     * when in login we press back button icon so close the app.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. The ACTION_MAIN intent with CATEGORY_HOME
        // and FLAG_ACTIVITY_NEW_TASK then brings the home screen forward.
        super.onBackPressed();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * builds the google api client used for google sign in.
     */
    private void initGoogleAPIClint() {
        // Both the email and an ID token are requested. handleSignInResult drops accounts without
        // an email, and getIdToken supplies the token that is sent to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .build();
        // Connection failures of this client are delivered to onConnectionFailed, which does
        // nothing.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    /**
     * starts the google sign in screen, the result arrives in onActivityResult.
     */
    private void loginInWithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void loginWithTwitter() {
        // The Twitter screen's result reaches this callback only after onActivityResult forwards
        // it to mTwitterAuthClient.
        mTwitterAuthClient.authorize(this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
                final TwitterSession session = result.data;
                final Long userId = session.getUserId();
                TwitterAuthClient authClient = new TwitterAuthClient();
                // String.valueOf stores the token object's string form, the same value later
                // passed to socialLogin. Keeping the id and token in fields lets the enter-email
                // dialog reuse them.
                socialToken = String.valueOf(session.getAuthToken());
                socialId = String.valueOf(userId);
                // A second TwitterAuthClient asks for the account email. Twitter logins are sent
                // with type "3".
                authClient.requestEmail(session, new com.twitter.sdk.android.core.Callback<String>() {
                    @Override
                    public void success(Result<String> emailResult) {
                        String userEmail = emailResult.data;
                        // With an email, the login goes straight to the server. An empty one opens
                        // the enter-email dialog, whose OK button completes the flow through
                        // checkEmailValidateAndRequestAsSocialLogin.
                        if (!SampleUtil.isNullOrEmpty(userEmail)) {
                            socialLogin(String.valueOf(userId), String.valueOf(session.getAuthToken()), "3", userEmail);
                        } else {
                            // Dismissing before showing keeps a single fresh copy of the dialog on
                            // screen.
                            if (dlgEnterEmail != null) {
                                dlgEnterEmail.dismiss();
                            }
                            if (dlgEnterEmail != null) {
                                dlgEnterEmail.show();
                            }
                            // Clearing the flag lets the next onResume run the GPS check again.
                            flagISBackFromSocial = false;
                        }

                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // A failed email request also falls back to asking the user for the
                        // address.
                        if (dlgEnterEmail != null) {
                            dlgEnterEmail.dismiss();
                        }
                        if (dlgEnterEmail != null) {
                            dlgEnterEmail.show();
                        }
                    }
                });

            }

            @Override
            public void failure(TwitterException e) {
                // The failure is only logged; the user stays on the login screen with no message.
                Log.d("TwitterKit", "Login with Twitter failure", e);
            }
        });
    }

    /**
     * method responsible to return facebook email , to add user account to facebook account
     */
    private void loginFaceBook() {
        // The email and public_profile permissions let the Graph request below return the email
        // and picture. If a token is already cached, logOut runs right after the login screen is
        // requested.
        mLoginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        if (AccessToken.getCurrentAccessToken() != null) {
            mLoginManager.logOut();
        }
        // The callback is registered on every click. Results arrive through mCallBackManager,
        // which onActivityResult feeds.
        mLoginManager.registerCallback(mCallBackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A Graph "me" request, using the fields set below, fetches the profile with the
                // current token.
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject me, GraphResponse response) {
                        String userEmail = "", email = "";
                        // A null body ends the flow without a message.
                        if (me != null) {
                            try {
                                socialToken = AccessToken.getCurrentAccessToken().getToken();
                                socialId = me.getString("id"); //get user social ID
                                final String userId = me.getString("id");
                                final String userName = me.getString("name");
                                // A non-empty Facebook name later takes precedence over the
                                // email-derived user name in socialLogin.
                                if (!userName.isEmpty()) {
                                    facebookUserName = userName;
                                }

                                // Email is optional in the response; without it the enter-email
                                // dialog is shown below.
                                if (me.has("email")) {
                                    userEmail = me.getString("email");
                                    email = userEmail;
                                }
                                // Reads picture.data.url from the picture.type(large) field. If
                                // picture is absent, getJSONObject throws JSONException, which
                                // shows the enter-email dialog even when an email was read.
                                JSONObject image = me.getJSONObject("picture").getJSONObject("data");
                                userImage = image.getString("url");
                                Log.i("FB user details: ", userId + "  " + userName + " " + userEmail);

                                user.setDeviceToken(SampleUtil.getToken());
                                if (!SampleUtil.isNullOrEmpty(email)) {
                                    // Facebook logins are sent with type "2".
                                    socialLogin(userId, AccessToken.getCurrentAccessToken().getToken(), "2", email);
                                } else {
                                    if (dlgEnterEmail != null) {
                                        dlgEnterEmail.dismiss();
                                    }
                                    dlgEnterEmail.show();
                                }

                            } catch (NullPointerException ignored) {
                            } catch (JSONException e) {
                                // A missing id, name or picture lands here. Both dialogs are
                                // closed, then the enter-email dialog is shown so the user can
                                // still finish the login.
                                e.printStackTrace();
                                if (dlgOpenGps != null) {
                                    dlgOpenGps.dismiss();
                                }
                                if (dlgEnterEmail != null) {
                                    dlgEnterEmail.dismiss();
                                }
                                if (dlgEnterEmail != null) {
                                    dlgEnterEmail.show();
                                }
                            }
                        }
                    }
                });

                Bundle parameters = new Bundle();
                // Requests id, name, email, gender, birthday and the large picture; onCompleted
                // reads only id, name, email and picture.
                parameters.putString("fields", "id,name,email,gender,birthday,picture.type(large)");
                request.setParameters(parameters);
                // The request runs asynchronously, and onCompleted is called when the response
                // arrives.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * method responsible to link register to social account like facebook , gmail, or twitter
     *
     * @param userId      > user social id
     * @param accessToken > user token
     * @param loginType   > what type of login
     * @param email       > user email.
     */
    private void socialLogin(String userId, String accessToken, String loginType, String email) {
        user.setDeviceToken(SampleUtil.getToken());
        user.setEmail(email);
        // The part before the first '@' becomes a fallback user name, e.g. "abc@host" gives "abc";
        // an email with no '@' gives the whole string.
        user_name = email.split("@")[0];
        // loginType comes from the callers: "2" for Facebook, "3" for Twitter and "4" for Google.
        mServerManager.socialLoginRequest(userId, accessToken, loginType, user, new ResponseListener() {
            @Override

            public void onSuccessResponse(ServerResponse response) {
                try {

                    // FlagSocial must already hold the provider; onClick sets it before every
                    // provider flow, and the enter-email path keeps the same value.
                    if (FlagSocial.equals("gmail")) {
                        AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Login", "Google", "Google", "1");
                    } else if (FlagSocial.equals("facebook")) {
                        AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Login", "Facebook", "Facebook", "1");
                    } else if (FlagSocial.equals("twitter")) {
                        AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Login", "Twitter", "Twitter", "1");
                    }
                    // The data is read as JSON text. The user comes from result.user_data when
                    // that key exists, otherwise from result itself.
                    JSONObject jsonObject = new JSONObject(response.getData().toString());
                    Intent mIntent;
                    if (jsonObject.getJSONObject("result").has("user_data")) {
                        user = parserManager.parseUser(jsonObject.getJSONObject("result").getJSONObject("user_data"));
                    } else {
                        user = parserManager.parseUser(jsonObject.getJSONObject("result"));
                    }
                    // An "exist" of "0" sends every provider to the first registration step, and
                    // Facebook also passes its name and, when known, its gender and picture. A
                    // missing "exist" gives "" from optString and falls to the else branch.
                    if (jsonObject.optString("exist").equals("0")) {
                        if (FlagSocial.equals("facebook")) {
                            mIntent = new Intent(LoginActivity.this, RegistrationActivityP1.class);

                            // A non-empty Facebook display name is used ahead of the email-derived
                            // name.
                            if (facebookUserName != null && !facebookUserName.isEmpty()) {
                                user.setUsername(facebookUserName);
                            } else {
                                user.setUsername(user_name);
                            }

                            if (!SampleUtil.isNullOrEmpty(userGender)) {

                                // Only "female" maps to "f"; any other non-empty value, e.g.
                                // "male", becomes "m".
                                if (userGender.equals("female")) {
                                    userGender = "f";
                                } else {
                                    userGender = "m";
                                }

                                mIntent.putExtra("SocialGender", userGender);
                            }
                            if (!SampleUtil.isNullOrEmpty(userImage)) {
                                mIntent.putExtra("SocialImage", userImage);
                            }
                        } else {
                            mIntent = new Intent(LoginActivity.this, RegistrationActivityP1.class);
                        }
                    }
                    else {
                        // For an existing account, an empty birth date still sends the user to
                        // registration.
                        if (SampleUtil.isNullOrEmpty(user.getD_o_b())) {
                            mIntent = new Intent(mContext, RegistrationActivityP1.class);

                            if (FlagSocial.equals("facebook")) {

                                if (facebookUserName != null && !facebookUserName.isEmpty()) {
                                    user.setUsername(facebookUserName);
                                } else {
                                    user.setUsername(user_name);
                                }

                                if (!SampleUtil.isNullOrEmpty(userGender)) {

                                    if (userGender.equals("female")) {
                                        userGender = "f";
                                    } else {
                                        userGender = "m";
                                    }

                                    mIntent.putExtra("SocialGender", userGender);
                                }
                                if (!SampleUtil.isNullOrEmpty(userImage)) {
                                    mIntent.putExtra("SocialImage", userImage);
                                }
                            }
                        } else {

                            // Country, city and nationality must all be non-empty to open
                            // MainActivity. A blank city alone, for instance, sends the user to
                            // registration with a user name set.
                            if (!SampleUtil.isNullOrEmpty(user.getCountry()) &&
                                    !SampleUtil.isNullOrEmpty(user.getCity()) &&
                                    !SampleUtil.isNullOrEmpty(user.getNationality())) {
                                mIntent = new Intent(mContext, MainActivity.class);
                            } else {
                                if (facebookUserName != null && !facebookUserName.isEmpty()) {
                                    user.setUsername(facebookUserName);
                                } else {
                                    user.setUsername(user_name);
                                }
                                mIntent = new Intent(mContext, RegistrationActivityP1.class);
                                if (FlagSocial.equals("facebook")) {
                                    if (!SampleUtil.isNullOrEmpty(userGender)) {

                                        if (userGender.equals("female")) {
                                            userGender = "f";
                                        } else {
                                            userGender = "m";
                                        }


                                        mIntent.putExtra("SocialGender", userGender);
                                    }
                                    if (!SampleUtil.isNullOrEmpty(userImage)) {
                                        mIntent.putExtra("SocialImage", userImage);
                                    }
                                }
                            }
                        }
                    }
                    // These keys are written again by saveToSharedPreferences. isLocked "yes"
                    // marks a social login, while loginRequest writes "no".
                    mSharedPreferences.SetStringPreferences("user_id", user.getId());
                    mSharedPreferences.SetStringPreferences("login_username", user.getUsername());
                    mSharedPreferences.SetStringPreferences("isLocked", "yes");
                    // Besides the user fields, this hashes whatever the password field holds and
                    // starts the subscription lookup.
                    saveToSharedPreferences(user);
                    startActivity(mIntent);
                    // finish runs after the next screen starts, so back from that screen does not
                    // return here.
                    finish();
                } catch (JSONException e) {
                    // Parse errors are only printed, and the user stays on this screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                // Failures go to the base listener only; nothing in this activity is reset.
                super.onFailedResponse(response);

            }
        });

    }


    /*
    * initiate widgets.
    * */

    public void initViews() {
        loginActivity_email_editText = (EditText) findViewById(R.id.loginActivity_email_editText);
        loginActivity_password_editText = (EditText) findViewById(R.id.loginActivity_password_editText);
        loginActivity_password_editText.setTransformationMethod(new PasswordTransformationMethod());
        ((LinearLayout) findViewById(R.id.llRememberMe)).setOnClickListener(this);

        ((Button) findViewById(R.id.loginActivity_signIn_ImageView)).setOnClickListener(this);

        ((Button) findViewById(R.id.loginActivity_createAccount_ImageView)).setOnClickListener(this);
        loginActivity_rememberMe_checkBox = (CheckBox) findViewById(R.id.loginAcivity_rememberMe_checkBox);

        loginActivity_rememberMe_checkBox.setOnClickListener(this);
        // Remember-me starts checked on every launch.
        loginActivity_rememberMe_checkBox.setChecked(true);
        ((ImageView) findViewById(R.id.loginActivity_LoginWithGmail_Image)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.loginActivity_LoginWithFaceBook_Image)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.loginActivity_LoginWithTwitrer_Image)).setOnClickListener(this); // Initiate the Twitter login button.

        TextView forgetPassword = (TextView) findViewById(R.id.loginActivity_ForgetPassword_TextView);
        // The link text is set in code rather than from a string resource.
        SpannableString content = new SpannableString("نسيت كلمة المرور؟");
        forgetPassword.setText(content);
        forgetPassword.setOnClickListener(this);
        // The Twitter client, Facebook callback manager and login manager must exist before any
        // provider click and before onActivityResult uses them.
        mTwitterAuthClient = new TwitterAuthClient();
        mCallBackManager = CallbackManager.Factory.create();
        mLoginManager = LoginManager.getInstance();

        // The enter-email dialog has no title bar and a transparent background, so only its layout
        // shows.
        dlgEnterEmail = new Dialog(this);
        dlgEnterEmail.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgEnterEmail.setContentView(R.layout.dialog_enter_email);
        dlgEnterEmail.getWindow().setBackgroundDrawableResource(R.color.transparent);

        edtMissedEmail = (EditText) dlgEnterEmail.findViewById(R.id.dialogEnterEmail_email_edt);

        ((Button) dlgEnterEmail.findViewById(R.id.dialogEnterEmail_ok_Btn)).setOnClickListener(this);
        ((Button) dlgEnterEmail.findViewById(R.id.dialogEnterEmail_cancel_Btn)).setOnClickListener(this);

        // The GPS dialog is built the same way and is shown from onResume when location services
        // are off.
        dlgOpenGps = new Dialog(this);
        dlgOpenGps.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgOpenGps.setContentView(R.layout.dialog_open_gps);
        dlgOpenGps.getWindow().setBackgroundDrawableResource(R.color.transparent);

        ((Button) dlgOpenGps.findViewById(R.id.dialogOpenGps_Enable_Btn)).setOnClickListener(this);
        ((Button) dlgOpenGps.findViewById(R.id.dialogOpenGps_DontEnable_Btn)).setOnClickListener(this);
    }


    /*
     * listen to clicks, which happen in the current screen
     * 1- SignIn button, to validate user Data and then login if data is valid
     * 2- remember me row to toggle the checkBox, which decides whether the user name or email is saved on sign in
     * 3- CreateAccount Button to move to the createAccountActivity
     * **/
    @Override
    public void onClick(final View v) {
        // One handler serves the login screen and both dialogs, since all their buttons register
        // this activity.
        switch (v.getId()) {
            case R.id.llRememberMe:

                // The row toggles the box. A click on the box itself falls to its own empty case,
                // because the box already toggles itself.
                if (loginActivity_rememberMe_checkBox.isChecked()) {
                    loginActivity_rememberMe_checkBox.setChecked(false);
                } else {
                    loginActivity_rememberMe_checkBox.setChecked(true);

                }
                break;
            case R.id.loginActivity_signIn_ImageView:
                if (isSignInDataValid()) {  //validate userData
                    final String User_email_or_name = loginActivity_email_editText.getText().toString(); //get user email
                    String User_password = loginActivity_password_editText.getText().toString();  // get user password
                    loginRequest(User_password, User_email_or_name); // send this request to serverManagar

                    if (loginActivity_rememberMe_checkBox.isChecked()) {  // check about remember me check box action to remember the previous user Signature
                        mySharedPreferences.SetStringPreferences("savedUserNameOrEmail", User_email_or_name);
                    } else {
                        // Unchecked, both the remembered name or email and the savedPassword key
                        // are cleared. This runs right after the request is sent, before the
                        // server answers.
                        mySharedPreferences.SetStringPreferences("savedUserNameOrEmail", "");
                        mySharedPreferences.SetStringPreferences("savedPassword", "");
                    }
                }
                break;
            case R.id.loginAcivity_rememberMe_checkBox:
                break;
            case R.id.loginActivity_createAccount_ImageView:
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
                break;
            case R.id.loginActivity_LoginWithGmail_Image:
                // Each provider case sets FlagSocial and the back-from-social flag before
                // starting, so socialLogin and onResume see the right state.
                FlagSocial = "gmail";
                flagISBackFromSocial = true;
                loginInWithGoogle();
                break;
            case R.id.loginActivity_LoginWithFaceBook_Image:
                FlagSocial = "facebook";
                flagISBackFromSocial = true;
                loginFaceBook();
                break;
            case R.id.loginActivity_LoginWithTwitrer_Image:
                FlagSocial = "twitter";
                flagISBackFromSocial = true;
                loginWithTwitter();
                break;
            case R.id.loginActivity_ForgetPassword_TextView:
                /*
                * ForgetPassword function is responsible for direct user to ResetPassword Activity
                * **/
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
            case R.id.dialogOpenGps_DontEnable_Btn:

                dlgOpenGps.dismiss();
                break;

            case R.id.dialogOpenGps_Enable_Btn:

                // Same action as the positive button in requestOpenGps, here for the inline GPS
                // dialog.
                Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(viewIntent);
                dlgOpenGps.dismiss();
                break;

            case R.id.dialogEnterEmail_cancel_Btn:

                dlgEnterEmail.dismiss();
                break;

            case R.id.dialogEnterEmail_ok_Btn:
                // A blank entry shows an error on the field; otherwise the address is validated
                // and checked with the server.
                if (!SampleUtil.isNullOrEmpty(edtMissedEmail.getText().toString().trim())) {
                    checkEmailValidateAndRequestAsSocialLogin();
                } else {
                    edtMissedEmail.setError(getString(R.string.plz_enter_your_email));
                }
                break;

        }
    }

    private void checkEmailValidateAndRequestAsSocialLogin() {

        // The checks run in order: network, email format, then the server. Each failure shows its
        // own message and stops the flow.
        if (SampleUtil.isNetworkAvailable(mContext)) {

            // matches() requires the whole text to be an address.
            if (Patterns.EMAIL_ADDRESS.matcher(edtMissedEmail.getText().toString()).matches()) {

                //email is valid now check it from server if his email exists or not..
                mServerManager.checkEmail(edtMissedEmail.getText().toString().trim(), new ResponseListener() {
                    /**
                     * description: this override method just listens to when success response from the api
                     *
                     * @param response the response from the api network layer
                     */
                    @Override
                    public void onSuccessResponse(ServerResponse response) {

                        // Only Facebook ("2") and Twitter ("3") continue, reusing the socialId and
                        // socialToken saved by their callbacks. With "gmail" nothing happens,
                        // since handleSignInResult never opens this dialog.
                        if (FlagSocial.equals("facebook")) {
                            final String userEmail = edtMissedEmail.getText().toString().trim();
                            socialLogin(socialId, socialToken, "2", userEmail);
                        } else if (FlagSocial.equals("twitter")) {
                            final String userEmail = edtMissedEmail.getText().toString().trim();
                            socialLogin(socialId, socialToken, "3", userEmail);
                        }


                    }

                    /**
                     * description: this override method just listens to when Failed response from the api
                     *
                     * @param response the response from the api network layer
                     */
                    @Override
                    public void onFailedResponse(final ServerResponse response) {
                        super.onFailedResponse(response);
                        // A server failure marks the typed address as unavailable.
                        edtMissedEmail.setError(getString(R.string.unavilableEmail));
                    }
                });


            } else {
                edtMissedEmail.setError(getString(R.string.email_is_not_valid));
            }

        } else {
            showToast(getString(R.string.error_message_no_internet));

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RC_SIGN_IN results go only to the Google handler; every other request code is passed to
        // both the Facebook callback manager and the Twitter client.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            mCallBackManager.onActivityResult(requestCode, resultCode, data);
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * method responsible for verifying if google account is associated with current account or not
     *
     * @param result > the result from verification google account itself.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("G+", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                user.setDeviceToken(SampleUtil.getToken());
                // An account with an empty email stops here with no message. Otherwise the login
                // is sent with type "4" and the ID token as the access token.
                if (!SampleUtil.isNullOrEmpty(acct.getEmail()))
                    socialLogin(acct.getId(), acct.getIdToken(), "4", acct.getEmail());
            } else {
                // A successful result without an account shows the general error.
                showToast(getString(R.string.general_Error));
            }
        } else {
            showToast(getString(R.string.general_Error));
        }
    }

    /**
     * check if login data is valid or not.
     *
     * @return true just when all data is valid and false in other situations.
     */
    public boolean isSignInDataValid() {
        // Short-circuiting decides which checks run. A non-empty name under 36 characters, such as
        // "ab", passes without the email check. Only a failed name check (empty, or 36 or more
        // characters) runs isEmailValid, so a 40-character valid email passes. Empty input fails
        // both, shows the fill-all-fields toast twice, and never reaches the password check.
        return ((isUserNameValid() || isEmailValid()) && isPasswordValid());
    }

    /**
     * check if user nameOrEmail is valid or not
     *
     * @return true just when nameOrEmail is valid and false in other situations.
     */
    public boolean isUserNameValid() {
        String userName = loginActivity_email_editText.getText().toString(); //get userName from editText.
        if (!SampleUtil.isNullOrEmpty(userName)) {
            // Names of 1 to 35 characters pass; 36 or more get the length error.
            if (userName.length() < 36) {
                return true;
            } else {
                loginActivity_email_editText.setError(getString(R.string.username_email_length_error));
                return false;
            }
        } else {
            loginActivity_email_editText.setError(getString(R.string.email_is_empty));
            fillAllFieldsToast();
            return false;
        }
    }

    /**
     * check if user email is valid or not
     *
     * @return true just when email is valid and false in other situations.
     */
    public boolean isEmailValid() {
        String userEmail = loginActivity_email_editText.getText().toString();
        if (!SampleUtil.isNullOrEmpty(userEmail)) {
            // The pattern must match the whole text, not just part of it.
            boolean isEmailValid = Patterns.EMAIL_ADDRESS.matcher(userEmail).matches();
            if (!isEmailValid) {
                loginActivity_email_editText.setError(getString(R.string.email_is_not_valid));
            }
            return isEmailValid;
        } else {
            loginActivity_email_editText.setError(getString(R.string.email_is_empty));
            fillAllFieldsToast();
            return false;
        }
    }

    /**
     * check if user password is valid or not
     *
     * @return true just when password is valid and false in other situations.
     */
    public boolean isPasswordValid() {
        String userPassword = loginActivity_password_editText.getText().toString();
        if (!SampleUtil.isNullOrEmpty(userPassword)) {
            // Passwords of 1 to 35 characters pass; e.g. 35 passes and 36 gets the length error.
            if (userPassword.length() >= 1) {
                if (userPassword.length() < 36) {
                    return true;
                } else {
                    loginActivity_password_editText.setError(getString(R.string.password_length_error));
                    return false;
                }

            } else {
                loginActivity_password_editText.setError("Password must be at least 1 character");
                return false;
            }
        } else {
            loginActivity_password_editText.setError(getString(R.string.password_is_empty));
            fillAllFieldsToast();
            return false;
        }
    }

    /**
     * alert user at empty editText that must be filled.
     */
    public void fillAllFieldsToast() {
        Toast.makeText(this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
    }

    /**
     * send login data to the server to verify it.
     *
     * @param password   user password.
     * @param nameOrMail user name or email
     */
    private void loginRequest(String password, String nameOrMail) {

        // The request is sent only when showNoInternetSnackBar returns true; otherwise nothing is
        // sent and no progress dialog appears.
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);
            // The password and device token travel on the shared user object.
            user.setPassword(password);
            user.setDeviceToken(SampleUtil.getToken());
            mServerManager.loginRequest(nameOrMail, user, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Login", "User", "User", "1");

                    vRemoveProgressDialog();
                    Log.d("loginRequest", "Success :: " + response.getData());
                    // With null data, the earlier user object is kept and the routing below uses
                    // it.
                    if (response.getData() != null) {
                        user = (User) response.getData();
                        saveToSharedPreferences(user);
                    } else {
                        showToast(getString(R.string.general_Error));
                    }
                    // isLocked "no" marks a name-and-password login, against "yes" for social
                    // logins.
                    mSharedPreferences.SetStringPreferences("isLocked", "no");

                    Intent mIntent;
                    // Routing: an empty birth date or gender leads to registration. Gender "f" or
                    // "m" with country, city and nationality all set opens MainActivity. Any other
                    // gender, or a missing location field, leads to registration; e.g. "m" with an
                    // empty nationality opens RegistrationActivityP1.
                    if (SampleUtil.isNullOrEmpty(user.getD_o_b())) {
                        mIntent = new Intent(mContext, RegistrationActivityP1.class);

                    } else if (SampleUtil.isNullOrEmpty(user.getGender())) {
                        mIntent = new Intent(mContext, RegistrationActivityP1.class);

                    } else if (user.getGender().equals("f") || user.getGender().equals("m")) {

                        if (!SampleUtil.isNullOrEmpty(user.getCountry()) &&
                                !SampleUtil.isNullOrEmpty(user.getCity()) &&
                                !SampleUtil.isNullOrEmpty(user.getNationality())) {
                            mIntent = new Intent(mContext, MainActivity.class);
                        } else {
                            mIntent = new Intent(mContext, RegistrationActivityP1.class);
                        }

                    }

                    else {
                        mIntent = new Intent(mContext, RegistrationActivityP1.class);

                    }

                    startActivity(mIntent);
                    finish();
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    // The progress dialog is removed on both outcomes, so the screen stays usable
                    // after a failure.
                    vRemoveProgressDialog();
                    Log.i("registration_act", "Failed ");
                }
            });
        }
    }


    private void check_package() {
        // Reads the id that saveToSharedPreferences wrote just before calling this; an empty
        // string is sent if none is stored.
        String user_id = mSharedPreferences.GetStringPreferences("user_id", "");
        mServerManager.check_subscription_status(user_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                // The response text is parsed in saveUserData; a JSONException declared here
                // propagates to the listener's caller.
                saveUserData(response.getData().toString());
            }
        });
    }

    /**
     * after login i saved needed user data from api into shared preferences.
     *
     * @param user user needed data.
     */
    private void saveToSharedPreferences(User user) {
        mSharedPreferences.SetStringPreferences("login_username", user.getUsername());
        mSharedPreferences.SetStringPreferences("user_id", user.getId());
        mSharedPreferences.SetStringPreferences("email", user.getEmail());
        mSharedPreferences.SetStringPreferences("access_token", user.getAccess_token());
        // What is stored is SampleUtil's hash of the current password field text, not the plain
        // text.
        mSharedPreferences.SetStringPreferences("password", SampleUtil.hashPassword(loginActivity_password_editText.getText().toString()));
        mSharedPreferences.SetStringPreferences("user_subscription", user.getPackages_type());
        mSharedPreferences.SetStringPreferences("remaining_messages", user.getRemaining_direct_messages());
        // Starts an asynchronous subscription check that may later overwrite user_subscription.
        check_package();
    }

    /**
     * clears the stored preferences except the remembered user name or email and the tutorial flag,
     * then fills the remembered user name or email into its field. No password is remembered.
     */
    private void checkRememberMyInfo() {
        // Both kept values are read before clearPreference wipes everything, then written back.
        String savedUserNameOrEmail = mSharedPreferences.GetStringPreferences("savedUserNameOrEmail", "");
        boolean isTutorialShownIn = mSharedPreferences.GetBooleanPreferences("isTutorialShownIn", false);
        mSharedPreferences.clearPreference();
        mSharedPreferences.SetStringPreferences("savedUserNameOrEmail", savedUserNameOrEmail);
        mSharedPreferences.SetBooleanPreferences("isTutorialShownIn", isTutorialShownIn);
        // onClick's remember-me writes depend on this instance existing.
        mySharedPreferences = new MySharedPreferences(mContext);
        if (mySharedPreferences.GetStringPreferences("savedUserNameOrEmail", "") != null) {
            // Restores the remembered name or email, possibly empty, into the email field.
            loginActivity_email_editText.setText(mySharedPreferences.GetStringPreferences("savedUserNameOrEmail", ""));
        }
        mSharedPreferences.SetBooleanPreferences("isTutorialShownIn", isTutorialShownIn);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * pIsDark true clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and false sets it, while masking keeps
     * every other flag. For example, flags 0x2010 with pIsDark true become 0x0010.
     */
    public void setSystemBarTheme(final Activity pActivity, final boolean pIsDark) {
        // Fetch the current flags.
        final int lFlags = pActivity.getWindow().getDecorView().getSystemUiVisibility();
        // Update the SystemUiVisibility dependening on whether we want a Light or Dark theme.
        pActivity.getWindow().getDecorView().setSystemUiVisibility(pIsDark ? (lFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (lFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
    }

    /**
     * Parses the subscription response. Only a "user_data" object updates user_subscription, and
     * only when its package type is not empty; any exception is printed and ignored.
     */
    private void saveUserData(String jsonData) {
        User user = null;
        try {
            ParserManager parserManager = new ParserManager(mContext);
            JSONObject jsonObject = new JSONObject(jsonData);

            if (jsonObject.has("user_data")) {
                user = parserManager.parseUser(jsonObject.getJSONObject("user_data"));

            } else {
                return;
            }
            if (user != null) {

                if (!SampleUtil.isNullOrEmpty(user.getPackages_type())) {
                    mSharedPreferences.SetStringPreferences("user_subscription", user.getPackages_type());

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
