/*
 * Edits the user's username, checking each typed value against the server before it can be saved.
 * onCreate fills the field from the passed user, then attaches a text watcher. The watcher sends
 * every edit to checkUserName, and only a matching success reply sets isUserNameAvailable. Done
 * accepts the name only when it is non-empty and confirmed available. It must also have at most
 * four digits, contain no "@", and be shorter than 36 characters. An accepted name is returned in
 * the "user_object" extra with RESULT_OK. The cancel image, the back image and the back button all
 * return RESULT_CANCELED.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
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

public class EditMyUserNameActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView imgDone;
    private ImageView txt_cancel;
    private EditText et_UserName;
    private ImageView imgBack;
    private ImageView img_icon;
    private User user;
    private LinearLayout llUserNameCheck;
    private ImageView img_checkuserName;
    private TextView txt_checkuserName;
    /**
     * This is the gate for Done. Every text change resets it to false, and only a success reply
     * for the text still in the field sets it to true.
     */
    private boolean isUserNameAvailable = false;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_user_name);
        addToolbar(R.id.toolbar_chat, null);
        SampleUtil.setSystemBarTheme(this, true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            user = (User) getIntent().getExtras().getSerializable("user_object");
        } else
            user = new User();
        init();
        setListeners();
        setData();
        // The watcher is added after setData, so filling in the current username sends no check.
        // isUserNameAvailable stays false, and pressing Done without typing cancels.
        handleUserNameTextChanges();
    }
    /**
     * A null or empty stored username leaves the field blank.
     */
    private void setData() {
        if (!SampleUtil.isNullOrEmpty(user.getUsername())){
            et_UserName.setText(user.getUsername());
        }
    }
    private void init() {
        imgDone = (ImageView) findViewById(R.id.editMyUserNameActivity_done_Image);
        txt_cancel = (ImageView) findViewById(R.id.editMyUserNameActivity_cancel_Image);
        txt_cancel.setVisibility(View.VISIBLE);
        img_icon = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
        img_icon.setImageResource(R.drawable.edit_images);
        imgBack = (ImageView) findViewById(R.id.toolbar_chat_back_image);
        et_UserName = (EditText) findViewById(R.id.editMyUserNameActivity_UserName_EditTExt);
        img_checkuserName = (ImageView)findViewById(R.id.editMyUserNameActivity_checkuserName_Image);
        txt_checkuserName = (TextView) findViewById(R.id.editMyUserNameActivity_checkuserName_txt);
        llUserNameCheck = (LinearLayout) findViewById(R.id.editMyUserNameActivity_check_LinearLayout);
    }


    private void setListeners() {
        imgDone.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.editMyUserNameActivity_done_Image: {


                // If the name is empty or not yet confirmed, the screen closes with a toast and
                // RESULT_CANCELED. The later checks keep the screen open on failure, so the user
                // can correct the name. For example, "ali12345" has five digits and gets the
                // phone-number toast. "ali@x" gets the email toast.
                if (!SampleUtil.isNullOrEmpty(et_UserName.getText().toString()) && isUserNameAvailable){
                    if (checkofPhoneNumberExist()) {
                        if (checkEmailExist(et_UserName.getText().toString())) {
                            showToast("إدخال البريد الإالكتروني غير مسموح");
                        } else {
                            if (et_UserName.getText().toString().length() >= 36) {
                                et_UserName.setError(getString(R.string.username_length_error));
                            } else if(isUserNameAvailable) {
                                user.setUsername(et_UserName.getText().toString());
                                Intent intent = new Intent();
                                intent.putExtra("user_object", user);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }else {
                    showToast(getString(R.string.userName_not_changed));
                    Intent returnIntent = new Intent();
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                }
            }
            break;
            case R.id.editMyUserNameActivity_cancel_Image: {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
            break;
            case R.id.toolbar_chat_back_image: {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
            break;
        }
    }
    /**
     * Counts Unicode digits anywhere in the text, not only a run of consecutive digits. It returns
     * false after showing its own toast, so the caller only decides whether to go on. "a1b2c3d4"
     * has four digits and passes, while "12345" fails. Empty text returns true.
     */
    private boolean checkofPhoneNumberExist() {
        if (!SampleUtil.isNullOrEmpty(et_UserName.getText().toString())) {
            String str = et_UserName.getText().toString();
            int len = str.length();
            int count = 0;
            for (int i = 0; i < len; i++) {
                if (Character.isDigit(str.charAt(i))) {
                    count++;
                }
            }
            // more than four digits is treated as a phone number
            if (count > 4) {
                showToast(getString(R.string.phone_number_not_allowed));
                return false;
            }
        }
        return true;
    }

    /**
     * Any "@" in the text counts as an email, wherever it appears.
     */
    public boolean checkEmailExist(String str) {
        if (str.contains("@"))
            return true;
        return false;
    }

    private void handleUserNameTextChanges() {
        et_UserName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No request is sent while offline; afterTextChanged shows the no-internet toast
                // instead. The server gets the trimmed text, while Done validates the untrimmed
                // text. Any change drops the earlier confirmation until the reply for the new
                // text arrives, and a reply for text the user has since changed is dropped.
                isUserNameAvailable = false;
                if (SampleUtil.isNetworkAvailable(mContext)) {
                    final String userName = et_UserName.getText().toString().trim();
                    mServerManager.checkUserName(userName, new ResponseListener() {
                        @Override
                        public void onSuccessResponse(ServerResponse serverResponse) {
                            // The reply is compared with the field's current trimmed text, so only
                            // the reply for the latest value updates the indicator or the gate.
                            if (!userName.equals(et_UserName.getText().toString().trim()))
                                return;
                            llUserNameCheck.setVisibility(View.VISIBLE);
                            txt_checkuserName.setTextColor(ContextCompat.getColor(mContext,R.color.green));
                            txt_checkuserName.setText(getString(R.string.avilableUserName));
                            img_checkuserName.setImageResource(R.drawable.checkgreen);
                            isUserNameAvailable = true;
                        }

                        @Override
                        public void onFailedResponse(ServerResponse serverResponse) {
                            super.onFailedResponse(serverResponse);
                            if (!userName.equals(et_UserName.getText().toString().trim()))
                                return;
                            isUserNameAvailable = false;
                            // This compares the untrimmed field text with the stored
                            // "login_username" preference, which has "" as its default. A match
                            // shows the "already your username" message in red instead of the
                            // general unavailable message. Both branches leave the gate false.
                            if (et_UserName.getText().toString().equals(mSharedPreferences.GetStringPreferences("login_username", ""))){
                                llUserNameCheck.setVisibility(View.VISIBLE);
                                txt_checkuserName.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                                txt_checkuserName.setText(getString(R.string.this_is_already_your_userName));
                                img_checkuserName.setImageResource(R.drawable.checkred);
                            }else {
                                llUserNameCheck.setVisibility(View.VISIBLE);
                                txt_checkuserName.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                                txt_checkuserName.setText(getString(R.string.unavilableUserName));
                                img_checkuserName.setImageResource(R.drawable.checkred);
                            }

                        }
                    });

                }
            }

            // The indicator row is hidden only when the trimmed text is empty, so a field of
            // spaces hides it. The row is not cleared, and it keeps the last reply's message until
            // a new reply arrives.
            public void afterTextChanged(Editable s) {
                if (SampleUtil.isNetworkAvailable(mContext)) {
                    if (et_UserName.getText().toString().trim().equals("")){
                        llUserNameCheck.setVisibility(View.GONE);
                    }else {
                        llUserNameCheck.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(getString(R.string.error_message_no_internet));
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The result is set after super.onBackPressed, which is the same order as the other edit
        // screens.
        super.onBackPressed();
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditUsername");
    }

}
