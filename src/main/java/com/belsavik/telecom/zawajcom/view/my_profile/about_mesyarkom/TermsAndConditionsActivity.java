/*
 * Shows either the terms and conditions or the privacy policy as a remote HTML page in a WebView,
 * chosen by a ScreenType extra. onCreate finds the views, reads the extra into screenType, sets
 * the title, enables JavaScript and then loads the matching page. The order matters: setTitle and
 * the branch need screenType set, and the margin scripts run after each page finishes need
 * JavaScript on. screenType is static, so every instance shares it and it holds the last value
 * read.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.about_mesyarkom;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.Constants.ScreenType;

public class TermsAndConditionsActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView txt_title;
	private WebView wbvSubject;
	private ImageView img_back;
	public static ScreenType screenType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);
		addToolbar(R.id.toolbar_terms_and_conditions, null);

		inti();
		getExtras();
		setTitle();
		listener();
		setUpWebView();
		if (screenType.equals(ScreenType.TermsAndConditions)) {
			getTermsAndConditions();
		} else {
			getPrivacyAndPolicy();
		}

	}
	
	private void setUpWebView() {
		// Needed for the javascript: URLs that each page-finished handler loads to set the body
		// margin.
		wbvSubject.getSettings().setJavaScriptEnabled(true);
	}

	private void getExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Cast to ScreenType, since the sender puts a ScreenType value under this key.
			screenType = (ScreenType) bundle.getSerializable("screenType");
		} else {
			// With no extras at all, the terms page is the default.
			screenType = ScreenType.TermsAndConditions;
		}

	}

	private void inti() {
		txt_title = (TextView) findViewById(R.id.toolbarTermsAndConditions_title_TextView);
		img_back = (ImageView) findViewById(R.id.toolbarTermsAndConditions_back_image);
		wbvSubject = (WebView) findViewById(R.id.termsAndConditionActivity_WebView);
	}

	private void setTitle() {
		if (screenType.equals(ScreenType.TermsAndConditions)) {
			txt_title.setText(getString(R.string.termsAndConditions));
		} else {
			txt_title.setText(getString(R.string.privacy_policy));
		}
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
		// No explicit finish here, so the default back handling closes the activity.
		super.onBackPressed();
	}

	private void getTermsAndConditions() {
		wbvSubject.setWebViewClient(new WebViewClient() {
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	super.onPageFinished(view, url);
	            // Add a page margin once the content has loaded
	            wbvSubject.loadUrl("javascript:document.body.style.margin=\"4%\"; void 0");
	        }
	    });
		
		wbvSubject.loadUrl("https://site.example/zawajcomapp/ArTermsConditions.html");
		
	}

	private void getPrivacyAndPolicy() {
		wbvSubject.setWebViewClient(new WebViewClient() {
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	super.onPageFinished(view, url);
	            // Same injection as the terms page, but with an 8% margin instead of 4%.
	            wbvSubject.loadUrl("javascript:document.body.style.margin=\"8%\"; void 0");
	        }
	    });
		
		wbvSubject.loadUrl("https://site.example/zawajcomapp/ArPrivacyPolicy.html");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsUtil.GoogleAnalyticsSendScreenViewed(TermsAndConditionsActivity.this, "TermsAndConditions");
	}
}
