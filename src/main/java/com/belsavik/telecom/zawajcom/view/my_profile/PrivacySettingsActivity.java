/*
 * Loads the signed-in user's privacy flag from the server, shows it in a checkbox, and sends the
 * checkbox state back when the user changes it or taps done. Both the read and the write take the
 * user id from shared preferences under "user_id". The justEnterScreen flag keeps the setChecked
 * call made while loading from being sent back as an update, and only a successful parse clears
 * it. The server value "2" maps to checked and anything else to unchecked, and setPrivacySettings
 * writes "2" or "1" the same way.
 */
package com.belsavik.telecom.zawajcom.view.my_profile;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.managers.ParserManager;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingsActivity extends BaseFragmentActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{

	private ImageView iv_back, iv_icon, iv_done;
	private CheckBox cB_privacy;
	private String active_privacy;
	private User user;
	/**
	 * Stays true if the load fails or its JSON cannot be parsed. Checkbox toggles are then not
	 * sent, and only the done button still writes.
	 */
	private boolean justEnterScreen = true;
	ParserManager parserManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SampleUtil.setStatusBarColor(this, this, R.color.light_gray);

		setContentView(R.layout.activity_privacy_settings);
		init();
		setLitener();

		user = new User();
		// Must exist before getPrivacySettings runs, because the response callback uses it to
		// parse the user.
		parserManager = new ParserManager(mContext);
		getPrivacySettings();
	}

	private void getPrivacySettings() {

		String userId = mSharedPreferences.GetStringPreferences("user_id", "");

		vShowProgressDialog(getString(R.string.general_Loading), true);

		mServerManager.getUserDetails(userId, new ResponseListener() {

			@Override
			public void onSuccessResponse(ServerResponse response) {
				vRemoveProgressDialog();
				try {
					user = new User();
					// The response data is parsed again from its string form, and the "user_data"
					// object goes to the parser. A missing key throws JSONException, which is
					// caught below and leaves the checkbox unchanged.
					JSONObject jsonObject = new JSONObject(response.getData().toString()).getJSONObject("user_data");
					user = parserManager.parseUser(jsonObject);

					// Example: "2" gives checked, while "1" or any other value gives unchecked.
					if (user.getActive_privacy().equals("2")) {
						cB_privacy.setChecked(true);
					} else {
						cB_privacy.setChecked(false);
					}

					// From now on, checkbox changes come from the user and are sent to the server
					justEnterScreen = false;

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailedResponse(ServerResponse response) {
				super.onFailedResponse(response);
				vRemoveProgressDialog();
				showToast("تأكد من إتصالك بالإنترنت");
			}
		});
	}

	private void init() {
		iv_back = (ImageView) findViewById(R.id.toolbar_chat_back_image);
		iv_icon = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
		iv_icon.setImageResource(R.drawable.edit_images);
		cB_privacy = (CheckBox) findViewById(R.id.privacySettingsActivity_ShowMyAccountToOthers_CheckBox);
		iv_done = (ImageView) findViewById(R.id.iv_done);
	}

	private void setLitener() {
		iv_back.setOnClickListener(this);
		cB_privacy.setOnCheckedChangeListener(this);
		iv_done.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_chat_back_image:
			finish();
			break;
		case R.id.iv_done:
			// Sends the current checkbox state and closes at once without waiting for the server.
			// The reply is handled by the callback after the screen has begun to close.
			setPrivacySettings();
			finish();
			break;
		default:
			break;
		}
	}

	private void setPrivacySettings() {
		vShowProgressDialog(getString(R.string.general_PleaseWait), true);
		String userId = mSharedPreferences.GetStringPreferences("user_id", "");

		// Checked becomes "2" and unchecked becomes "1", the same mapping used when loading.
		if (cB_privacy.isChecked()) {
			active_privacy = "2";
		} else {
			active_privacy = "1";
		}

		mServerManager.update_privacy_settings(userId,active_privacy, new ResponseListener() {

			@Override
			public void onSuccessResponse(ServerResponse response) throws JSONException {
				vRemoveProgressDialog();
				if (cB_privacy.isChecked()) {
					showToast(getString(R.string.show_my_account_start));
				}else{
					showToast(getString(R.string.show_my_account_stoped));
				}
			}

			@Override
			public void onFailedResponse(ServerResponse response) {
				vRemoveProgressDialog();
				super.onFailedResponse(response);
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
		// Reports a screen view named "PrivacySettings" on every resume, including the first.
		AnalyticsUtil.GoogleAnalyticsSendScreenViewed(PrivacySettingsActivity.this, "PrivacySettings");

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.privacySettingsActivity_ShowMyAccountToOthers_CheckBox:
			// Ignores changes made while the first load applies the server value. Every later
			// toggle is written at once.
			if (justEnterScreen == false) {
				setPrivacySettings();
			}
		default:
			break;
		}
	}
}
