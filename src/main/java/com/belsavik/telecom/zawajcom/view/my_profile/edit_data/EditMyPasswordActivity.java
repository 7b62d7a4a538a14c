/*
 * Validates a password change on the device and returns the User with the new password set. A
 * TextWatcher scores the new password against regex tiers and shows the score in a progress bar,
 * which becomes visible once the field gets focus. Done checks the fields in a fixed order: an
 * empty current or new field cancels, while the other failures show a field error and keep the
 * screen open. Cancel, the toolbar back arrow and system back each return RESULT_CANCELED without
 * data.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.edit_data;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

public class EditMyPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText et_CurrentPassword, et_NewPassword, et_ConfirmNewPassword;
	private ImageView imgDone, img_icon,imgBack;
	private ImageView txt_cancel;
	private TextView txt_title;
	private User user;
	private ProgressBar pbPassStrength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_my_password);
		addToolbar(R.id.toolbar_chat , null);
		SampleUtil.setSystemBarTheme(this, true);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			user = (User) bundle.getSerializable("user_object");
		else
			user = new User();
		init();
		setListeners();
		// Both handlers use views bound in init, so they must run after it.
		handlePasswordTextChanges();
		handlePasswordFocusShowProgress();
	}

	private void init() {
		imgDone = (ImageView) findViewById(R.id.editMyPassword_done_Image);
		txt_cancel = (ImageView) findViewById(R.id.editMyPassword_cancel_Image);
		txt_cancel.setVisibility(View.VISIBLE);
		img_icon = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
		img_icon.setImageResource(R.drawable.edit_images);
		imgBack = (ImageView) findViewById(R.id.toolbar_chat_back_image);
		et_CurrentPassword = (EditText) findViewById(R.id.editMyPassword_CurrentPassword_EditText);
		et_NewPassword = (EditText) findViewById(R.id.editMyPassword_NewPassword_EditText);
		et_ConfirmNewPassword = (EditText) findViewById(R.id.editMyPassword_ConfirmNewPassword_EditText);
		pbPassStrength = (ProgressBar) findViewById(R.id.editMyPassword_pass_strength_progress);
	}

	private void setListeners() {
		imgDone.setOnClickListener(this);
		txt_cancel.setOnClickListener(this);
		imgBack.setOnClickListener(this);
	}

	private void handlePasswordFocusShowProgress() {

		et_NewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The bar is only shown when the field gains focus. Nothing hides it again when
				// focus is lost.
				if (hasFocus == true) {

					pbPassStrength.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	private void handlePasswordTextChanges() {

		et_NewPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Scores the trimmed field text, not the editable it was given.
				String pass = et_NewPassword.getText().toString().trim();

				// Text outside 8 to 12 characters resets the bar to 0. Every tier pattern also
				// requires 8 to 12 characters, so passwordStrength then matches nothing and leaves
				// the bar at 0 with its last color.
				if (pass.length() < 8 || pass.length() > 12) {
					pbPassStrength.setProgress(0);
				}

				passwordStrength(pass);
			}
		});

	}

	/**
	 * Tiers are tested from narrowest to widest, and the first match wins. "ABCDEFGH" gives 20 in
	 * red, "Abcdefgh" gives 40 in orange, "Abcdefg1" gives 60 in green, and "Abcdef1!" gives 100
	 * in green.
	 */
	private void passwordStrength(String password) {

		if (SampleUtil.regixMatcher(password, "^[A-Z]{8,12}$")) {
			pbPassStrength.setProgress(20);
			pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.red), PorterDuff.Mode.SRC_IN);

		} else if (SampleUtil.regixMatcher(password, "^[A-Za-z]{8,12}$")) {
			pbPassStrength.setProgress(40);
			pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.orange), PorterDuff.Mode.SRC_IN);
		} else if (SampleUtil.regixMatcher(password, "^[A-Za-z\\d]{8,12}$")) {
			pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.green), PorterDuff.Mode.SRC_IN);
			pbPassStrength.setProgress(60);
		} else if (SampleUtil.regixMatcher(password,
				"^[A-Za-z\\d\\W_]{8,12}$")) {
			pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.green), PorterDuff.Mode.SRC_IN);
			pbPassStrength.setProgress(100);

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.editMyPassword_done_Image:
				// An empty current or new password is treated as giving up: it shows a toast and
				// returns RESULT_CANCELED instead of flagging the field.
				if (SampleUtil.isNullOrEmpty(et_CurrentPassword.getText().toString())) {
					showToast(getString(R.string.password_not_changed));
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
				} else if (SampleUtil.isNullOrEmpty(et_NewPassword.getText().toString())) {
					showToast(getString(R.string.password_not_changed));
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
				} else if (!SampleUtil.isPasswordOf(mSharedPreferences.GetStringPreferences("password", ""), et_CurrentPassword.getText().toString())) {
					et_CurrentPassword.setError(getString(R.string.current_password_is_wrong));
				} else if (et_NewPassword.getText().toString().equals(et_CurrentPassword.getText().toString())) {
					et_NewPassword.setError("هذه بلفعل كلمة السر الحالية");
				} else if (SampleUtil.isNullOrEmpty(et_ConfirmNewPassword.getText().toString())) {
					et_ConfirmNewPassword.setError(getString(R.string.confirm_new_password));
				} else if (!et_NewPassword.getText().toString().equals(et_ConfirmNewPassword.getText().toString())) {
					et_ConfirmNewPassword.setError(getString(R.string.new_password_not_correct));
				} else {
					// The untrimmed text is stored, while the strength bar scores the trimmed
					// text.
					user.setPassword(et_NewPassword.getText().toString());
					Intent intent = new Intent();
					intent.putExtra("user_object", user);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.editMyPassword_cancel_Image: {
				// Only the cancel icon shows the not-changed toast. The back arrow cancels without
				// a message.
				showToast(getString(R.string.password_not_changed));
				Intent i = new Intent();
				setResult(RESULT_CANCELED, i);
				finish();
			}
			break;
			case R.id.toolbar_chat_back_image: {
				Intent i = new Intent();
				setResult(RESULT_CANCELED, i);
				finish();
			}
			break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent();
		setResult(RESULT_CANCELED, i);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a screen view under this name on each resume.
		AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this,"EditPassword");
	}


}
