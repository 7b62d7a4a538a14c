/*
 * Runs the first sign-up screen. It collects an email, a username, a password and its
 * confirmation, checks them while the user types and again on submit, then registers the user with
 * the server. onCreate must call init before the text-watcher setup methods, because those methods
 * attach listeners to views that init looks up. On a successful registration, the returned id is
 * saved with the other credentials and the app moves on to RegistrationActivityP1 in a fresh task.
 * A looping background video starts in onStart.
 */
package com.belsavik.telecom.zawajcom.view.registration_act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.my_profile.about_mesyarkom.TermsAndConditionsActivity;

public class SignUpActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText registrationActivityP1_Email_editText, registrationActivityP1_UserName_editText,
            registrationActivityP1_Password_editText, registrationActivityP1_ConfirmPassword_editText;
    private Button registrationActivityP1_LogIn_Image;

    private ImageView registrationActivityP1_checkEmail_Image, registrationActivityP1_checkuserName_Image;

    private ProgressBar pbPassStrength;

    private TextView passStrength, tvPrivacyAndPolicy;

    private TextView registrationActivityP1_checkEmail_txt, registrationActivityP1_checkuserName_txt;

    private TextView registrationActivityP1_TermsAndConditions_Text, registrationActivityP1_CheckPasswordStrong_text;

    private CheckBox registrationActivityP1_TermsAndConditions_checkBox, cbAppUsageConditions;
    private RelativeLayout rlPledge, rlTermsAndCond;

    private LinearLayout llEmailCheck, llUserNameCheck;

    /**
     * Built in registerRequest and read again in its success callback and in
     * saveToSharedPreferences, so it carries the submitted values across the asynchronous server
     * call.
     */
    private User user;

    VideoView video;
    SimpleDraweeView backgroundGif;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_p1);
        // Adjust-pan makes the window slide up rather than resize, so the full-screen video layout
        // keeps its size when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // setStatusBarColor only exists from API 21, so older devices skip the status bar styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans_blue_bold));
            SampleUtil.setSystemBarTheme(this, true);
        }
        // init has to run first; every handle method below dereferences view fields that are still
        // null until init assigns them.
        init();


        handlePasswordTextChanges();

        handleEmailTextChanges();

        handleUserNameTextChanges();

        handlePasswordFocusShowProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on the first one, so the video is set up and played again
        // each time the screen comes back into view.
        setBackgroundGif();
    }



    private void setBackgroundGif() {
        video = (VideoView) findViewById(R.id.video);

        // stretch the video over the whole screen
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cast assumes the video's parent is a RelativeLayout; any other parent would throw a
        // ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) video.getLayoutParams();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        params.leftMargin = 0;
        video.setLayoutParams(params);
        // This solid colour hides the VideoView until the player is prepared; onPrepared then
        // clears it so the first frame shows without a blank flash.
        video.setBackgroundColor(ContextCompat.getColor(mContext, R.color.seekThumb));
        // raw resource id of the background video
        video.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.background_video);
