/*
 * The email field is filled from the "email" preference, and a TextWatcher then sends each address
 * that passes the pattern check to the server's email check. Each reply updates a coloured message
 * row and the isEmailAvailable flag. The Done handler reads that flag to choose between returning
 * the edited User and cancelling. Stale replies are discarded by comparing the address each
 * request captured with the field's current text.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

/**
 * Edits the user's email and checks availability with the server as the text changes. The User is
 * returned under "user_object" when Done is tapped with non-empty text that the server has
 * confirmed as available.
 */
public class EditMyEmailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView txtDone, txt_cancel, imgBack, img_icon, img_checkEmail;
    private EditText et_email, et_Password;
    private TextView txt_checkEmail;
    private LinearLayout linear_EmailCheck;
    private User user;
    /**
     * Starts false. Only a success reply that matches the current text sets it true, and every
     * edit resets it.
     */
    private boolean isEmailAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_email);
        addToolbar(R.id.toolbar_chat, null);

        SampleUtil.setSystemBarTheme(this, true);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            user = (User) extras.getSerializable("user_object");
        } else {
            user = new User();
        }
        init();
        setListeners();

        // Overwrites the text set from the User in init, even with the empty string when the
        // preference is absent. It runs before handleEmailTextChanges attaches the watcher, so the
        // initial text is never checked and tapping Done without an edit cancels.
        et_email.setText(mSharedPreferences.GetStringPreferences("email", ""));

        handleEmailTextChanges();
    }

    private void init() {
        txtDone = (ImageView) findViewById(R.id.editMyEmail_done_Image);
        txt_cancel = (ImageView) findViewById(R.id.editMyEmail_cancel_Image);
        txt_cancel.setVisibility(View.VISIBLE);

        img_icon = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
        img_icon.setImageResource(R.drawable.edit_images);

        imgBack = (ImageView) findViewById(R.id.toolbar_chat_back_image);
        et_email = (EditText) findViewById(R.id.editMyEmail_Email_EditText);
        if (!SampleUtil.isNullOrEmpty(user.getEmail())) {
            et_email.setText(user.getEmail());
        }
        et_Password = (EditText) findViewById(R.id.editMyEmail_Password_EditText);
        img_checkEmail = (ImageView) findViewById(R.id.editMyEmail_checkEmail_Image);
        txt_checkEmail = (TextView) findViewById(R.id.editMyEmail_checkEmail_txt);
        linear_EmailCheck = (LinearLayout) findViewById(R.id.editMyEmail_email_check_linear);
    }

    private void setListeners() {
        txtDone.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    private void handleEmailTextChanges() {
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. Without a connection each keystroke shows the
                // no-internet toast and nothing is checked. Any change drops the earlier
                // confirmation until the reply for the new text arrives.
                isEmailAvailable = false;
                if (SampleUtil.isNetworkAvailable(mContext)) {
                    // The pattern is tested on the untrimmed text, so leading or trailing spaces
                    // fail the match and show the invalid-email error instead of sending a
                    // request.
                    if (Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString()).matches()) {
                        final String email = et_email.getText().toString().trim();
                        // Each matching keystroke sends its own request, and the trimmed address
                        // is captured as final so both callbacks can compare it with the field's
                        // current text.
                        mServerManager.checkEmail(email,
                                new ResponseListener() {
                                    @Override
                                    public void onSuccessResponse(ServerResponse response) {
                                        // A reply for text the user has since changed is dropped.
                                        if (!email.equals(et_email.getText().toString().trim()))
                                            return;
                                        // The message row becomes visible only once a reply for
                                        // the current text arrives.
                                        linear_EmailCheck.setVisibility(View.VISIBLE);
                                        txt_checkEmail.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                                        txt_checkEmail.setText(getString(R.string.avilableEmail));
                                        img_checkEmail.setImageResource(R.drawable.checkgreen);
                                        isEmailAvailable = true;
                                    }

                                    @Override
                                    public void onFailedResponse(ServerResponse response) {
                                        super.onFailedResponse(response);
                                        if (!email.equals(et_email.getText().toString().trim()))
                                            return;
                                        isEmailAvailable = false;
                                        // Compares the untrimmed field text with the stored email.
                                        // If they are equal, the message says it is already the
                                        // user's address; otherwise, it reports the address as
                                        // unavailable.
                                        if (et_email.getText().toString().equals(mSharedPreferences.GetStringPreferences("email", ""))) {
                                            linear_EmailCheck.setVisibility(View.VISIBLE);
                                            txt_checkEmail.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                            txt_checkEmail.setText(getString(R.string.this_is_already_your_email));
                                            img_checkEmail.setImageResource(R.drawable.checkred);
                                        } else {
                                            linear_EmailCheck.setVisibility(View.VISIBLE);
                                            txt_checkEmail.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                            txt_checkEmail.setText(getString(R.string.unavilableEmail));
                                            img_checkEmail.setImageResource(R.drawable.checkred);
                                        }
                                    }
                                });
                    } else {
                        // No request is sent for text that fails the pattern. The flag stays false
                        // from the reset above.
                        et_email.setError(getString(R.string.email_is_not_valid));
                    }

                } else showToast(getString(R.string.error_message_no_internet));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.editMyEmail_done_Image:

                // Only non-empty text that the availability check confirmed is returned.
                if (!SampleUtil.isNullOrEmpty(et_email.getText().toString()) && isEmailAvailable) {
                    isEmailAvailable = true;
                    // The User receives the untrimmed field text, not the trimmed value that was
                    // checked.
                    user.setEmail(et_email.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtra("user_object", user);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    // Empty text, or an address not confirmed as available, closes the screen as
                    // a cancel, leaving the user's email unchanged.
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
                break;

            // The cancel image and the toolbar back image both return RESULT_CANCELED with an
            // empty intent.
            case R.id.editMyEmail_cancel_Image:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;

            case R.id.toolbar_chat_back_image:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is reported on every resume.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditEmailAddress");
    }
}
