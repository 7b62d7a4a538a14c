/*
 * Lets the user pick a body height on a vertical slider and returns the edited user to the caller.
 * The user arrives in the "user_object" extra, or a new empty user is used if there are no extras.
 * The stored height sets the slider's start position, and the label under it follows every slider
 * change. Done returns the user with the new height under RESULT_OK only when the slider is above
 * zero. Back, the toolbar back image, and Done at zero all return RESULT_CANCELED without the
 * user.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.custome.VerticalSeekBar;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

/**
 * The user field is set once in onCreate and changed only when Done succeeds.
 */
public class EditMyTallActivity extends BaseFragmentActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView imgDone;
    private VerticalSeekBar sB_Tall;
    private TextView txt_Tall;
    private ImageView imgBack;
    private ImageView img_icon;
    private User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_tall);
        addToolbar(R.id.toolbar_chat, null);
        SampleUtil.setSystemBarTheme(this, true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The same key is used for the result extra, so the caller gets the edited user back
            // under the name it sent.
            user = (User) getIntent().getExtras().getSerializable("user_object");
        } else
            user = new User();
        init();
        setLitener();
        // Forcing left-to-right keeps the slider's direction the same under right-to-left layouts.
        ViewCompat.setLayoutDirection(sB_Tall, View.LAYOUT_DIRECTION_LTR);

        // The stored height is a string that may have a decimal part, and it is truncated toward
        // zero. For example, "172.6" becomes 172. The label reads getProgress rather than the
        // parsed value, so if the slider clamps an out-of-range value, the label shows the clamped
        // number.
        if (!SampleUtil.isNullOrEmpty(user.getBody_height())) {
            sB_Tall.setProgress((int) Double.parseDouble(user.getBody_height()));
            txt_Tall.setText(String.valueOf(sB_Tall.getProgress()) + "\n" + "سم ");
        } else {
            sB_Tall.setProgress(0);
            txt_Tall.setText(String.valueOf(sB_Tall.getProgress()) + "\n" + "سم ");
        }
    }

    private void init() {
        imgDone = (ImageView) findViewById(R.id.editMyTallActivity_done_ImageView);
        img_icon = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
        img_icon.setImageResource(R.drawable.edit_images);
        imgBack = (ImageView) findViewById(R.id.toolbar_chat_back_image);
        sB_Tall = (VerticalSeekBar) findViewById(R.id.editMyTallActivity_tall_seekbar);
        txt_Tall = (TextView) findViewById(R.id.editMyTallActivity_tall_textView);
    }

    private void setLitener() {
        // The listener is attached before onCreate sets the progress, so that setProgress also
        // reaches onProgressChanged.
        sB_Tall.setOnSeekBarChangeListener(this);
        imgDone.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs for changes from dragging and from code alike, so the label always matches the
        // slider.
        txt_Tall.setText( String.valueOf(progress) + "\n" + "سم ");

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        txt_Tall.setText( String.valueOf(seekBar.getProgress()) + "\n" + "سم ");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editMyTallActivity_done_ImageView: {

                // Zero is treated as "no height chosen" and cancels instead of saving. A progress
                // of 172 is stored as the string "172", without a decimal part.
                if (sB_Tall.getProgress() > 0) {
                    user.setBody_height(String.valueOf(sB_Tall.getProgress()));
                    Intent intent = new Intent();
                    intent.putExtra("user_object", user);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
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
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditTallness");
    }
}