//loop video
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Now what happens after the video is completed.  Here we are restarting
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Starting again from the completion callback is what makes the video loop;
                // without it, playback would stop after one pass.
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

    private void handleUserNameTextChanges() {
        registrationActivityP1_UserName_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (SampleUtil.isNetworkAvailable(mContext)) {
                    // The request is sent on every keystroke while the network is up, even when
                    // the field is empty. Each response just overwrites the label, so with several
                    // requests in flight the last answer to arrive decides the colour and text.
                    mServerManager.checkUserName(registrationActivityP1_UserName_editText.getText().toString().trim(), new ResponseListener() {
                        @Override
                        public void onSuccessResponse(ServerResponse response) {
                            llUserNameCheck.setVisibility(View.VISIBLE);
                            registrationActivityP1_checkuserName_txt.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                            registrationActivityP1_checkuserName_txt.setText(getString(R.string.avilableUserName));
                        }

                        @Override
                        public void onFailedResponse(ServerResponse response) {
                            super.onFailedResponse(response);
                            llUserNameCheck.setVisibility(View.VISIBLE);
                            registrationActivityP1_checkuserName_txt.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            registrationActivityP1_checkuserName_txt.setText(getString(R.string.avilableEmail));
                            registrationActivityP1_checkuserName_txt.setText(getString(R.string.unavilableUserName));
                        }
                    });
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged for the same edit. With no network it
                // shows a toast on every keystroke, and the check row is not touched.
                if (SampleUtil.isNetworkAvailable(mContext)) {

                    // Hides the availability row once the trimmed username is empty, for example
                    // after the user clears the field or types only spaces.
                    if (registrationActivityP1_UserName_editText.getText().toString().trim().equals("")) {
                        llUserNameCheck.setVisibility(View.GONE);
                    } else {
                        llUserNameCheck.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(getString(R.string.error_message_no_internet));
                }
            }
        });
    }


    private void handleEmailTextChanges() {
        registrationActivityP1_Email_editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (SampleUtil.isNetworkAvailable(mContext)) {
                    if (Patterns.EMAIL_ADDRESS.matcher(registrationActivityP1_Email_editText.getText().toString()).matches()) {
                        mServerManager.checkEmail(registrationActivityP1_Email_editText.getText().toString().trim(), new ResponseListener() {
                            @Override
                            public void onSuccessResponse(ServerResponse response) {
                                llEmailCheck.setVisibility(View.VISIBLE);
                                registrationActivityP1_checkEmail_txt.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                                registrationActivityP1_checkEmail_txt.setText(getString(R.string.avilableEmail));
                                registrationActivityP1_checkEmail_Image.setImageResource(R.drawable.checkgreen);
                            }

                            @Override
                            public void onFailedResponse(ServerResponse response) {
                                super.onFailedResponse(response);
                                llEmailCheck.setVisibility(View.VISIBLE);
                                registrationActivityP1_checkEmail_txt.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                registrationActivityP1_checkEmail_txt.setText(getString(R.string.unavilableEmail));
                                registrationActivityP1_checkEmail_Image.setImageResource(R.drawable.checkred);
                            }
                        });


                    } else {
                        registrationActivityP1_Email_editText.setError(getString(R.string.email_is_not_valid));
                    }
                } else {
                    // Unlike the username watcher, this no-network toast fires from onTextChanged,
                    // so it also appears once per keystroke.
                    showToast(getString(R.string.error_message_no_internet));
                }

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });
    }

    private void handlePasswordFocusShowProgress() {
        registrationActivityP1_Password_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }


    /**
     * Looks up every view from the layout inflated in onCreate and registers this activity as the
     * click listener for the submit button, the two checkbox rows and the two policy texts.
     * onClick tells these apart by view id.
     */
    private void init() {
        registrationActivityP1_Email_editText = (EditText) findViewById(R.id.registrationActivityP1_Email_EditText);
        registrationActivityP1_UserName_editText = (EditText) findViewById(R.id.registrationActivityP1_UserName_EditText);
        registrationActivityP1_Password_editText = (EditText) findViewById(R.id.registrationActivityP1_Password_EditText);
        registrationActivityP1_ConfirmPassword_editText = (EditText) findViewById(R.id.registrationActivityP1_ConfirmPassword_EditText);

        registrationActivityP1_checkEmail_Image = (ImageView) findViewById(R.id.registrationActivityP1_checkEmail_Image);
        registrationActivityP1_checkuserName_Image = (ImageView) findViewById(R.id.registrationActivityP1_checkuserName_Image);

        registrationActivityP1_LogIn_Image = (Button) findViewById(R.id.registrationActivityP1_LogIn_Image);
        registrationActivityP1_LogIn_Image.setOnClickListener(this);
        rlPledge = (RelativeLayout) findViewById(R.id.rlPledge);
        rlPledge.setOnClickListener(this);
        rlTermsAndCond = (RelativeLayout) findViewById(R.id.rlTermsAndConditions);
        rlTermsAndCond.setOnClickListener(this);


        registrationActivityP1_checkEmail_txt = (TextView) findViewById(R.id.registrationActivityP1_checkEmail_txt);
        registrationActivityP1_checkuserName_txt = (TextView) findViewById(R.id.registrationActivityP1_checkuserName_txt);

        registrationActivityP1_TermsAndConditions_Text = (TextView) findViewById(R.id.registrationActivityP1_TermsAndConditions_Text);
        tvPrivacyAndPolicy = (TextView) findViewById(R.id.registrationActivityP1_PrivacyPolicy_Text);
        passStrength = (TextView) findViewById(R.id.registrationActivitP1_PassStrength_textView);


        pbPassStrength = (ProgressBar) findViewById(R.id.registrationActivityP1_pass_strength_progress);


        llEmailCheck = (LinearLayout) findViewById(R.id.activity_registration_p1_email_check);
        llUserNameCheck = (LinearLayout) findViewById(R.id.activity_registration_p1_username_check);


        // The label text is set here in code and underlined across its full length, from index 0
        // to content.length().
        SpannableString content = new SpannableString("الشروط والاحكام");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        registrationActivityP1_TermsAndConditions_Text.setText(content);
        // The terms text and the privacy text open the policy screen rather than ticking the box;
        // their rows toggle the checkboxes in onClick.
        registrationActivityP1_TermsAndConditions_Text.setOnClickListener(this);
        tvPrivacyAndPolicy.setOnClickListener(this);

        registrationActivityP1_TermsAndConditions_checkBox = (CheckBox) findViewById(R.id.registrationActivityP1_TermsAndConditions_checkBox);
        cbAppUsageConditions = (CheckBox) findViewById(R.id.registrationActivityP1_pledge_checkBox);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.registrationActivityP1_LogIn_Image:
                // The submit path stops at the first failing check: field validation, then an
                // exact match of the untrimmed password against its confirmation, then the pledge
                // checkbox, then the terms checkbox. Only when all four pass does registerRequest
                // run.
                if (chekFields()) {

                    // Compared untrimmed, so "abc12345" and "abc12345 " count as different and the
                    // confirmation field gets the mismatch error.
                    if (registrationActivityP1_Password_editText.getText().toString().equals(registrationActivityP1_ConfirmPassword_editText.getText().toString())) {

                        if (cbAppUsageConditions.isChecked()) {

                            if (registrationActivityP1_TermsAndConditions_checkBox.isChecked()) {

                                registerRequest();

                            } else {
                                showToast("الرجاء الموافقه على الاحكام والشروط ");
                            }


                        } else {
                            showToast("الرجاءالموافقه على التعهد ");
                        }

                    } else {

                        registrationActivityP1_ConfirmPassword_editText.setError("كلمة السر غير متطابقه");
                    }

                }

                break;


            case R.id.rlPledge:

                // Tapping anywhere on the pledge row flips its checkbox, so the user does not have
                // to hit the small box itself.
                if (cbAppUsageConditions.isChecked()) {
                    cbAppUsageConditions.setChecked(false);
                } else {
                    cbAppUsageConditions.setChecked(true);
                }

                break;

            case R.id.rlTermsAndConditions:

                if (registrationActivityP1_TermsAndConditions_checkBox.isChecked()) {
                    registrationActivityP1_TermsAndConditions_checkBox.setChecked(false);
                } else {
                    registrationActivityP1_TermsAndConditions_checkBox.setChecked(true);

                }

                break;

            case R.id.registrationActivityP1_TermsAndConditions_Text:
                Intent intent = new Intent(mContext, TermsAndConditionsActivity.class);
                // Both policy links open the same activity; only the screenType extra differs, and
                // the target activity reads it to pick which text to show.
                intent.putExtra("screenType", Constants.ScreenType.TermsAndConditions);
                startActivity(intent);

                break;
            case R.id.registrationActivityP1_PrivacyPolicy_Text:
                Intent privacyIntent = new Intent(mContext, TermsAndConditionsActivity.class);
                privacyIntent.putExtra("screenType", Constants.ScreenType.PrivacyAndPolicy);
                startActivity(privacyIntent);

                break;


        }

    }

    private void registerRequest() {

        // Registration only goes ahead when SampleUtil.showNoInternetSnackBar returns true. The
        // progress dialog opened next is closed in both response callbacks.
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);
            user = new User();
            // Email and username are trimmed before sending, but the password is sent exactly as
            // typed. This matches the untrimmed comparison in onClick.
            user.setEmail(registrationActivityP1_Email_editText.getText().toString().trim());
            user.setUsername(registrationActivityP1_UserName_editText.getText().toString().trim());
            user.setPassword(registrationActivityP1_Password_editText.getText().toString());
            user.setDeviceToken(SampleUtil.getToken());
            user.setDevice_model("sony");
            mServerManager.registerUserInfo(user, false, null, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {


                    vRemoveProgressDialog();
                    Log.d("loginRequest", "Success :: " + response.getData());

                    if (response.getData() != null) {
                        // The response data is cast to Integer before being turned into a string
                        // id, so data of any other type would throw a ClassCastException here.
                        user.setId(String.valueOf((Integer) response.getData()));
                        saveToSharedPreferences();

                        Intent intent = new Intent(SignUpActivity.this, RegistrationActivityP1.class);
                        // CLEAR_TASK together with NEW_TASK starts RegistrationActivityP1 as the
                        // root of a new task, so pressing back from it will not return to this
                        // screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast(getString(R.string.general_Error));
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                    Log.i("registration_act", "Failed ");

                }
            });
        }
    }

    /**
     * Must run after the id has been set on user in the success callback, because it reads
     * user.getId(). The password is re-read from the field and stored only in the form
     * SampleUtil.hashPassword returns.
     */
    private void saveToSharedPreferences() {
        mSharedPreferences.SetStringPreferences("login_username", user.getUsername());
        mSharedPreferences.SetStringPreferences("user_id", user.getId());
        mSharedPreferences.SetStringPreferences("email", user.getEmail());
        mSharedPreferences.SetStringPreferences("access_token", user.getAccess_token());
        mSharedPreferences.SetStringPreferences("password", SampleUtil.hashPassword(registrationActivityP1_Password_editText.getText().toString()));
    }

    /**
     * Checks fields in a fixed order and returns false at the first failure, so the user sees one
     * error at a time. Lengths of 36 or more are rejected, so 35 characters is the longest allowed
     * email, username or password; a 36-character email fails at the second branch.
     */
    private boolean chekFields() {
        if (SampleUtil.isNullOrEmpty(registrationActivityP1_Email_editText.getText().toString())) {
            registrationActivityP1_Email_editText.setError(getString(R.string.emailEmpty));
            return false;
        } else if (registrationActivityP1_Email_editText.getText().toString().length() >= 36) {
            registrationActivityP1_Email_editText.setError(getString(R.string.email_length_error));
            return false;
        } else if (SampleUtil.isNullOrEmpty(registrationActivityP1_UserName_editText.getText().toString())) {
            registrationActivityP1_UserName_editText.setError(getString(R.string.userNameEmpty));
            return false;

        } else if (!checkofPhoneNumberExist()) {
            return false;

        } else if (checkEmailExist(registrationActivityP1_UserName_editText.getText().toString())) {
            showToast("إدخال البريد الإالكتروني غير مسموح في خانة إسم المستخدم");
            return false;
        } else if (registrationActivityP1_UserName_editText.getText().toString().length() >= 36) {
            registrationActivityP1_UserName_editText.setError(getString(R.string.username_length_error));
            return false;
        } else if (SampleUtil.isNullOrEmpty(registrationActivityP1_Password_editText.getText().toString())) {
            registrationActivityP1_Password_editText.setError(getString(R.string.passwordEmpty));
            return false;
        } else if (registrationActivityP1_Password_editText.getText().toString().length() >= 36) {
            registrationActivityP1_Password_editText.setError(getString(R.string.password_length_error));
            return false;
        } else if (SampleUtil.isNullOrEmpty(registrationActivityP1_ConfirmPassword_editText.getText().toString())) {
            registrationActivityP1_ConfirmPassword_editText.setError(getString(R.string.confirmPasswordEmpty));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true as soon as any character is '@', so "name@" and "@" both count, and an empty
     * string returns false without entering the loop.
     */
    public boolean checkEmailExist(String str) {
        int i;
        int len = str.length();

        for (i = 0; i < len; i++) {
            if ((str.charAt(i) == '@')) {
                return true;

            }
        }

        return false;
    }

    /**
     * Counts every digit anywhere in the username, not just consecutive ones. "ali1234" has four
     * digits and passes, while "a1l2i345" has five and is rejected with a toast. An empty username
     * returns true here, but chekFields has already caught the empty case before this runs.
     */
    private boolean checkofPhoneNumberExist() {
        if (!SampleUtil.isNullOrEmpty(registrationActivityP1_UserName_editText.getText().toString())) {
            String str = registrationActivityP1_UserName_editText.getText().toString();
            int i;
            int len = str.length();
            int counter = 0;

            for (i = 0; i < len; i++) {
                if (Character.isDigit(str.charAt(i))) {
                    counter++;
                }
            }

            if (counter > 4) {
                showToast(getString(R.string.phone_number_not_allowed));
                return false;
            } else return true;
        } else {
            return true;
        }

    }


    /**
     * The patterns are tried from narrowest to widest, and only the first one that matches takes
     * effect. With these patterns, "ABCDEFGH" gives 20, "abcdEFGH" gives 40, "abcd1234" gives 60
     * and "abcd123!" gives 100. Every pattern requires 8 to 12 characters, so no branch runs
     * outside that range and the bar and label keep whatever was set before.
     */
    private void passwordStrength(String password) {
        if (SampleUtil.regixMatcher(password, "^[A-Z]{8,12}$")) {//Very weak 20
            pbPassStrength.setProgress(20);
            pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.red), PorterDuff.Mode.SRC_IN);
            passStrength.setText("كلمة المرور ضعيفة جدًا");
            passStrength.setTextColor(getResources().getColor(R.color.red));

        } else if (SampleUtil.regixMatcher(password, "^[A-Za-z]{8,12}$")) {//Weak 40
            pbPassStrength.setProgress(40);
            pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.orange), PorterDuff.Mode.SRC_IN);
            passStrength.setText("كلمة المرور ضعيفة");
            passStrength.setTextColor(getResources().getColor(R.color.orange));

        } else if (SampleUtil.regixMatcher(password, "^[A-Za-z\\d]{8,12}$")) {//Medium 60
            pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.green), PorterDuff.Mode.SRC_IN);
            pbPassStrength.setProgress(60);
            passStrength.setText("كلمة المرور متوسطة");
            passStrength.setTextColor(getResources().getColor(R.color.green));

        } else if (SampleUtil.regixMatcher(password, "^[A-Za-z\\d\\W_]{8,12}$")) {//Strong 100
            pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.green), PorterDuff.Mode.SRC_IN);
            pbPassStrength.setProgress(100);
            passStrength.setText("كلمة المرور قوية");
            passStrength.setTextColor(getResources().getColor(R.color.green));

        }

    }


    private void handlePasswordTextChanges() {

        registrationActivityP1_Password_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The strength check works on the trimmed text, so trailing spaces do not count
                // toward the 8 to 12 length range.
                String password = registrationActivityP1_Password_editText.getText().toString().trim();
                // Out-of-range lengths reset the bar to 0, because passwordStrength would
                // otherwise leave the last value. The label text is not reset here, so it can
                // still show the previous rating; for example, shortening "abcd1234" to "abcd123"
                // zeroes the bar while the label keeps the medium rating.
                if (password.length() < 8 || password.length() > 12) {
                    pbPassStrength.setProgress(0);
                }

                passwordStrength(password);

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the screen-view event on every resume, so returning from the policy screen counts
        // as another view.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(SignUpActivity.this, "Registration");

    }




}
