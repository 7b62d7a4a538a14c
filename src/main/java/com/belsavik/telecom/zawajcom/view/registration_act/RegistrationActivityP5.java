/*
 * Records hair and eye choices in the registration wizard and passes the User on to
 * RegistrationActivityP6. The User comes from the "user_object" extra, or is built from the stored
 * "user_id" preference when the intent has no extras, and both fields are reset to "-1" first. One
 * onClick handles next, skip and the toolbar back button by view id. Next validates with checkAll
 * before storing the two choices, while skip forwards them as "-1".
 */
package com.belsavik.telecom.zawajcom.view.registration_act;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.custome.CheckableLinearLayout;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;

public class RegistrationActivityP5 extends BaseFragmentActivity implements OnClickListener {

	private User user;
	private ImageView ivNext;
	private ImageView backButton;
    private CheckableLinearLayout hairLayout;
    private CheckableLinearLayout eyesLayout;
	private TextView tvAnswerLater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_registration_p5);
		addToolbar(R.id.toolbar_profile, null);
		Bundle mExtras = getIntent().getExtras();
		if (mExtras != null) {
			user = (User) mExtras.getSerializable("user_object");
		} else {
			user = new User();
			user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
		}

		// Setting these before any input means skip always sends "-1" for both, and anything the
		// incoming User carried for them is discarded.
		user.setHair_color("-1");
		user.setEyes_color("-1");
		iniViews();
	
	}

	private void iniViews() {
		ivNext = (ImageView) findViewById(R.id.continueSkipLayout_next_ImageView_ID);
		tvAnswerLater = (TextView) findViewById(R.id.continueSkipLayout_skip_ImageView_ID);
		backButton = (ImageView) findViewById(R.id.toolbar_back_image);
		// The toolbar back button is routed through onClick to this class's onBackPressed, so it
		// also gets the extra finish() call.
		backButton.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		tvAnswerLater.setOnClickListener(this);
		SpannableString mSpannableString = new SpannableString("الإجابة لاحقاً");
		mSpannableString.setSpan(new UnderlineSpan(), 0, mSpannableString.length(), 0);
		tvAnswerLater.setText(mSpannableString);
        hairLayout = (CheckableLinearLayout) findViewById(R.id.layout_hair);
        eyesLayout = (CheckableLinearLayout) findViewById(R.id.layout_eyes);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.continueSkipLayout_next_ImageView_ID:
			if (checkAll()) {
                // checkAll has ruled out -1 for both layouts, so hair and eye colour are always
                // real selections on this path.
                user.setHair_color(String.valueOf(hairLayout.getSelectedTag()));
                user.setEyes_color(String.valueOf(eyesLayout.getSelectedTag()));
				Intent intent = new Intent(RegistrationActivityP5.this, RegistrationActivityP6.class);
				intent.putExtra("user_object", user);
				startActivity(intent);
			}
			break;

		case R.id.continueSkipLayout_skip_ImageView_ID:

		{
			Intent intent = new Intent(RegistrationActivityP5.this, RegistrationActivityP6.class);
			intent.putExtra("user_object", user);
			startActivity(intent);
		}
			break;
		case R.id.toolbar_back_image:
			onBackPressed();
			break;
		
		}
	}

	/**
	 * Hair is checked before eyes, and only the first missing choice produces a toast.
	 */
	private boolean checkAll() {
        if (hairLayout.getSelectedTag() == -1) {
            showToast("يجب تحديد نوع الشعر");
            return false;
        } else if (eyesLayout.getSelectedTag() == -1) {
            showToast("يجب تحديد لون العينين");
            return false;
        }
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		// Reports a screen view on every resume, including when the user returns from the next
		// screen.
		super.onResume();
		AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "RegistrationWizard5");
	}

}
