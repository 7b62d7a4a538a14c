/*
 * Fetches the privacy policy text from the server for the stored user id and shows it as plain
 * text. The request is made in onCreate after the views are found, so the callback can write into
 * txt_PrivacyPolicy. Both the toolbar back image and the system back key close the screen.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.about_mesyarkom;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView txt_title,txt_PrivacyPolicy;
	private ImageView img_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		addToolbar(R.id.toolbar_terms_and_conditions, null);
		
		inti();
		listener();
		requestText();
	}

	private void inti() {
		txt_title = (TextView) findViewById(R.id.toolbarTermsAndConditions_title_TextView);
		txt_title.setText(getString(R.string.privacy_policy));
		img_back = (ImageView) findViewById(R.id.toolbarTermsAndConditions_back_image);
		txt_PrivacyPolicy = (TextView) findViewById(R.id.privacyPolicyActivity_text);
	}

	private void listener() {
		img_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.toolbarTermsAndConditions_back_image:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	private void requestText() {

		String userId = mSharedPreferences.GetStringPreferences("user_id", "");

		mServerManager.get_privacy_policy(userId, new ResponseListener() {

			@Override
			public void onSuccessResponse(ServerResponse response) throws JSONException {
				// The response data is cast directly to JSONObject. A missing "privacy_policy"
				// object or "desc" string throws JSONException out of the callback, and the text
				// stays empty.
				JSONObject jsonObject = ((JSONObject) response.getData()).getJSONObject("privacy_policy");
				String policyDesc = jsonObject.getString("desc");
				// Html.fromHtml reads the markup, and toString keeps only the characters, so bold,
				// links and other styling are dropped.
				txt_PrivacyPolicy.setText(Html.fromHtml(policyDesc).toString());				
			}

			@Override
			public void onFailedResponse(ServerResponse response) {
				// On failure only the base listener's handling runs. The text view stays empty and
				// this screen shows no message.
				super.onFailedResponse(response);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		AnalyticsUtil.GoogleAnalyticsSendScreenViewed(PrivacyPolicyActivity.this, "PrivacyPolicy");
	}
}
