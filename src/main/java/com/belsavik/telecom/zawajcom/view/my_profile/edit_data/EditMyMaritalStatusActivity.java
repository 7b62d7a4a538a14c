/*
 * Edits a user's marital status and whether they have children, then hands the edited User back to
 * the screen that opened this one. onCreate takes the serialized User from the "user_object"
 * extra, or starts from an empty User, then binds views, attaches listeners and pre-checks buttons
 * from the stored codes. Each radio change writes the status code ("1" to "4") and the children
 * code ("1", "2" or "-1") straight into that User. flag_HaveChildLastChoise carries the last
 * children answer across status changes. Done returns the User with RESULT_OK, and back returns
 * RESULT_CANCELED with no data.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

public class EditMyMaritalStatusActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup_CheckChildrens, radioGroup_CheckStatus, radioGroup_CheckStatus2;

	private RadioButton radioB_single, radioB_married, radioB_divorced, radioB_widow, radioB_HaveChildrens, radioB_NoChildrens;
	private ImageView imgDone, img_icon , imgBack ;
	private TextView txt_title, txt_DoYouHaveChildrens;
	private User user;
	/**
	 * Holds the last children answer: "1" for no children, "2" for having children, "-1" before
	 * any answer. It is copied into the User each time married, divorced or widowed is chosen.
	 */
	private String flag_HaveChildLastChoise = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_my_marital_status);
		addToolbar(R.id.toolbar_chat , null);
		SampleUtil.setSystemBarTheme(this, true);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			user = (User) bundle.getSerializable("user_object");
		else
			user = new User();
		// init must run first because the next two calls use its views. Listeners are attached
		// before setData, so the setChecked calls in setData fire onCheckedChanged and write the
		// same codes back into user. For example, status "2" with kids "1" checks No children
		// (have_kids "1", flag "1") and then Married (status "2", have_kids "1").
		init();
		setLitener();
		setData();
	}

	private void setData(){

		// A null, empty or "-1" status leaves every button unchecked and the flag at "-1".
		if(SampleUtil.isNullOrEmpty(user.getMarital_status()) ||user.getMarital_status().equals("-1"))
			return;

		if(user.getMarital_status().equals("1")){
			radioGroup_CheckChildrens.setVisibility(View.GONE);
			radioB_single.setChecked(true);
		}
		if(user.getMarital_status().equals("2")){
			// For statuses "2", "3" and "4", the stored children code goes into the flag before
			// the status button is checked. The status listener then copies the restored answer
			// rather than "-1".
			if(!SampleUtil.isNullOrEmpty(user.getHave_kids())){
				flag_HaveChildLastChoise = user.getHave_kids();
				setHaveKidsData();
			}
			radioGroup_CheckChildrens.setVisibility(View.VISIBLE);
			radioB_married.setChecked(true);
		}
		if(user.getMarital_status().equals("3")){
			if(!SampleUtil.isNullOrEmpty(user.getHave_kids())){
				flag_HaveChildLastChoise = user.getHave_kids();
				setHaveKidsData();
			}
			radioGroup_CheckChildrens.setVisibility(View.VISIBLE);
			radioB_divorced.setChecked(true);
		}
		if(user.getMarital_status().equals("4")){
			if(!SampleUtil.isNullOrEmpty(user.getHave_kids())){
				flag_HaveChildLastChoise = user.getHave_kids();
				setHaveKidsData();
			}
			radioGroup_CheckChildrens.setVisibility(View.VISIBLE);
			radioB_widow.setChecked(true);
		}
	}

	/**
	 * Maps "1" to No children and "2" to Have children. Any other code leaves both buttons
	 * unchecked.
	 */
	private void setHaveKidsData(){
		if(!SampleUtil.isNullOrEmpty(user.getHave_kids())){
			if(flag_HaveChildLastChoise.equals("1")){
				radioB_NoChildrens.setChecked(true);
				flag_HaveChildLastChoise = "1";
			}else if(flag_HaveChildLastChoise.equals("2")){
				radioB_HaveChildrens.setChecked(true);
				flag_HaveChildLastChoise = "2";
			}
		}
	}


	private void init() {
		imgDone = (ImageView) findViewById(R.id.editMyMaritalStatus_done_ImageView);
		img_icon = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
		imgBack = (ImageView) findViewById(R.id.toolbar_chat_back_image);
		img_icon.setImageResource(R.drawable.edit_images);
		radioGroup_CheckChildrens = (RadioGroup) findViewById(R.id.editMyMaritalStatus_CheckChildrens_RadioGroup);
		radioGroup_CheckStatus = (RadioGroup) findViewById(R.id.editMyMaritalStatus_Checkstatus_RadioGroup);
		radioGroup_CheckStatus2 = (RadioGroup) findViewById(R.id.editMyMaritalStatus_Checkstatus_RadioGroup2);
		radioB_single = (RadioButton) findViewById(R.id.editMyMaritalStatus_single_RadioButton);
		radioB_married = (RadioButton) findViewById(R.id.editMyMaritalStatus_Married_RadioButton);
		radioB_divorced = (RadioButton) findViewById(R.id.editMyMaritalStatus_Divorced_RadioButton);
		radioB_widow = (RadioButton) findViewById(R.id.editMyMaritalStatus_widow_RadioButton);
		radioB_HaveChildrens = (RadioButton) findViewById(R.id.editMyMaritalStatus_HaveChildrens_RadioButton);
		radioB_NoChildrens = (RadioButton) findViewById(R.id.editMyMaritalStatus_NoChildrens_RadioButton);
		txt_DoYouHaveChildrens = (TextView) findViewById(R.id.editMyMaritalStatus_doYouHaveChildren_Text);

	}

	private void setLitener() {
		radioGroup_CheckStatus.setOnCheckedChangeListener(this);
		radioGroup_CheckStatus2.setOnCheckedChangeListener(this);
		radioGroup_CheckChildrens.setOnCheckedChangeListener(this);
		imgDone.setOnClickListener(this);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// One handler serves all three groups. clearCheck on a group reports a checkedId of -1,
		// which matches no case. The isChecked tests keep a status that was just unchecked from
		// writing anything.
		switch (checkedId) {
			case R.id.editMyMaritalStatus_single_RadioButton:
				if(radioB_single.isChecked()){
					// Choosing single sets have_kids to "-1" but keeps the flag. Switching next to
					// married, divorced or widowed restores the earlier answer, for example "2".
					radioGroup_CheckChildrens.setVisibility(View.INVISIBLE);
					txt_DoYouHaveChildrens.setVisibility(View.INVISIBLE);
					// Clears the second status group so that only the single status stays checked.
					radioGroup_CheckStatus2.clearCheck();
					user.setHave_kids("-1");
					user.setMarital_status("1");
				}
				break;
			case R.id.editMyMaritalStatus_Married_RadioButton:
				if(radioB_married.isChecked()){
					radioGroup_CheckChildrens.setVisibility(View.VISIBLE);
					txt_DoYouHaveChildrens.setVisibility(View.VISIBLE);
					radioGroup_CheckStatus2.clearCheck();
					user.setMarital_status("2");
					// Copies the remembered children answer, or "-1" if none was given.
					if(flag_HaveChildLastChoise.equals("1")){
						user.setHave_kids("1");
					}
					else if(flag_HaveChildLastChoise.equals("2")){
						user.setHave_kids("2");
					}
					else{
						user.setHave_kids("-1");
					}
				}
				break;
			case R.id.editMyMaritalStatus_Divorced_RadioButton:
				if(radioB_divorced.isChecked()){
					radioGroup_CheckChildrens.setVisibility(View.VISIBLE);
					txt_DoYouHaveChildrens.setVisibility(View.VISIBLE);
					// Divorced and widowed clear the first status group, while single and married
					// clear the second.
					radioGroup_CheckStatus.clearCheck();
					user.setMarital_status("3");
					if(flag_HaveChildLastChoise.equals("1")){
						user.setHave_kids("1");
					}
					else if(flag_HaveChildLastChoise.equals("2")){
						user.setHave_kids("2");
					}
					else{
						user.setHave_kids("-1");
					}
				}
				break;
			case R.id.editMyMaritalStatus_widow_RadioButton:
				if(radioB_widow.isChecked()){
					radioGroup_CheckChildrens.setVisibility(View.VISIBLE);
					txt_DoYouHaveChildrens.setVisibility(View.VISIBLE);
					radioGroup_CheckStatus.clearCheck();
					user.setMarital_status("4");
					if(flag_HaveChildLastChoise.equals("1")){
						user.setHave_kids("1");
					}
					else if(flag_HaveChildLastChoise.equals("2")){
						user.setHave_kids("2");
					}
					else{
						user.setHave_kids("-1");
					}
				}
				break;
			case R.id.editMyMaritalStatus_HaveChildrens_RadioButton:
				// A children choice updates both the User and the flag, so a later status change
				// keeps it.
				if(radioB_HaveChildrens.isChecked()){
					user.setHave_kids("2");
					flag_HaveChildLastChoise = "2";
				}
				break;
			case R.id.editMyMaritalStatus_NoChildrens_RadioButton:
				if(radioB_NoChildrens.isChecked()){
					user.setHave_kids("1");
					flag_HaveChildLastChoise = "1";
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.editMyMaritalStatus_done_ImageView:
				// Only Done puts the edited User into the result. Every other exit returns it
				// without data.
				Intent intent = new Intent();
				intent.putExtra("user_object", user);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.toolbar_chat_back_image:
				Intent i = new Intent();
				setResult(RESULT_CANCELED, i);
				finish();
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
		// Logs a screen view under this name each time the screen resumes.
		AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this,"EditMartialStatus");
	}


}
