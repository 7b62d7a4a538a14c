/*
 * Lets the user request a password reset by email over a full-screen looping background video. The
 * video is set up on every onStart and sized to the display. A click on the underlined label reads
 * the email field and calls mServerManager.resetPasswordRequest with a progress dialog shown. Both
 * server callbacks close the dialog and show a toast. The flag_request field makes sure only one
 * request is pending at a time. A text watcher marks the field with an error while its text is not
 * a valid email address, and onResume reports a screen view to analytics.
 */
package com.belsavik.telecom.zawajcom.view.forget_password;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;

import org.json.JSONException;

public class ForgetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView forgetPasswordActivity_Done_imageView;
    private EditText forgetPasswordActivity_Email_EditText;
    /**
     * Set to true when a reset request is sent and back to false in either callback, so taps while
     * a request is pending send nothing.
     */
    private boolean flag_request;
    SimpleDraweeView backgroundGif;
    VideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN moves the window up so the focused email field stays visible above the
        // keyboard, instead of resizing the layout over the full-screen video.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A fully transparent color, so the window draws no background of its own.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_forget_password);
        init();
        handleEmailTextChanges();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the video path is set again and playback restarts whenever the
        // activity comes back into view.
        setBackgroundGif();
    }

    private void setBackgroundGif() {
        video = (VideoView) this.findViewById(R.id.video);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stretches the video view to the full display size in pixels; the cast needs the view's
        // parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) video
                .getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        params.leftMargin = 0;
        video.setLayoutParams(params);
        // This color covers the view until the video is prepared, and onPrepared then clears it to
        // transparent so the frames show.
        video.setBackgroundColor(ContextCompat.getColor(mContext, R.color.seekThumb));
        String uriPath = "android.resource://"+getPackageName()+"/"+R.raw.background_video;
        video.setVideoPath(uriPath);
        // Starting again on completion makes the background video loop endlessly.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                video.start();
            }
        });
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                video.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        video.start();
    }

    private void init() {
        forgetPasswordActivity_Email_EditText = (EditText) findViewById(R.id.forgetPasswordActivity_userNameOrEmail_EditText);
        forgetPasswordActivity_Done_imageView = (TextView) findViewById(R.id.forgetPasswordActivity_Done_Button);
        SpannableString s = new SpannableString("إستعادة كلمة المرور ");
        // Underlines the whole label, from index 0 to its length.
        s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
        forgetPasswordActivity_Done_imageView.setText(s);
        forgetPasswordActivity_Done_imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetPasswordActivity_Done_Button: {
                String email = forgetPasswordActivity_Email_EditText.getText().toString();
                // The text is sent exactly as typed, even when empty. The email check in
                // handleEmailTextChanges only shows an error and does not block the request.
                if(!flag_request) {
                    resetPassword_Request(email);
                }
                break;
            }
            default:
                break;
        }
    }

    private void resetPassword_Request(String email) {
        flag_request=true;
        vShowProgressDialog(getString(R.string.please_wait), true);
        mServerManager.resetPasswordRequest(email, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse mServerResponse) throws JSONException {

                // The flag is cleared in both callbacks so the user can send again after any
                // response.
                flag_request=false;
                vRemoveProgressDialog();
                showToast("تم ارسال رسالة اعادة ظبط كلمة السر الى بريدك الالكتروني", true);

            }

            @Override
            public void onFailedResponse(ServerResponse mServerResponse) {
                super.onFailedResponse(mServerResponse);
                flag_request=false;
                vRemoveProgressDialog();
                showToast("البريد الإلكتروني غير صحيح", true);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes this screen; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }


    private void handleEmailTextChanges() {
        forgetPasswordActivity_Email_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole field text is matched against Android's EMAIL_ADDRESS pattern after
                // every edit. On a mismatch the error is set on the field.
                if (!Patterns.EMAIL_ADDRESS.matcher(forgetPasswordActivity_Email_EditText.getText().toString()).matches()) {
                    forgetPasswordActivity_Email_EditText.setError(getString(R.string.email_is_not_valid));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name "ForgotPassword" each time the activity resumes.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "ForgotPassword");

    }
}
