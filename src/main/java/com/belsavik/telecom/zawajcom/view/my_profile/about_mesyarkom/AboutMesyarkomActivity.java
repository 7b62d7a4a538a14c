/*
 * Shows an about screen with the installed version name, rows that open the terms and privacy
 * pages, an email contact action and a back button. Both document rows open
 * TermsAndConditionsActivity and pass a ScreenType extra under "screenType", which tells it which
 * page to load. The toolbar back image opens MyProfileSettingsActivity and finishes this screen,
 * while the system back key only finishes it. init finds the views before setListeners and
 * getVersionInfo use them.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.about_mesyarkom;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.my_profile.MyProfileSettingsActivity;

public class AboutMesyarkomActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private TextView txt_VersionNumber;
	private ImageView img_back,img_MiddleIcon;
	private RelativeLayout rlt_PrivacyPolicy , rlt_TermsAndConditions , rlt_ContactUs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SampleUtil.setStatusBarColor(this, this, R.color.light_gray);		
		setContentView(R.layout.activity_about_mesyarkom);
		
		addToolbar(R.id.toolbar_profile, null);
		init();
		setListeners();
		getVersionInfo();
		
	}
	
	private void init() {
		img_MiddleIcon = (ImageView) findViewById(R.id.toolbar_logo);
		img_MiddleIcon.setImageResource(R.drawable.exclamation);
		img_back = (ImageView) findViewById(R.id.toolbar_back_image);
		
		txt_VersionNumber = (TextView) findViewById(R.id.aboutMesyarkomActivity_version_number_TextView);
		rlt_PrivacyPolicy = (RelativeLayout) findViewById(R.id.aboutMesyarkomActivity_PrivacyPolicySideArrow_rlt);
		rlt_TermsAndConditions = (RelativeLayout) findViewById(R.id.aboutMesyarkomActivity_TermsAndConditionsSideArrow_rlt);
		rlt_ContactUs = (RelativeLayout) findViewById(R.id.aboutZawajcomActivity_ContactUsSideArrow_rlt);
	}

	private void setListeners() {
		img_back.setOnClickListener(this);
		txt_VersionNumber.setOnClickListener(this);
		rlt_PrivacyPolicy.setOnClickListener(this);
		rlt_TermsAndConditions.setOnClickListener(this);
		rlt_ContactUs.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View view) { 
		Intent intent;
		switch (view.getId()) {
		case R.id.toolbar_back_image:
			// Starts the profile settings screen again instead of returning to whatever lies
			// beneath, then finishes this one.
			intent = new Intent(mContext, MyProfileSettingsActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.aboutMesyarkomActivity_TermsAndConditionsSideArrow_rlt:
			 intent = new Intent(mContext, TermsAndConditionsActivity.class);
			 // The key must be "screenType" for the receiving activity's getExtras to read it.
			 intent.putExtra("screenType" , Constants.ScreenType.TermsAndConditions);
			 startActivity(intent);
			break;
		case R.id.aboutMesyarkomActivity_PrivacyPolicySideArrow_rlt:
			 intent = new Intent(mContext, TermsAndConditionsActivity.class);
			 intent.putExtra("screenType" , Constants.ScreenType.PrivacyAndPolicy);
			 startActivity(intent);
			break;
			
		case R.id.aboutZawajcomActivity_ContactUsSideArrow_rlt:
             // ACTION_SEND with a text/html type, wrapped in a chooser, lets the user pick any app
             // that can handle it. The recipient and subject are filled in and the body is left
             // empty.
             Intent email = new Intent(Intent.ACTION_SEND);
             email.setType("text/html");
             email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@site.example"});
             email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Zawajcom");
             startActivity(Intent.createChooser(email, "Send Email"));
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
	
	private void getVersionInfo(){
		// Starts empty, so if the package lookup fails the label still shows: the version label,
		// then ": ", then nothing.
		String versionName="";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		txt_VersionNumber.setText(String.format(getString(R.string.version) + ": " + versionName));
		 
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		// Reports a screen view named "AboutApp" on each resume.
		AnalyticsUtil.GoogleAnalyticsSendScreenViewed(AboutMesyarkomActivity.this, "AboutApp");
	}

}
