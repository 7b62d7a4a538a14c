/*
 * Loads the signed-in user's saved partner-search preferences from the server, shows them on three
 * range seekbars and several groups of checkable images, and sends the edited preferences back.
 * onCreate binds the views, wires the listeners, seeds default range strings and then requests the
 * saved data. The response is parsed into the shared searchObject, and setData copies it into the
 * widgets. Each group's click listener unchecks its group, checks the tapped image and writes a
 * string code into searchObject. The location row opens a picker for a result, and Done fills
 * defaults in checkInfo, posts searchObject and opens the main screen on success.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.search_settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.custome.CheckableImageView;
import com.belsavik.telecom.zawajcom.managers.ParserManager;
import com.belsavik.telecom.zawajcom.object.SearchObject;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.custome_classes.MesyarkomPurchaseDialogClass;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.MyProfileSettingsActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back image, the two Done controls and the location row, and
 * as a RadioGroup listener that maps body-type ids to codes; all other widgets use the group
 * listeners declared as fields below.
 */
public class SearchSettingsActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Read from the "user_id" preference in onCreate and sent as the user id in the save request;
     * the load request reads the same preference again instead of using this field.
     */
    private String user_id;
    /**
     * Range bounds kept as strings. onCreate sets distance 0–100, age 18–100 and height 0–230,
     * setData overwrites them with non-empty server values, and the seekbar listeners overwrite
     * them on every drag. Done copies only the age and height pairs back into searchObject before
     * validating.
     */
    private String max_distanceValue, min_distanceValue, max_ageValue, min_ageValue, max_tallValue, min_tallValue;

    /**
     * imgBack is bound to the toolbar id that onClick treats as "finish", imgDone triggers the
     * save, and imgMiddleIcon is only looked up.
     */
    private ImageView imgBack, imgMiddleIcon, imgDone;

    /**
     * tvDone is a second save trigger; the txt_ fields show the chosen location and the current
     * text of the distance, age and height ranges.
     */
    private TextView tvDone, txt_CountryAndCity, txt_SearchRange, txt_AgeRange, txt_TallRange, txt_status;

    /**
     * Range pickers for distance, age and height; their listeners keep the string fields and
     * searchObject in step with the thumbs.
     */
    private CrystalRangeSeekbar seekbar_distance, seekbar_ageAverage, seekbar_tallAverage;

    // body_Type
    private CheckableImageView imgAboveAverageBody, imgAverageBody, imgAthleteBody, imgThinBody, imgAllBodyTypes;

    // Smooking
    private CheckableImageView imgSmoker, imgNotSmoker, imgDtCareForSmoke;

    // Eye Color
    private CheckableImageView imgBlackEyes, imgBlueEyes, imgBrownEyes, imgGreenEyes, imgHazelEyes, imgAllEyes;

    // Hair Color
    private CheckableImageView imgBlackHair, imgGrayHair, imgBrownHair, imgGoldHair, imgRedHair, imgBlondHair, imgWhiteHair, imgAllHairs;

    // Work Type
    private CheckableImageView imgFreeBusiness, imgGovernmentEmp, imgPrivateSector, imgWithoutWork, imgAllShapes;

    // study
    private CheckableImageView imgAverageStudy, imgPostgraduateStudy, imgAcademicStudy, imgDiplomaStudy, imgHighSchoolStudy, imgAllStudys;

    // SL
    private CheckableImageView imgLowSL, imgMiddleSL, imgAboveMiddleSL, imgHighSL, imgDtCareForSL;

    /**
     * Arrow images shown beside the chosen living-standard option. removeAllCheckedStandardLevel
     * hides them with INVISIBLE, so they keep their layout space, and the "all" option has no
     * arrow.
     */
    private ImageView imgLowArrowSL, imgMiddleArrowSL, imgAboveMiddleArrowSL, imgHighArrowSL;

    // social status
    private CheckableImageView imgSingle, imgMarried, imgDivorced, imgWidow, imgAllMaritalStatus;

    // Kids
    private CheckableImageView imgHaveChildrens, imgNoChildrens;


    // country city selector
    private RelativeLayout rlt_CountryAndCityArrow;

    /**
     * The one mutable model for the whole screen. onCreate creates an empty one so clicks have a
     * target, the load callback replaces it with the parsed server object, and the listeners write
     * into whichever instance is current. Choices written before the load response arrives are
     * therefore dropped when the parsed object replaces it.
     */
    private SearchObject searchObject;

    /**
     * Created in onCreate before the load request is sent, because the success callback uses it to
     * parse the first result row.
     */
    private ParserManager parserManager;

    /**
     * Last kids choice: "1" no children, "2" has children, "-1" (any) until a value is loaded or
     * a kids option is clicked, and after clearMartialAndKids. It lets the choice survive
     * switching between marital options.
     */
    private String flag_haveChild = "-1";

    /**
     * Holds the has-children and no-children options. Its visibility also acts as state: checkInfo
     * forces have_kids to "-1" whenever this container is GONE.
     */
    private LinearLayout lin_HaveChildrensOrNot;

    /**
     * Set to true in onActivityResult when the picked country or city differs from the values
     * loaded from the server. When it is true, setData clears marital status and kids instead of
     * restoring them.
     */
    private boolean flagISChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours the status bar before the layout is inflated; the call receives this activity
        // twice, as both arguments.
        SampleUtil.setStatusBarColor(this, this, R.color.light_gray);
        setContentView(R.layout.activity_search_settings);

        // Sets up the toolbar from the layout; this must come after setContentView so the id can
        // be found.
        addToolbar(R.id.toolbar_search_settings, null);

        // An empty model is created before the listeners are wired, so a tap before the server
        // answers still has an object to write into.
        searchObject = new SearchObject();
        // init must run before setListeners, because setListeners dereferences every view that
        // init looks up.
        init();
        setListeners();

        // Shows the label with no location until setData or onActivityResult fills in
        // "city,country".
        txt_CountryAndCity.setText(getString(R.string.search_location) + ": ");
        user_id = mSharedPreferences.GetStringPreferences("user_id", "");
        parserManager = new ParserManager(mContext);

        // Defaults used when the server leaves a bound empty. For example, if age_min is missing,
        // min_ageValue stays "18" and Done writes "18" into searchObject. If body_height_min is
        // missing, min_tallValue stays "0", and checkInfo then rejects the save until the height
        // seekbar is moved.
        min_distanceValue = "0";
        max_distanceValue = "100";
        min_ageValue = "18";
        max_ageValue = "100";
        min_tallValue = "0";
        max_tallValue = "230";

        // Starts the asynchronous load; setData runs later from the response callback, not within
        // onCreate.
        getMySearchData(mSharedPreferences.GetStringPreferences("user_id", ""));

        // Runs right after the request is issued, so the marital images are swapped before the
        // response is applied by setData.
        changeSelectImagesToFemaleOrMaleChoices();
    }

    /**
     * Chooses the marital-status drawables by the stored "user_gender". "m" gets the _f image set
     * and hides the married option, "f" gets the plain set, and any other value, including an
     * empty preference, leaves the layout's images and visibility unchanged.
     */
    private void changeSelectImagesToFemaleOrMaleChoices() {
        if (mSharedPreferences.GetStringPreferences("user_gender", "").equals("m")) {
            imgSingle.setImageResource(R.drawable.single_change_f);
            imgMarried.setImageResource(R.drawable.married_change_f);
            imgDivorced.setImageResource(R.drawable.divorced_change_f);
            imgWidow.setImageResource(R.drawable.weidow_change_f);

            imgAllMaritalStatus.setImageResource(R.drawable.all_marital_status_types__change);
            // With married hidden, a user stored as "m" can choose only single, divorced, widow or
            // all. setData can still check the hidden married image if the server returns status
            // "2".
            imgMarried.setVisibility(View.GONE);
        } else if (mSharedPreferences.GetStringPreferences("user_gender", "").equals("f")) {
            imgSingle.setImageResource(R.drawable.single_change);
            imgMarried.setImageResource(R.drawable.married_change);
            imgDivorced.setImageResource(R.drawable.divorced_change);
            imgWidow.setImageResource(R.drawable.widow_change);

            imgAllMaritalStatus.setImageResource(R.drawable.all_marital_status_types__change);
        }

    }

    /**
     * Fetches the saved preferences under a progress dialog. On success it takes the first row of
     * the "result" array, parses it into a new searchObject, snapshots the loaded country and
     * city, and calls setData. A JSONException is only printed, which leaves the default widget
     * state in place.
     */
    private void getMySearchData(final String userId) {
        vShowProgressDialog(getString(R.string.general_Loading), true);
        mServerManager.get_user_search_preferences(userId, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                // The dialog is dismissed before parsing, so a parse failure does not leave it on
                // screen.
                vRemoveProgressDialog();
                try {
                    JSONObject jsonRootObject = (JSONObject) response.getData();
                    JSONArray jsonArray = jsonRootObject.getJSONArray("result");
                    // An empty "result" array makes get(0) throw JSONException, which the catch
                    // below handles, so setData is not called.
                    JSONObject user_data = (JSONObject) jsonArray.get(0);
                    searchObject = parserManager.parseSearch(user_data);
                    // The old country and city snapshots are what onActivityResult and the save
                    // callback compare against to detect a location change.
                    searchObject.setOldSearch_country(searchObject.getSearch_country());
                    searchObject.setOldSearch_city(searchObject.getSearch_city());
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                // The base handler runs first, and the dialog is removed afterwards; the screen
                // stays open with its defaults.
                super.onFailedResponse(response);
                vRemoveProgressDialog();
            }
        });
    }


    /**
     * Looks up every widget by id. It must run after setContentView; an id missing from the layout
     * leaves its field null, and setListeners would then fail.
     */
    private void init() {
        // toolbar views
        imgMiddleIcon = (ImageView) findViewById(R.id.toolbar_search_settings_MiddleIcon_img);
        // This view is bound to the toolbar id that onClick maps to finish(), so it acts as the
        // back control.
        imgBack = (ImageView) findViewById(R.id.toolbar_search_settings_done_txt);
        tvDone = (TextView) findViewById(R.id.tvDone);

        // Have children
        imgHaveChildrens = (CheckableImageView) findViewById(R.id.searchSettingsActivity_HaveChildrens_ImageView);
        imgNoChildrens = (CheckableImageView) findViewById(R.id.searchSettingsActivity_NoChildrens_ImageView);

        // social status
        imgSingle = (CheckableImageView) findViewById(R.id.searchSettingsActivity_single_ImageView);
        imgMarried = (CheckableImageView) findViewById(R.id.searchSettingsActivity_Married_ImageView);
        imgDivorced = (CheckableImageView) findViewById(R.id.searchSettingsActivity_Divorced_ImageView);
        imgWidow = (CheckableImageView) findViewById(R.id.searchSettingsActivity_widow_ImageView);
        imgAllMaritalStatus = (CheckableImageView) findViewById(R.id.searchSettingsActivity_AllMaritalStatus_ImageView);

        // Body Type
        imgAboveAverageBody = (CheckableImageView) findViewById(R.id.searchSettingsActivity_AboveAverageBody_ImageView);
        imgAverageBody = (CheckableImageView) findViewById(R.id.searchSettingsActivity_AverageBody_ImageView);
        imgAthleteBody = (CheckableImageView) findViewById(R.id.searchSettingsActivity_AthleteBody_ImageView);
        imgThinBody = (CheckableImageView) findViewById(R.id.searchSettingsActivity_thinBody_ImageView);
        imgAllBodyTypes = (CheckableImageView) findViewById(R.id.searchSettingsActivity_AllBodyTypes_ImageView);

        // Smoking
        imgSmoker = (CheckableImageView) findViewById(R.id.searchSettingsActivity_smoker_radioButton);
        imgNotSmoker = (CheckableImageView) findViewById(R.id.searchSettingsActivity_NotSmoker_ImageView);
        imgDtCareForSmoke = (CheckableImageView) findViewById(R.id.searchSettingsActivity_DtCareForSmoke_ImageView);

        // eyes
        imgBlackEyes = (CheckableImageView) findViewById(R.id.searchSettingsActivity_BlackEyes_ImageView);
        imgBlueEyes = (CheckableImageView) findViewById(R.id.searchSettingsActivity_BlueEyes_ImageView);
        imgBrownEyes = (CheckableImageView) findViewById(R.id.searchSettingsActivity_BrownEyes_ImageView);
        imgGreenEyes = (CheckableImageView) findViewById(R.id.searchSettingsActivity_GreenEyes_ImageView);
        imgHazelEyes = (CheckableImageView) findViewById(R.id.searchSettingsActivity_HazelEyes_ImageView);
        imgAllEyes = (CheckableImageView) findViewById(R.id.searchSettingsActivity_AllEyeTypes_ImageView);

        // hair colors
        imgBlackHair = (CheckableImageView) findViewById(R.id.searchSettingsActivity_BlackHair_ImageView);
        imgGrayHair = (CheckableImageView) findViewById(R.id.searchSettingsActivity_GrayHair_ImageView);
        imgBrownHair = (CheckableImageView) findViewById(R.id.searchSettingsActivity_BrownHair_ImageView);
        imgGoldHair = (CheckableImageView) findViewById(R.id.searchSettingsActivity_GoldHair_ImageView);
        imgRedHair = (CheckableImageView) findViewById(R.id.searchSettingsActivity_RedHair_ImageView);
        imgBlondHair = (CheckableImageView) findViewById(R.id.searchSettingsActivity_BlondHair_ImageView);
        imgWhiteHair = (CheckableImageView) findViewById(R.id.searchSettingsActivity_WhiteHair_ImageView);
        imgAllHairs = (CheckableImageView) findViewById(R.id.searchSettingsActivity_AllHair_ImageView);

        // Work type
        imgFreeBusiness = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_FreeBusiness_ImageView);
        imgGovernmentEmp = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_GovernmentEmp_ImageView);
        imgPrivateSector = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_PrivateSector_ImageVIew);
        imgWithoutWork = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_WithoutWork_ImageView);
        imgAllShapes = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_AllShapes_ImageView);

        // scholarship
        imgAverageStudy = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_AverageStudy_ImageView);
        imgPostgraduateStudy = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_PostgraduateStudy_ImageView);
        imgAcademicStudy = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_AcademicStudy_ImageView);
        imgDiplomaStudy = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_DiplomaStudy_ImageView);
        imgHighSchoolStudy = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_HighSchoolStudy_ImageView);
        imgAllStudys = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_AllStudys_ImageView);

        // SL
        imgLowSL = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_LowStandardLiving_ImageView);
        // Each living-standard option is paired with its arrow image, and the listener shows the
        // arrow that matches the option checked.
        imgLowArrowSL = (ImageView) findViewById(R.id.SearchSettingsActivity_LowStandardLivingArrow_ImageView);

        imgMiddleSL = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_MiddleStandardLiving_ImageView);
        imgMiddleArrowSL = (ImageView) findViewById(R.id.SearchSettingsActivity_MiddleStandardLivingArrow_ImageView);

        imgAboveMiddleSL = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_AboveMiddleStandardLiving_ImageView);
        imgAboveMiddleArrowSL = (ImageView) findViewById(R.id.SearchSettingsActivity_AboveMiddleStandardLivingArrow_ImageView);

        imgHighSL = (CheckableImageView) findViewById(R.id.SearchSettingsActivity_HighStandardLiving_ImageView);
        imgHighArrowSL = (ImageView) findViewById(R.id.SearchSettingsActivity_HighStandardLivingArrow_ImageView);

        imgDtCareForSL = (CheckableImageView) findViewById(R.id.searchSettingsActivity_AllStandardLiving_ImageView);

        // Done image
        imgDone = (ImageView) findViewById(R.id.searchSettingsActivity_Done_image);

        // Country and city
        txt_CountryAndCity = (TextView) findViewById(R.id.searchSettingsActivity_SearchLocation_txt);
        txt_SearchRange = (TextView) findViewById(R.id.searchSettingsActivity_SearchRange_txt);
        txt_AgeRange = (TextView) findViewById(R.id.searchSettingsActivity_AgeRange_txt);
        txt_TallRange = (TextView) findViewById(R.id.searchSettingsActivity_TallRange_txt);
        txt_status = (TextView) findViewById(R.id.searchSettingsActivity_Checkstatus_txt);

        // country and city arrow
        rlt_CountryAndCityArrow = (RelativeLayout) findViewById(R.id.searchSettingsActivity_SearchLocationSideArrow_rlt);

        // the seekbar
        seekbar_distance = (CrystalRangeSeekbar) findViewById(R.id.searchSettingsActivity_SearchDistance_SeekBar);
        seekbar_ageAverage = (CrystalRangeSeekbar) findViewById(R.id.searchSettingsActivity_AgeRange_SeekBar);
        seekbar_tallAverage = (CrystalRangeSeekbar) findViewById(R.id.searchSettingsActivity_TallRange_SeekBar);

        // have children or not choices
        lin_HaveChildrensOrNot = (LinearLayout) findViewById(R.id.searchSettingsActivity_CheckChildrens_Linear);
    }

    /**
     * Attaches one shared listener per option group; each shared listener tells the options apart
     * by view id. It needs the views from init and the listener fields, which are initialised with
     * the object.
     */
    private void setListeners() {
        imgBack.setOnClickListener(this);
        tvDone.setOnClickListener(this);

        rlt_CountryAndCityArrow.setOnClickListener(this);

        // The seekbar listeners are registered before any server data is applied.
        setSeekBarsChangeListener();

        imgAboveAverageBody.setOnClickListener(BodyTypeOnClickListener);
        imgAverageBody.setOnClickListener(BodyTypeOnClickListener);
        imgAthleteBody.setOnClickListener(BodyTypeOnClickListener);
        imgThinBody.setOnClickListener(BodyTypeOnClickListener);
        imgAllBodyTypes.setOnClickListener(BodyTypeOnClickListener);

        imgSingle.setOnClickListener(SocialStatusOnClickListener);
        imgMarried.setOnClickListener(SocialStatusOnClickListener);
        imgDivorced.setOnClickListener(SocialStatusOnClickListener);
        imgWidow.setOnClickListener(SocialStatusOnClickListener);
        imgAllMaritalStatus.setOnClickListener(SocialStatusOnClickListener);

        imgHaveChildrens.setOnClickListener(KidsOnClickListener);
        imgNoChildrens.setOnClickListener(KidsOnClickListener);

        imgSmoker.setOnClickListener(SmookingOnClickListener);
        imgNotSmoker.setOnClickListener(SmookingOnClickListener);
        imgDtCareForSmoke.setOnClickListener(SmookingOnClickListener);

        imgBlackEyes.setOnClickListener(EyesColorOnClickListener);
        imgBlueEyes.setOnClickListener(EyesColorOnClickListener);
        imgBrownEyes.setOnClickListener(EyesColorOnClickListener);
        imgGreenEyes.setOnClickListener(EyesColorOnClickListener);
        imgHazelEyes.setOnClickListener(EyesColorOnClickListener);
        imgAllEyes.setOnClickListener(EyesColorOnClickListener);

        imgBlackHair.setOnClickListener(HairColorOnClickListener);
        imgGrayHair.setOnClickListener(HairColorOnClickListener);
        imgBrownHair.setOnClickListener(HairColorOnClickListener);
        imgGoldHair.setOnClickListener(HairColorOnClickListener);
        imgRedHair.setOnClickListener(HairColorOnClickListener);
        imgBlondHair.setOnClickListener(HairColorOnClickListener);
        imgWhiteHair.setOnClickListener(HairColorOnClickListener);
        imgAllHairs.setOnClickListener(HairColorOnClickListener);

        imgFreeBusiness.setOnClickListener(WorkTypeOnClickListener);
        imgGovernmentEmp.setOnClickListener(WorkTypeOnClickListener);
        imgPrivateSector.setOnClickListener(WorkTypeOnClickListener);
        imgWithoutWork.setOnClickListener(WorkTypeOnClickListener);
        imgAllShapes.setOnClickListener(WorkTypeOnClickListener);

        imgAverageStudy.setOnClickListener(StudyQualificationOnClickListener);
        imgPostgraduateStudy.setOnClickListener(StudyQualificationOnClickListener);
        imgAcademicStudy.setOnClickListener(StudyQualificationOnClickListener);
        imgDiplomaStudy.setOnClickListener(StudyQualificationOnClickListener);
        imgHighSchoolStudy.setOnClickListener(StudyQualificationOnClickListener);
        imgAllStudys.setOnClickListener(StudyQualificationOnClickListener);

        imgLowSL.setOnClickListener(LivingStandardOnClickListener);

        imgMiddleSL.setOnClickListener(LivingStandardOnClickListener);

        imgAboveMiddleSL.setOnClickListener(LivingStandardOnClickListener);

        imgHighSL.setOnClickListener(LivingStandardOnClickListener);

        imgDtCareForSL.setOnClickListener(LivingStandardOnClickListener);

        // The Done image and tvDone share the same onClick case, so both run validation and the
        // save.
        imgDone.setOnClickListener(this);
    }

    // body type listeners
    private View.OnClickListener BodyTypeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removeAllCheckedBodyType();
            switch (v.getId()) {
                case R.id.searchSettingsActivity_AboveAverageBody_ImageView:
                    imgAboveAverageBody.setChecked(true);
                    searchObject.setBody_type("1");
                    break;
                case R.id.searchSettingsActivity_AverageBody_ImageView:
                    imgAverageBody.setChecked(true);
                    searchObject.setBody_type("2");
                    break;
                case R.id.searchSettingsActivity_AthleteBody_ImageView:
                    imgAthleteBody.setChecked(true);
                    searchObject.setBody_type("3");
                    break;
                case R.id.searchSettingsActivity_thinBody_ImageView:
                    imgThinBody.setChecked(true);
                    searchObject.setBody_type("4");
                    break;
                case R.id.searchSettingsActivity_AllBodyTypes_ImageView:
                    imgAllBodyTypes.setChecked(true);
                    searchObject.setBody_type("-1");
                    break;
            }
        }
    };

    // social status onClickListeners
    private View.OnClickListener SocialStatusOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            removeAllCheckedSocialStatus();
            switch (view.getId()) {
                case R.id.searchSettingsActivity_single_ImageView:
                    imgSingle.setChecked(true);
                    // Single forces have_kids to "1" but leaves flag_haveChild untouched, so
                    // switching back to divorced restores the earlier kids choice.
                    searchObject.setHave_kids("1");
                    searchObject.setMarital_status("1");
                    lin_HaveChildrensOrNot.setVisibility(View.GONE);
                    break;
                case R.id.searchSettingsActivity_Married_ImageView:
                    imgMarried.setChecked(true);
                    searchObject.setMarital_status("2");
                    // Restores the last kids choice so switching between married, divorced and
                    // widow keeps it. The value is "-1" if no kids choice was ever loaded or
                    // clicked.
                    searchObject.setHave_kids(flag_haveChild);
                    lin_HaveChildrensOrNot.setVisibility(View.VISIBLE);
                    break;
                case R.id.searchSettingsActivity_Divorced_ImageView:
                    imgDivorced.setChecked(true);
                    searchObject.setMarital_status("3");
                    // Same restore as married: for example, after tapping has-children (flag "2"),
                    // then single, then divorced, have_kids becomes "2" again.
                    searchObject.setHave_kids(flag_haveChild);
                    lin_HaveChildrensOrNot.setVisibility(View.VISIBLE);
                    break;
                case R.id.searchSettingsActivity_widow_ImageView:
                    imgWidow.setChecked(true);
                    searchObject.setMarital_status("4");
                    searchObject.setHave_kids(flag_haveChild);
                    lin_HaveChildrensOrNot.setVisibility(View.VISIBLE);
                    break;
                case R.id.searchSettingsActivity_AllMaritalStatus_ImageView:
                    imgAllMaritalStatus.setChecked(true);
                    // have_kids is not changed here. checkInfo sets it to "-1" because the
                    // container is hidden, and updateSearchSettingsRequest sets it to "-1" again
                    // because the all-marital image is checked.
                    searchObject.setMarital_status("-1");
                    lin_HaveChildrensOrNot.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Kids group: "2" means has children and "1" means no children. The value is written both to
     * searchObject and to flag_haveChild, so the marital listener can restore it later.
     */
    private View.OnClickListener KidsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            removeAllCheckedChildsChoices();
            switch (view.getId()) {
                case R.id.searchSettingsActivity_HaveChildrens_ImageView:
                    imgHaveChildrens.setChecked(true);
                    searchObject.setHave_kids("2");
                    flag_haveChild = "2";
                    break;
                case R.id.searchSettingsActivity_NoChildrens_ImageView:
                    imgNoChildrens.setChecked(true);
                    searchObject.setHave_kids("1");
                    flag_haveChild = "1";
                    break;
            }
        }
    };

    /**
     * Smoking group codes: smoker "1", non-smoker "2", don't-care "-1". The smoker image is found
     * by the id named as a radio button but is used as a checkable image like the others.
     */
    private View.OnClickListener SmookingOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            removeAllCheckedSmookingChoises();
            switch (view.getId()) {
                case R.id.searchSettingsActivity_smoker_radioButton:
                    imgSmoker.setChecked(true);
                    searchObject.setSmooker("1");
                    break;
                case R.id.searchSettingsActivity_NotSmoker_ImageView:
                    imgNotSmoker.setChecked(true);
                    searchObject.setSmooker("2");
                    break;
                case R.id.searchSettingsActivity_DtCareForSmoke_ImageView:
                    imgDtCareForSmoke.setChecked(true);
                    searchObject.setSmooker("-1");
                    break;
            }
        }
    };

    // eyes colors onClickListeners
    private View.OnClickListener EyesColorOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removeAllCheckedEyes();
            switch (v.getId()) {
                case R.id.searchSettingsActivity_BlackEyes_ImageView:
                    imgBlackEyes.setChecked(true);
                    searchObject.setEyeColor("1");
                    break;
                case R.id.searchSettingsActivity_BlueEyes_ImageView:
                    imgBlueEyes.setChecked(true);
                    searchObject.setEyeColor("2");
                    break;
                case R.id.searchSettingsActivity_BrownEyes_ImageView:
                    imgBrownEyes.setChecked(true);
                    searchObject.setEyeColor("3");
                    break;
                case R.id.searchSettingsActivity_HazelEyes_ImageView:
                    imgHazelEyes.setChecked(true);
                    searchObject.setEyeColor("5");
                    break;
                case R.id.searchSettingsActivity_GreenEyes_ImageView:
                    imgGreenEyes.setChecked(true);
                    searchObject.setEyeColor("4");
                    break;
                case R.id.searchSettingsActivity_AllEyeTypes_ImageView:
                    imgAllEyes.setChecked(true);
                    searchObject.setEyeColor("-1");
                    break;
            }
        }
    };

    // hairs colors onClickListeners
    private View.OnClickListener HairColorOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            removeAllCheckedHairs();
            switch (view.getId()) {
                case R.id.searchSettingsActivity_BlackHair_ImageView:
                    imgBlackHair.setChecked(true);
                    searchObject.setHairColor("1");

                    break;
                case R.id.searchSettingsActivity_GrayHair_ImageView:
                    imgGrayHair.setChecked(true);
                    searchObject.setHairColor("2");
                    break;
                case R.id.searchSettingsActivity_BrownHair_ImageView:
                    imgBrownHair.setChecked(true);
                    searchObject.setHairColor("3");
                    break;
                case R.id.searchSettingsActivity_GoldHair_ImageView:
                    imgGoldHair.setChecked(true);
                    searchObject.setHairColor("4");
                    break;
                case R.id.searchSettingsActivity_RedHair_ImageView:
                    imgRedHair.setChecked(true);
                    searchObject.setHairColor("5");
                    break;
                case R.id.searchSettingsActivity_BlondHair_ImageView:
                    imgBlondHair.setChecked(true);
                    searchObject.setHairColor("6");
                    break;
                case R.id.searchSettingsActivity_WhiteHair_ImageView:
                    imgWhiteHair.setChecked(true);
                    searchObject.setHairColor("7");
                    break;
                case R.id.searchSettingsActivity_AllHair_ImageView:
                    searchObject.setHairColor("-1");
                    imgAllHairs.setChecked(true);
                    break;
            }
        }
    };

    // work type onClickListener
    private View.OnClickListener WorkTypeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            removeAllCheckedWorkTypes();
            switch (view.getId()) {
                case R.id.SearchSettingsActivity_FreeBusiness_ImageView:
                    imgFreeBusiness.setChecked(true);
                    searchObject.setWorkType("1");
                    break;
                case R.id.SearchSettingsActivity_GovernmentEmp_ImageView:
                    imgGovernmentEmp.setChecked(true);
                    searchObject.setWorkType("2");
                    break;
                case R.id.SearchSettingsActivity_PrivateSector_ImageVIew:
                    imgPrivateSector.setChecked(true);
                    searchObject.setWorkType("3");
                    break;
                case R.id.SearchSettingsActivity_WithoutWork_ImageView:
                    imgWithoutWork.setChecked(true);
                    searchObject.setWorkType("4");
                    break;
                case R.id.SearchSettingsActivity_AllShapes_ImageView:
                    imgAllShapes.setChecked(true);
                    searchObject.setWorkType("-1");
                    break;
            }
        }
    };

    // study qualification onClickListener
    private View.OnClickListener StudyQualificationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            removeAllCheckedStudyQualification();
            switch (view.getId()) {
                case R.id.SearchSettingsActivity_AverageStudy_ImageView:
                    imgAverageStudy.setChecked(true);
                    searchObject.setStudyType("1");
                    break;
                case R.id.SearchSettingsActivity_PostgraduateStudy_ImageView:
                    imgPostgraduateStudy.setChecked(true);
                    searchObject.setStudyType("2");
                    break;
                case R.id.SearchSettingsActivity_AcademicStudy_ImageView:
                    imgAcademicStudy.setChecked(true);
                    searchObject.setStudyType("3");
                    break;
                case R.id.SearchSettingsActivity_DiplomaStudy_ImageView:
                    imgDiplomaStudy.setChecked(true);
                    searchObject.setStudyType("4");
                    break;
                case R.id.SearchSettingsActivity_HighSchoolStudy_ImageView:
                    imgHighSchoolStudy.setChecked(true);
                    searchObject.setStudyType("5");
                    break;
                case R.id.SearchSettingsActivity_AllStudys_ImageView:
                    imgAllStudys.setChecked(true);
                    searchObject.setStudyType("-1");
                    break;
            }
        }
    };

    // standard lliving onClickListener
    private View.OnClickListener LivingStandardOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            removeAllCheckedStandardLevel();
            switch (view.getId()) {
                case R.id.SearchSettingsActivity_LowStandardLiving_ImageView:
                    imgLowSL.setChecked(true);
                    imgLowArrowSL.setVisibility(View.VISIBLE);
                    searchObject.setStandardLiving("1");
                    break;
                case R.id.SearchSettingsActivity_MiddleStandardLiving_ImageView:
                    imgMiddleSL.setChecked(true);
                    imgMiddleArrowSL.setVisibility(View.VISIBLE);
                    searchObject.setStandardLiving("2");
                    break;
                case R.id.SearchSettingsActivity_AboveMiddleStandardLiving_ImageView:
                    imgAboveMiddleSL.setChecked(true);
                    imgAboveMiddleArrowSL.setVisibility(View.VISIBLE);
                    searchObject.setStandardLiving("3");
                    break;
                case R.id.SearchSettingsActivity_HighStandardLiving_ImageView:
                    imgHighSL.setChecked(true);
                    imgHighArrowSL.setVisibility(View.VISIBLE);
                    searchObject.setStandardLiving("4");
                    break;
                case R.id.searchSettingsActivity_AllStandardLiving_ImageView:
                    imgDtCareForSL.setChecked(true);
                    searchObject.setStandardLiving("-1");
                    break;
            }
        }
    };

    /**
     * Each removeAllChecked helper unchecks one group. The group listeners call one before
     * checking the tapped image, so at most one image per group is checked after a click.
     */
    private void removeAllCheckedBodyType() {
        imgAboveAverageBody.setChecked(false);
        imgAverageBody.setChecked(false);
        imgAthleteBody.setChecked(false);
        imgThinBody.setChecked(false);
        imgAllBodyTypes.setChecked(false);
    }

    private void removeAllCheckedSocialStatus() {
        imgSingle.setChecked(false);
        imgMarried.setChecked(false);
        imgDivorced.setChecked(false);
        imgWidow.setChecked(false);
        imgAllMaritalStatus.setChecked(false);
    }

    /**
     * Only the check marks are cleared here; flag_haveChild and searchObject are left to the kids
     * listener that calls this.
     */
    private void removeAllCheckedChildsChoices() {
        imgHaveChildrens.setChecked(false);
        imgNoChildrens.setChecked(false);
    }

    private void removeAllCheckedSmookingChoises() {
        imgSmoker.setChecked(false);
        imgNotSmoker.setChecked(false);
        imgDtCareForSmoke.setChecked(false);
    }

    private void removeAllCheckedEyes() {
        imgBlackEyes.setChecked(false);
        imgBlueEyes.setChecked(false);
        imgBrownEyes.setChecked(false);
        imgGreenEyes.setChecked(false);
        imgHazelEyes.setChecked(false);
        imgAllEyes.setChecked(false);
    }

    private void removeAllCheckedHairs() {
        imgBlackHair.setChecked(false);
        imgGrayHair.setChecked(false);
        imgBrownHair.setChecked(false);
        imgGoldHair.setChecked(false);
        imgRedHair.setChecked(false);
        imgBlondHair.setChecked(false);
        imgWhiteHair.setChecked(false);
        imgAllHairs.setChecked(false);
    }

    private void removeAllCheckedWorkTypes() {
        imgFreeBusiness.setChecked(false);
        imgGovernmentEmp.setChecked(false);
        imgPrivateSector.setChecked(false);
        imgWithoutWork.setChecked(false);
        imgAllShapes.setChecked(false);
    }

    private void removeAllCheckedStudyQualification() {
        imgAverageStudy.setChecked(false);
        imgPostgraduateStudy.setChecked(false);
        imgAcademicStudy.setChecked(false);
        imgDiplomaStudy.setChecked(false);
        imgHighSchoolStudy.setChecked(false);
        imgAllStudys.setChecked(false);
    }

    /**
     * Besides unchecking, it hides the four arrows with INVISIBLE rather than GONE, so the option
     * row does not shift when the arrows disappear.
     */
    private void removeAllCheckedStandardLevel() {
        imgLowSL.setChecked(false);
        imgLowArrowSL.setVisibility(View.INVISIBLE);
        imgMiddleSL.setChecked(false);
        imgMiddleArrowSL.setVisibility(View.INVISIBLE);
        imgAboveMiddleSL.setChecked(false);
        imgAboveMiddleArrowSL.setVisibility(View.INVISIBLE);
        imgHighSL.setChecked(false);
        imgHighArrowSL.setVisibility(View.INVISIBLE);
        imgDtCareForSL.setChecked(false);
    }

    /**
     * Each range listener updates its label, stores String.valueOf of the reported Number in the
     * matching field, and writes the same strings into searchObject. The stored text is therefore
     * the Number's own string form as delivered by the seekbar.
     */
    private void setSeekBarsChangeListener() {

        seekbar_distance.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The distance label puts a fixed label string in front of "min-max", for example
                // "0-100" after the label.
                txt_SearchRange.setText("كم " + minValue + "-" + maxValue);

                min_distanceValue = String.valueOf(minValue);
                max_distanceValue = String.valueOf(maxValue);

                // Distance reaches searchObject only here or from the parsed server data; Done
                // does not copy the distance fields again.
                searchObject.setDistance_min(min_distanceValue);
                searchObject.setDistance_max(max_distanceValue);

            }
        });

        seekbar_ageAverage.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Age and height labels show the bare "min-max" text, for example "18-100".
                txt_AgeRange.setText(minValue + "-" + maxValue);

                min_ageValue = String.valueOf(minValue);
                max_ageValue = String.valueOf(maxValue);

                searchObject.setAge_min(min_ageValue);
                searchObject.setAge_max(max_ageValue);
            }
        });

        seekbar_tallAverage.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                txt_TallRange.setText(minValue + "-" + maxValue);

                min_tallValue = String.valueOf(minValue);
                max_tallValue = String.valueOf(maxValue);

                // Dragging the height seekbar away from 0 is what allows checkInfo to accept a
                // height minimum.
                searchObject.setBody_height_min(min_tallValue);
                searchObject.setBody_height_max(max_tallValue);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens SearchLocationActivity with this screen's view type under request code 7,
            // which is the code onActivityResult handles. The branch taken depends on the stored
            // gender and subscription preferences.
            case R.id.searchSettingsActivity_SearchLocationSideArrow_rlt:
                if (mSharedPreferences.GetStringPreferences("user_gender", "").equals("f")) {
                    Intent intent = new Intent(mContext, SearchLocationActivity.class);
                    intent.putExtra("screenType", Constants.ViewType.SearchSettingsScreen);
                    startActivityForResult(intent, 7);
                } else {
                    if (!mSharedPreferences.GetStringPreferences("user_subscription", "").equals("1")) {
                        Intent intent = new Intent(mContext, SearchLocationActivity.class);
                        intent.putExtra("screenType", Constants.ViewType.SearchSettingsScreen);
                        startActivityForResult(intent, 7);
                    } else {
                        Intent intent = new Intent(mContext, SearchLocationActivity.class);
                        intent.putExtra("screenType", Constants.ViewType.SearchSettingsScreen);
                        startActivityForResult(intent, 7);
                    }
                }
                break;
            case R.id.searchSettingsActivity_Done_image:
            case R.id.tvDone:
                // Copies the current age and height strings into searchObject, so defaults seeded
                // in onCreate are sent when the server had no value and the seekbar was never
                // moved.
                searchObject.setAge_max(max_ageValue);
                searchObject.setAge_min(min_ageValue);
                searchObject.setBody_height_max(max_tallValue);
                searchObject.setBody_height_min(min_tallValue);
                // The save request is sent only when checkInfo returns true; otherwise a toast is
                // shown and nothing is sent.
                if (checkInfo()) {
                    updateSearchSettingsRequest();
                }
                break;
            // This is the toolbar id bound to imgBack in init, so tapping it closes the screen
            // without saving.
            case R.id.toolbar_search_settings_done_txt:
                finish();
                break;
        }
    }

    //check user info before if filled it
    private boolean checkInfo() {
        // Rejects a height minimum that is null, empty or exactly "0", shows a toast and returns
        // false. A string such as "0.0" passes this check, because the comparison is on text.
        if (SampleUtil.isNullOrEmpty(searchObject.getBody_height_min()) || searchObject.getBody_height_min().equals("0")) {
            showToast("يجب ان لا يكون مدى الطول يبدأ من 0");
            return false;
        }
        // an unset marital status means "all"
        if (SampleUtil.isNullOrEmpty(searchObject.getMarital_status())) {
            searchObject.setMarital_status("-1");
        }

        // A hidden kids container means single, all, or cleared after a location change, so
        // have_kids is forced to "-1". A visible container keeps the stored choice and falls back
        // to "-1" only when it is empty.
        if (lin_HaveChildrensOrNot.getVisibility() == View.GONE) {
            searchObject.setHave_kids("-1");
        } else {
            if (SampleUtil.isNullOrEmpty(searchObject.getHave_kids())) {
                searchObject.setHave_kids("-1");
            }
        }

        // check the body type
        if (SampleUtil.isNullOrEmpty(searchObject.getBody_type())) {
            searchObject.setBody_type("-1");
        }

        // Reaching here means only the height minimum was checked; the other fields are filled
        // with defaults and not validated.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Calls super first, which finishes the activity by default; finish() is then called again
        // on the same activity.
        super.onBackPressed();
        finish();
    }

    /**
     * Maps a checked RadioGroup id to the same body-type codes as BodyTypeOnClickListener. It only
     * records the code and does not change which image is checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // check the body type
        switch (checkedId) {
            case R.id.searchSettingsActivity_AboveAverageBody_ImageView:
                searchObject.setBody_type("1");
                break;
            case R.id.searchSettingsActivity_AverageBody_ImageView:
                searchObject.setBody_type("2");
                break;
            case R.id.searchSettingsActivity_AthleteBody_ImageView:
                searchObject.setBody_type("3");
                break;
            case R.id.searchSettingsActivity_thinBody_ImageView:
                searchObject.setBody_type("4");
                break;
            case R.id.searchSettingsActivity_AllBodyTypes_ImageView:
                searchObject.setBody_type("-1");
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request code 7, the location picker, is handled; any other
        // result leaves searchObject unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 7) {
                // The picker returns a serialized SearchObject under "search_object"; only its
                // country and city are used here.
                SearchObject searchObject_result = (SearchObject) data.getExtras().getSerializable("search_object");
                // An empty country or city from the picker keeps the current value, so the picker
                // can change one without clearing the other.
                if (!SampleUtil.isNullOrEmpty(searchObject_result.getSearch_country())) {
                    searchObject.setSearch_country(searchObject_result.getSearch_country());
                }
                if (!SampleUtil.isNullOrEmpty(searchObject_result.getSearch_city())) {
                    searchObject.setSearch_city(searchObject_result.getSearch_city());
                }

                // The new pair is compared with the snapshot taken at load time. For example,
                // loaded city "A" and picked city "B" sets flagISChanged. This method never sets
                // the flag back to false.
                if (!searchObject.getSearch_country().equals(searchObject.getOldSearch_country())
                        || !searchObject.getSearch_city().equals(searchObject.getOldSearch_city())) {
                    flagISChanged = true;
                }

                // The label shows "city,country" only when both are present; otherwise it shows
                // the bare label.
                if (!SampleUtil.isNullOrEmpty(searchObject.getSearch_city()) &&
                        !SampleUtil.isNullOrEmpty(searchObject.getSearch_country())) {
                    txt_CountryAndCity.setText(getString(R.string.search_location) + ": " + searchObject.getSearch_city() + "," + searchObject.getSearch_country());
                } else {
                    txt_CountryAndCity.setText(getString(R.string.search_location) + ": ");
                }

            }
        }
    }

    /**
     * Copies searchObject into the widgets and range fields. Ranges are applied first, then
     * marital status and kids, which depend on flagISChanged, and then each image group. It checks
     * images without clearing them first, so it relies on the groups being unchecked when it runs.
     */
    private void setData() {
        //country,city,tall
        if (!SampleUtil.isNullOrEmpty(searchObject.getSearch_city()) &&
                !SampleUtil.isNullOrEmpty(searchObject.getSearch_country())) {
            txt_CountryAndCity.setText(getString(R.string.search_location) + ": " + searchObject.getSearch_city() + "," + searchObject.getSearch_country());
        } else {
            txt_CountryAndCity.setText(getString(R.string.search_location) + ": ");
        }
        if (!SampleUtil.isNullOrEmpty(searchObject.getBody_height_max())) {
            // Each range sets its max and then its min start value, and apply() commits them to
            // the seekbar. A bound that is empty on the server keeps both its seekbar position and
            // its onCreate default.
            seekbar_tallAverage.setMaxStartValue(Float.parseFloat(searchObject.getBody_height_max()));
            // The field keeps the server's own string, so Done sends it back unchanged unless the
            // seekbar is moved.
            max_tallValue = searchObject.getBody_height_max();
        }
        if (!SampleUtil.isNullOrEmpty(searchObject.getBody_height_min())) {
            seekbar_tallAverage.setMinStartValue(Float.parseFloat(searchObject.getBody_height_min()));
            min_tallValue = searchObject.getBody_height_min();
        }
        seekbar_tallAverage.apply();
        //distance
        if (!SampleUtil.isNullOrEmpty(searchObject.getDistance_max())) {
            seekbar_distance.setMaxStartValue(Float.parseFloat(searchObject.getDistance_max()));
            max_distanceValue = searchObject.getDistance_max();
        }
        if (!SampleUtil.isNullOrEmpty(searchObject.getDistance_min())) {
            seekbar_distance.setMinStartValue(Float.parseFloat(searchObject.getDistance_min()));
            min_distanceValue = searchObject.getDistance_min();
        }
        seekbar_distance.apply();
        // age
        if (!SampleUtil.isNullOrEmpty(searchObject.getAge_max())) {
            seekbar_ageAverage.setMaxStartValue(Float.parseFloat(searchObject.getAge_max()));
            max_ageValue = searchObject.getAge_max();
        }
        if (!SampleUtil.isNullOrEmpty(searchObject.getAge_min())) {
            seekbar_ageAverage.setMinStartValue(Float.parseFloat(searchObject.getAge_min()));
            min_ageValue = searchObject.getAge_min();
        }
        seekbar_ageAverage.apply();
        //have kids and marital_status
        if (!flagISChanged) {
            if (!SampleUtil.isNullOrEmpty(searchObject.getMarital_status())) {
                if (!SampleUtil.isNullOrEmpty(searchObject.getHave_kids())) {
                    // The remembered kids choice is taken from the server even when the status is
                    // single, so tapping divorced later restores it.
                    flag_haveChild = searchObject.getHave_kids();
                }
                // "1" checks single and hides kids, "2"–"4" check married, divorced or widow and
                // show kids, and any other non-empty value checks all and hides kids.
                if (searchObject.getMarital_status().equals("1")) {
                    imgSingle.setChecked(true);
                    lin_HaveChildrensOrNot.setVisibility(View.GONE);
                } else if (searchObject.getMarital_status().equals("2")) {
                    imgMarried.setChecked(true);
                    lin_HaveChildrensOrNot.setVisibility(View.VISIBLE);
                } else if (searchObject.getMarital_status().equals("3")) {
                    imgDivorced.setChecked(true);
                    lin_HaveChildrensOrNot.setVisibility(View.VISIBLE);
                } else if (searchObject.getMarital_status().equals("4")) {
                    imgWidow.setChecked(true);
                    lin_HaveChildrensOrNot.setVisibility(View.VISIBLE);
                } else {
                    imgAllMaritalStatus.setChecked(true);
                    lin_HaveChildrensOrNot.setVisibility(View.GONE);
                }

            }
            // Kids images are checked only for a non-single status. For example, status "3" with
            // have_kids "2" checks has-children and sets flag_haveChild to "2"; other values leave
            // both kids images unchecked.
            if (!SampleUtil.isNullOrEmpty(searchObject.getMarital_status())) {
                if (!searchObject.getMarital_status().equals("1")) {
                    if (!SampleUtil.isNullOrEmpty(searchObject.getHave_kids())) {
                        if (searchObject.getHave_kids().equals("1")) {
                            flag_haveChild = "1";
                            imgNoChildrens.setChecked(true);
                        } else if (searchObject.getHave_kids().equals("2")) {
                            imgHaveChildrens.setChecked(true);
                            flag_haveChild = "2";
                        }
                    }
                }
            }
        } else {
            // After a location change, marital status and have_kids become "-1" and the container
            // is hidden; no marital image is checked by this method.
            clearMartialAndKids();
        }
        //body type
        if (!SampleUtil.isNullOrEmpty(searchObject.getBody_type())) {
            if (searchObject.getBody_type().equals("1")) {
                imgAboveAverageBody.setChecked(true);
            } else if (searchObject.getBody_type().equals("2")) {
                imgAverageBody.setChecked(true);
            } else if (searchObject.getBody_type().equals("3")) {
                imgAthleteBody.setChecked(true);
            } else if (searchObject.getBody_type().equals("4")) {
                imgThinBody.setChecked(true);
            } else {
                imgAllBodyTypes.setChecked(true);
            }
        }
        // smoking
        if (!SampleUtil.isNullOrEmpty(searchObject.getSmooker())) {
            if (searchObject.getSmooker().equals("1")) {
                imgSmoker.setChecked(true);
            } else if (searchObject.getSmooker().equals("2")) {
                imgNotSmoker.setChecked(true);
            } else {
                imgDtCareForSmoke.setChecked(true);
            }
        }
        // Eyes color
        if (!SampleUtil.isNullOrEmpty(searchObject.getEyeColor())) {
            if (searchObject.getEyeColor().equals("1")) {
                imgBlackEyes.setChecked(true);
            } else if (searchObject.getEyeColor().equals("2")) {
                imgBlueEyes.setChecked(true);
            } else if (searchObject.getEyeColor().equals("3")) {
                imgBrownEyes.setChecked(true);
            } else if (searchObject.getEyeColor().equals("4")) {
                imgGreenEyes.setChecked(true);
            } else if (searchObject.getEyeColor().equals("5")) {
                imgHazelEyes.setChecked(true);
            } else {
                imgAllEyes.setChecked(true);
            }
        }
        // hairs color
        if (!SampleUtil.isNullOrEmpty(searchObject.getHairColor())) {
            switch (searchObject.getHairColor()) {
                case "1":
                    imgBlackHair.setChecked(true);
                    break;
                case "2":
                    imgGrayHair.setChecked(true);
                    break;
                case "3":
                    imgBrownHair.setChecked(true);
                    break;
                case "4":
                    imgGoldHair.setChecked(true);
                    break;
                case "5":
                    imgRedHair.setChecked(true);
                    break;
                case "6":
                    imgBlondHair.setChecked(true);
                    break;
                case "7":
                    imgWhiteHair.setChecked(true);
                    break;
                case "-1":
                default:
                    imgAllHairs.setChecked(true);
                    break;
            }
        }
        // Work Type
        if (!SampleUtil.isNullOrEmpty(searchObject.getWorkType())) {
            switch (searchObject.getWorkType()) {
                case "1":
                    imgFreeBusiness.setChecked(true);
                    break;
                case "2":
                    imgGovernmentEmp.setChecked(true);
                    break;
                case "3":
                    imgPrivateSector.setChecked(true);
                    break;
                case "4":
                    imgWithoutWork.setChecked(true);
                    break;
                case "-1":
                default:
                    imgAllShapes.setChecked(true);
                    break;
            }
        }
        // study type
        if (!SampleUtil.isNullOrEmpty(searchObject.getStudyType())) {
            switch (searchObject.getStudyType()) {
                case "1":
                    imgAverageStudy.setChecked(true);
                    break;
                case "2":
                    imgPostgraduateStudy.setChecked(true);
                    break;
                case "3":
                    imgAcademicStudy.setChecked(true);
                    break;
                case "4":
                    imgDiplomaStudy.setChecked(true);
                    break;
                case "5":
                    imgHighSchoolStudy.setChecked(true);
                    break;
                case "-1":
                default:
                    imgAllStudys.setChecked(true);
                    break;
            }
        }
        // hair color
        if (!SampleUtil.isNullOrEmpty(searchObject.getHairColor())) {
            switch (searchObject.getHairColor()) {
                case "1":
                    imgBlackHair.setChecked(true);
                    break;
                case "2":
                    imgGrayHair.setChecked(true);
                    break;
                case "3":
                    imgBrownHair.setChecked(true);
                    break;
                case "4":
                    imgGoldHair.setChecked(true);
                    break;
                case "5":
                    imgRedHair.setChecked(true);
                    break;
                case "6":
                    imgBlondHair.setChecked(true);
                    break;
                case "7":
                    imgWhiteHair.setChecked(true);
                    break;
                case "-1":
                default:
                    imgAllHairs.setChecked(true);
                    break;
            }
        }
        // standard of living
        if (!SampleUtil.isNullOrEmpty(searchObject.getStandardLiving())) {
            switch (searchObject.getStandardLiving()) {
                case "1":
                    imgLowSL.setChecked(true);
                    imgLowArrowSL.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    imgMiddleSL.setChecked(true);
                    imgMiddleArrowSL.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    imgAboveMiddleSL.setChecked(true);
                    imgAboveMiddleArrowSL.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    imgHighSL.setChecked(true);
                    imgHighArrowSL.setVisibility(View.VISIBLE);
                    break;
                case "-1":
                default:
                    imgDtCareForSL.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Resets marital status to all: have_kids and flag_haveChild become "-1" and the kids
     * container is hidden, so checkInfo and updateSearchSettingsRequest both keep "-1".
     */
    private void clearMartialAndKids() {
        searchObject.setMarital_status("-1");
        lin_HaveChildrensOrNot.setVisibility(View.GONE);
        flag_haveChild = "-1";
        searchObject.setHave_kids(flag_haveChild);
    }

    /**
     * Shows progress, then decides have_kids from the marital image that is checked, overriding
     * the value checkInfo left. All gives "-1", single gives "1", and anything else, including no
     * image checked, gives flag_haveChild. For example, divorced with flag "2" sends "2".
     */
    private void updateSearchSettingsRequest() {
        vShowProgressDialog(getString(R.string.loading), true);
        if (imgAllMaritalStatus.isChecked()) {
            searchObject.setHave_kids("-1");
        } else if (imgSingle.isChecked()) {
            searchObject.setHave_kids("1");
        } else {
            searchObject.setHave_kids(flag_haveChild);
        }
        mServerManager.search_settings(user_id, searchObject, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                // On success, a location that differs from the loaded snapshot sets the
                // "Is_country_changed" preference to true; this callback never sets it to false.
                if (!searchObject.getSearch_country().equals(searchObject.getOldSearch_country())
                        || !searchObject.getSearch_city().equals(searchObject.getOldSearch_city())) {
                    mSharedPreferences.SetBooleanPreferences("Is_country_changed", true);
                }
                vRemoveProgressDialog();
                // Finishes the profile settings screen through its static reference, if one is
                // set, then opens MainActivity and closes this screen.
                if (MyProfileSettingsActivity.myProfileSettingsActivity != null) {
                    MyProfileSettingsActivity.myProfileSettingsActivity.finish();
                }

                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                // On failure the base handler runs first and the progress dialog is removed
                // afterwards. The screen stays open with the user's edits intact, so Done can be
                // tapped again.
                super.onFailedResponse(response);
                vRemoveProgressDialog();
            }
        });
    }

    /**
     * Reports an "In-AppPurchases" screen view, creates the purchase dialog, and requests the
     * package list only when SampleUtil.showNoInternetSnackBar returns true.
     */
    private void showPurchaseDialog() {
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "In-AppPurchases");

        final MesyarkomPurchaseDialogClass newFragment = MesyarkomPurchaseDialogClass.newInstance(this);
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);
            mServerManager.getAllPackagesRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + response.getData());
                    if (response.getData() != null) {
                        ArrayList packageObjectsList = (ArrayList) response.getData();
                        // The dialog is shown first and then handed the package list; a null
                        // payload shows nothing, though the progress dialog is still removed.
                        newFragment.show(getSupportFragmentManager(), "dialog");
                        newFragment.updatePackagesDialog(packageObjectsList);
                    }

                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                    // On failure only the progress dialog is removed and a log line is written;
                    // the dialog created above is never shown.
                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a "SearchSettings" screen view every time the activity resumes, including when
        // it returns from the location picker.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "SearchSettings");

    }

    private void showPopUpDialog() {
    }

}
