/*
 * Lets the user pick one of sixteen avatars, either during registration or when editing a profile,
 * and sends the choice to the server as a profile update. onCreate takes the User from the intent
 * extras, or builds one from the stored user id. It then fills a four-column grid whose avatar
 * arrays depend on the user's gender. A tap records the grid position, and "done" turns that
 * position into an avatar id before calling updateProfile. On success, edit mode saves changed
 * fields locally and opens profile settings, while registration mode shows a blocking dialog that
 * leads to the main screen.
 */
package com.belsavik.telecom.zawajcom.view.registration_act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.adapters.AvatarR7RecyclerAdapter;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.MyProfileSettingsActivity;

public class RegistrationActivityP7 extends BaseFragmentActivity implements View.OnClickListener, AvatarR7RecyclerAdapter.ItemClickListener {

    private User user;
    /**
     * Avatar ids "1" to "16" for the male set and "17" to "32" for the other set, index-aligned
     * with the two drawable arrays below and handed to the adapter together with them.
     */
    private String[] data;
    private int[] unSelectedAvatars;
    private int[] avatars;
    private Button btnDone, btnCancel;
    private Dialog dlg_done;
    private ImageView backButton;
    private ImageView dialogDoneImageView;
    private AvatarR7RecyclerAdapter adapter;
    /**
     * Stays null until a cell is tapped, and a null value stops updateProfileRequest from sending
     * anything; later taps overwrite it, so the last tapped position wins.
     */
    private Integer selectedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_p7);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            user = (User) bundle.getSerializable("user_object");

            // In edit mode, an email or username equal to the stored login value is blanked, so
            // the request carries only changed values and saveToSharedPreferences later skips the
            // blank ones, leaving the stored values in place.
            if (getIntent().hasExtra("EditProfile")) {
                if (user.getEmail().equals(mSharedPreferences.GetStringPreferences("email", ""))) {
                    user.setEmail("");
                }
                if (user.getUsername().equals(mSharedPreferences.GetStringPreferences("login_username", ""))) {
                    user.setUsername("");
                }
            }
        } else {
            // Without extras, the only field filled in is the id read from shared preferences.
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }

        // Must run before setListeners, because setListeners uses dialogDoneImageView, which is
        // assigned only here.
        initSuccessfulDialog();
        setListeners();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;

        initButtons();
        // Must run before the adapter is built at the end of onCreate, since the adapter receives
        // the three arrays it fills.
        initStaticArrays();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gridRecyclerView);
        int numberOfColumns = 4;
        recyclerView.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
        // The screen width is passed along with the arrays for the adapter to use.
        adapter = new AvatarR7RecyclerAdapter(this, data, unSelectedAvatars, avatars, widthPixels);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initButtons() {
        btnDone = (Button) findViewById(R.id.iv_done);
        btnCancel = (Button) findViewById(R.id.iv_cancel);
        backButton = (ImageView) findViewById(R.id.toolbar_back_image);

        btnDone.setOnClickListener(RegistrationActivityP7.this);
        btnCancel.setOnClickListener(RegistrationActivityP7.this);
        backButton.setOnClickListener(RegistrationActivityP7.this);
    }

    private void initSuccessfulDialog() {
        // The dialog is built once here and shown only after a successful registration update; its
        // image view is the exit to the main screen.
        dlg_done = new Dialog(mContext);
        dlg_done.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg_done.setContentView(R.layout.dialog_done);
        dlg_done.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogDoneImageView = (ImageView) dlg_done.findViewById(R.id.doneDialog_ImageView);
    }

    private void setListeners() {
        dialogDoneImageView.setOnClickListener(RegistrationActivityP7.this);
    }

    private void initStaticArrays() {
        // Only the exact value "m" selects the male set; any other gender string gets the second
        // set, so position 0 maps to "1" in one case and to "17" in the other.
        if (user.getGender().equals("m")) {
            data = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
                    "11", "12", "13", "14", "15", "16"};
            unSelectedAvatars = new int[]{R.drawable.male_ava01, R.drawable.male_ava02, R.drawable.male_ava03,
                    R.drawable.male_ava04, R.drawable.male_ava05, R.drawable.male_ava06, R.drawable.male_ava07, R.drawable.male_ava08,
                    R.drawable.male_ava09, R.drawable.male_ava10, R.drawable.male_ava11,
                    R.drawable.male_ava12, R.drawable.male_ava13, R.drawable.male_ava14,
                    R.drawable.male_ava15, R.drawable.male_ava16};
            avatars = new int[]{R.drawable.male_ava0101, R.drawable.male_ava0201, R.drawable.male_ava0301,
                    R.drawable.male_ava0401, R.drawable.male_ava0501, R.drawable.male_ava0601, R.drawable.male_ava0701, R.drawable.male_ava0801,
                    R.drawable.male_ava0901, R.drawable.male_ava1001, R.drawable.male_ava1101,
                    R.drawable.male_ava1201, R.drawable.male_ava1301, R.drawable.male_ava1401,
                    R.drawable.male_ava1501, R.drawable.male_ava1601};
        } else {
            data = new String[]{"17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28",
                    "29", "30", "31", "32"};
            unSelectedAvatars = new int[]{R.drawable.female_ava01, R.drawable.female_ava02, R.drawable.female_ava03, R.drawable.female_ava04, R.drawable.female_ava05, R.drawable.female_ava06,
                    R.drawable.female_ava07, R.drawable.female_ava08, R.drawable.female_ava09, R.drawable.female_ava10, R.drawable.female_ava11, R.drawable.female_ava12,
                    R.drawable.female_ava13, R.drawable.female_ava14, R.drawable.female_ava15, R.drawable.female_ava16};
            avatars = new int[]{R.drawable.female_ava0101, R.drawable.female_ava0201, R.drawable.female_ava0301,
                    R.drawable.female_ava0401, R.drawable.female_ava0501, R.drawable.female_ava0601, R.drawable.female_ava0701,
                    R.drawable.female_ava0801, R.drawable.female_ava0901, R.drawable.female_ava1001, R.drawable.female_ava1101, R.drawable.female_ava1201,
                    R.drawable.female_ava1301, R.drawable.female_ava1401, R.drawable.female_ava1501, R.drawable.female_ava1601};
        }
    }

    // implements AvatarR7RecyclerAdapter.ItemClickListener
    @Override
    public void onItemClick(View view, int position) {
        Log.i("TAG", "You clicked number " + adapter.getItem(position) + ", which is at cell position " + position);
        // Only the position is kept here; the avatar id is looked up from it when "done" is
        // pressed.
        adapter.updateAvatars(position);
        selectedImage = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_done:
                updateProfileRequest(user);
                break;

            case R.id.iv_cancel:
                // Cancel clears the whole task and restarts at MainActivity without sending any
                // update.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;

            case R.id.toolbar_back_image:
                onBackPressed();
                break;

            case R.id.doneDialog_ImageView:
                // Same navigation as cancel, but reached from the completion dialog after a
                // successful registration update.
                Intent mainIntent = new Intent(mContext, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                finish();
                break;
        }
    }

    private void updateProfileRequest(User user) {
        // check if any avatar was selected
        if (selectedImage != null) {
            // The avatar id comes from the adapter at the stored position, for example data "3"
            // for position 2 in the male set.
            user.setImageAvatarId(adapter.getItem(selectedImage));
            vShowProgressDialog(getString(R.string.please_wait), true);
            mServerManager.updateProfile(user, 2, true, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    // The reply can arrive after the screen has closed, so no UI work is done once
                    // the activity is destroyed or finishing.
                    if (isDestroyed() || isFinishing())
                        return;

                    // Settings are opened before the local save and finish, so the user lands on
                    // the profile settings screen instead of the previous one.
                    if (getIntent().hasExtra("EditProfile")) {
                        Intent intent = new Intent(RegistrationActivityP7.this, MyProfileSettingsActivity.class);
                        startActivity(intent);

                        saveToSharedPreferences();

                        showToast(getString(R.string.data_modified));
                        finish();
                    } else {
                        // This branch reads a static field on RegistrationActivityP6 and shows the
                        // dialog only while that activity is not finishing; the dialog cannot be
                        // cancelled, so its image is the only way forward.
                        if (!RegistrationActivityP6.registrationActivityP6.isFinishing()) {
                            dlg_done.setCanceledOnTouchOutside(false);
                            dlg_done.setCancelable(false);
                            dlg_done.show();
                            vRemoveProgressDialog();
                            // The registration analytics event is sent only in this branch, after
                            // the dialog is shown.
                            AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "RegistrationNewUser", "NewUser", "NewUser", "1");
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    // The shared failure handling runs first, and then the progress dialog is
                    // closed so the user can try again.
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                }
            });

        } else {
            // With nothing selected, a prompt is shown and no request is made.
            showToast(getString(R.string.select_your_avatar_photo));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen-view event is sent on every resume, not only on first creation.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "ChooseAvatar ");
    }

    /**
     * Each stored value is overwritten only when the user object carries a non-empty value, so
     * blanked or missing fields keep what is already saved.
     */
    private void saveToSharedPreferences() {
        // update username
        if (!SampleUtil.isNullOrEmpty(user.getUsername())) {
            mSharedPreferences.SetStringPreferences("login_username", user.getUsername());
        }
        // update email
        if (!SampleUtil.isNullOrEmpty(user.getEmail())) {
            mSharedPreferences.SetStringPreferences("email", user.getEmail());
        }
        // update password
        if (!SampleUtil.isNullOrEmpty(user.getPassword())) {
            // The password is stored only in hashed form.
            mSharedPreferences.SetStringPreferences("password", SampleUtil.hashPassword(user.getPassword()));
        }
        // update subscription packages
        if (!SampleUtil.isNullOrEmpty(user.getPackages_type())) {
            mSharedPreferences.SetStringPreferences("user_subscription", user.getPackages_type());
            // The remaining-messages count is saved only together with a non-empty package type.
            mSharedPreferences.SetStringPreferences("remaining_messages", user.getRemaining_direct_messages());
        }

        // Requests fresh user details for the stored id with a null listener, so nothing in this
        // class handles the reply.
        mServerManager.getUserDetails(mSharedPreferences.GetStringPreferences("user_id", ""), null);
    }
}
