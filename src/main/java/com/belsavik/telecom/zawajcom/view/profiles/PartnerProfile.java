/*
 * Shows another member's profile and lets the viewer like, ignore, report or send a direct message
 * to them. onCreate builds the dialogs and reads the "profile_type" extra to seed misyarObject,
 * partner_id and the first pager image. It renders that data at once, then requestDetails fetches
 * the full profile and renders it again. Each action ends the screen with setResult, carrying a
 * "result" extra of "like", "ignore" or "ring". The Ring button asks the server for the remaining
 * message quota. When the quota is not zero it opens the message dialog; when it is zero it opens
 * an upgrade dialog with a countdown, and a billing result of 1 or 3 checks the quota again.
 */
package com.belsavik.telecom.zawajcom.view.profiles;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.rey.material.app.BottomSheetDialog;
import com.rey.material.widget.CirclePageIndicator;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.adapters.MoreRingsAdapter;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.base.BaseViewPagerAdapter;
import com.belsavik.telecom.zawajcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.zawajcom.managers.ParserManager;
import com.belsavik.telecom.zawajcom.object.MatchingObject;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.object.RemaningMessagesObject;
import com.belsavik.telecom.zawajcom.object.RingsOffersObjects;
import com.belsavik.telecom.zawajcom.object.UserImagesObject;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.custome_classes.ButtonsInterpolator;
import com.belsavik.telecom.zawajcom.view.custome_classes.MesyarkomPurchaseDialogClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as the click listener for its own buttons and for every dialog it builds, so
 * onClick dispatches on view id across all of them. OnItemClickListener receives taps on the ring
 * offer list, and OnImageListener receives taps on pager images to open the full-screen viewer.
 */
public class PartnerProfile extends BaseFragmentActivity implements View.OnClickListener, OnItemClickListener, ImagesFragment1.OnImageListener {
    /**
     * Replaced by a new sheet each time the report icon is tapped, so onClick always dismisses the
     * instance that is currently showing.
     */
    private BottomSheetDialog bottomSheetDialog;
    private CirclePageIndicator indicator;
    private TextView myProfile_Name_text, myProfile_status_text, myProfile_age_text, myProfile_Country_text,
            myProfile_City_text, myProfile_Description_text, myProfile_NumberOfChilds_text, myProfile_tall_text,
            myProfile_bodyType_text, myProfile_hairType_text, myProfile_eyesType_text, ageWord_txt, slash1_txt, slash2_txt,
            myProfile_WifeDescription_text, tvLivingLevel, tvWorkType, tvStudyDegree, tvSmoking, txtNationality;
    private ImageView myProfile_report_image, myProfile_like_image, myProfile_Ring_image, myProfile_Ignore_image, myProfile_view_Image
            , myProfile_cancel_profile_image;
    private Button reportDialog_Cancel_image, reportDialog_Report_image;
    private ViewPager viewPager;
    private BaseViewPagerAdapter mViewPagerAdapter;
    /**
     * Holds "1" to "4" from the intent. It decides which action icons are visible and how the
     * cancel and back paths finish, as a plain finish or after a transition, and with which
     * result.
     */
    private String profile_type;
    /**
     * Match number from the last successful direct-message response; "1" or "3" leads to the match
     * dialog.
     */
    private String match;
    /**
     * The partner being shown. onCreate builds it from intent extras, and requestDetails replaces
     * it with the object parsed from the server, so later clicks act on whichever object was
     * assigned last.
     */
    private MisyarObject misyarObject;
    /**
     * Used only through setText in checkTimer to show the remaining wait as HH:mm:ss inside the
     * upgrade dialog; it is never started as a chronometer.
     */
    private Chronometer simpleChronometer;
    private Dialog moreRingsDialog;
    private RecyclerView moreRingsOffersRecyclerView;
    private Dialog dialog_UpgradePackage;
    private Dialog messageSent;
    private Dialog sendMessage;
    Dialog privent;
    /**
     * Milliseconds left before more messages are allowed. It is taken from the server, normalised
     * in checkTimer and overwritten on each tick.
     */
    private long time;
    /**
     * True from onResume until onStop, onBackPressed or onDestroy. The more-rings dialog and the
     * failed direct-message upgrade dialog are shown only while it is true.
     */
    private boolean isActivityVisible = false;
    private ImageDownloaderUtility imageDownloaderUtility;
    /**
     * Shared with MoreRingsAdapter. onItemClickListener indexes it by adapter position, so it must
     * be the same list the adapter was last given.
     */
    private ArrayList<RingsOffersObjects> ringsOffersList = new ArrayList<>();
    private MoreRingsAdapter moreRingsAdapter;
    MisyarObject matchingPartnerObject;
    private ParserManager parserManager;

    String myUserId;
    private String partner_id;
    ImageView img_complete, img_complete_privent;
    private RemaningMessagesObject remaningMessages;
    /**
     * Keeps repeated Ring taps from starting parallel quota requests; each callback clears it
     * unless the activity is already finishing.
     */
    private boolean isRequestingRemainingMessages = false;
    private boolean flag_superLike = false;

    /**
     * Image links for the pager and the full-screen viewer. It starts with the intent's main image
     * only and is replaced by the server's image list when one is parsed.
     */
    private List<UserImagesObject> userImagesObjects;
    /**
     * The single live countdown; checkTimer cancels any earlier one before making a new one, and
     * onDestroy cancels it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            SampleUtil.setSystemBarTheme(this, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner__profile);

        // Fresco is initialised here, before the pager fragments and the full-screen image viewer
        // are created.
        Fresco.initialize(mContext);
        parserManager = new ParserManager(mContext);
        userImagesObjects = new ArrayList<>();
        // Falls back to an empty id when none is stored; getRemainingMessages sends this value.
        myUserId = mSharedPreferences.GetStringPreferences("user_id", "");

        // init must run first: the branches below change visibility on the views it looks up, and
        // initDirictMessageDialog later uses the image downloader it creates.
        init();
        initMessageSentDialog();
        initMoreRingDialog();
        initUpgradedialog();
        initpriventDialog();
        // The caller must pass a "profile_type" extra of "1" to "4". onClick and onBackPressed
        // call equals on it, and each branch is what sets misyarObject and partner_id.
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            profile_type = intent.getStringExtra("profile_type");
            // Type "1": all four action icons are shown and the whole partner object comes
            // serialised in "partner_object".
            if (profile_type.equals("1")) {

                myProfile_Ring_image.setVisibility(View.VISIBLE);
                myProfile_like_image.setVisibility(View.VISIBLE);
                myProfile_Ignore_image.setVisibility(View.VISIBLE);
                myProfile_view_Image.setVisibility(View.VISIBLE);
                misyarObject = (MisyarObject) getIntent().getSerializableExtra("partner_object");
                partner_id = misyarObject.getId();
                userImagesObjects.add(new UserImagesObject(misyarObject.getMain_image()));
            }
            else if (profile_type.equals("2")) {
                myProfile_view_Image.setVisibility(View.GONE);
                myProfile_Ring_image.setVisibility(View.GONE);
                myProfile_like_image.setVisibility(View.GONE);
                myProfile_Ignore_image.setVisibility(View.GONE);
                misyarObject = (MisyarObject) getIntent().getSerializableExtra("matchingPartnerObject");
                partner_id = misyarObject.getId();
                userImagesObjects.add(new UserImagesObject(misyarObject.getMain_image()));

            }
            else if (profile_type.equals("3")) {
                myProfile_view_Image.setVisibility(View.GONE);
                myProfile_Ring_image.setVisibility(View.GONE);
                myProfile_like_image.setVisibility(View.GONE);
                myProfile_Ignore_image.setVisibility(View.GONE);
                misyarObject = new MisyarObject();
                misyarObject.setId(intent.getStringExtra("user_id"));
                misyarObject.setMain_image(intent.getStringExtra("user_image"));
                userImagesObjects.add(new UserImagesObject(misyarObject.getMain_image()));
                partner_id = misyarObject.getId();
            }
            else if (profile_type.equals("4")) {
                myProfile_Ring_image.setVisibility(View.VISIBLE);
                myProfile_like_image.setVisibility(View.VISIBLE);
                myProfile_Ignore_image.setVisibility(View.VISIBLE);
                myProfile_view_Image.setVisibility(View.VISIBLE);

                misyarObject = new MisyarObject();
                misyarObject.setId(intent.getStringExtra("user_id"));
                misyarObject.setMain_image(intent.getStringExtra("user_image"));
                misyarObject.setDirictMessageSent(intent.getBooleanExtra("dirictSent", false));
                userImagesObjects.add(new UserImagesObject(misyarObject.getMain_image()));
                partner_id = misyarObject.getId();
            }
        }

        // The first render shows only the intent data and one image; requestDetails later repeats
        // these three calls with the server data.
        setUpViewPager();
        setTexts();
        putListeners();
        requestDetails(misyarObject);
    }

    /**
     * Built once in onCreate and reused. It shows the viewer's own picture and username from
     * preferences, plus the countdown text, and routes its upgrade, wait and more-rings buttons to
     * onClick.
     */
    private void initUpgradedialog() {
        dialog_UpgradePackage = new Dialog(mContext);
        dialog_UpgradePackage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_UpgradePackage.setContentView(R.layout.package_dialog);

        ImageView packageDialog_profilePicture_image = (ImageView) dialog_UpgradePackage.findViewById(R.id.packageDialog_profilePicture_image);
        ImageDownloaderUtility imageUtilDownloadUtility = new ImageDownloaderUtility(mContext);
        String imageLink = "http://" + mSharedPreferences.GetStringPreferences("user_image", "");
        imageUtilDownloadUtility.downloadImageWithCaching(imageLink, packageDialog_profilePicture_image, R.drawable.zawajcom_logo_blue);

        ImageView packageDialog_upgradepackage_image = (ImageView) dialog_UpgradePackage.findViewById(R.id.packageDialog_upgradepackage_image);
        packageDialog_upgradepackage_image.setOnClickListener(this);

        ImageView packageDialog_iwillWait_image = (ImageView) dialog_UpgradePackage.findViewById(R.id.packageDialog_iwillWait_image);
        packageDialog_iwillWait_image.setOnClickListener(this);

        TextView packageDialog_Name_text = (TextView) dialog_UpgradePackage.findViewById(R.id.packageDialog_Name_text);
        packageDialog_Name_text.setText(mSharedPreferences.GetStringPreferences("login_username", ""));

        simpleChronometer = (Chronometer) dialog_UpgradePackage.findViewById(R.id.packageDialog_time_text);

        TextView view = (TextView) dialog_UpgradePackage.findViewById(R.id.packageDialog_moreRings_text);
        // The underline span covers the whole string, from 0 to its length, so the text reads as a
        // link.
        SpannableString content = new SpannableString(getString(R.string.click_here));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        view.setText(content);
        view.setOnClickListener(this);
        // A transparent window background lets only the layout's own shape show around the dialog.
        dialog_UpgradePackage.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
    }

    private void initMessageSentDialog() {
        messageSent = new Dialog(mContext);
        messageSent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageSent.setContentView(R.layout.dialog_send_complete);
        messageSent.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        // Tapping the done image is the only way to close this dialog, because requestSuperLike
        // makes it non-cancelable before showing it.
        img_complete = (ImageView) messageSent.findViewById(R.id.doneDialog_ImageView);
        img_complete.setOnClickListener(this);
    }

    private void initpriventDialog() {
        // Shown instead of the quota check when the partner already has a direct message from this
        // user.
        privent = new Dialog(mContext);
        privent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        privent.setContentView(R.layout.dialog_send_privent);
        privent.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        img_complete_privent = (ImageView) privent.findViewById(R.id.iv_done_privint);
        img_complete_privent.setOnClickListener(this);
    }

    /**
     * Rebuilt on every show so that the name and picture match the current partner. In onClick,
     * the Send case reads the message EditText from this dialog, so sendMessage must be the
     * instance that is showing.
     */
    private void initDirictMessageDialog(String link, String name) {
        sendMessage = new Dialog(mContext);
        sendMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendMessage.setContentView(R.layout.dialog_send_message);
        sendMessage.getWindow().setBackgroundDrawableResource(
                R.color.transparent);

        CircleImageView imageView = (CircleImageView) sendMessage.findViewById(R.id.sendDialog_profileImage);
        TextView userNameTextView = (TextView) sendMessage.findViewById(R.id.sendDialog_userName);
        userNameTextView.setText(name);

        imageDownloaderUtility.downloadImageWithCaching("http://" + link, imageView);

        sendMessage.findViewById(R.id.sendDialog_ivSend).setOnClickListener(this);
        sendMessage.findViewById(R.id.sendDialog_ivCancel).setOnClickListener(this);
    }

    private void initMoreRingDialog() {
        moreRingsDialog = new Dialog(mContext);
        moreRingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        moreRingsDialog.setContentView(R.layout.dialog_get_more_rings);
        moreRingsDialog.getWindow().setBackgroundDrawableResource(
                R.color.transparent);

        moreRingsOffersRecyclerView = (RecyclerView) moreRingsDialog.findViewById(R.id.rv_offers);
        moreRingsDialog.findViewById(R.id.img_cancel).setOnClickListener(this);
        // The adapter must exist before getMoreRingItems runs, because the response handler calls
        // updateMyList on it.
        initMoreRingsRecycle();
    }

    private void initMoreRingsRecycle() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        // The adapter gets the activity as its item listener, so offer taps arrive in
        // onItemClickListener.
        moreRingsAdapter = new MoreRingsAdapter(mContext, ringsOffersList, this);
        moreRingsOffersRecyclerView.setLayoutManager(layoutManager);
        moreRingsOffersRecyclerView.setAdapter(moreRingsAdapter);
    }

    /**
     * Runs only when SampleUtil.showNoInternetSnackBar returns true. It loads the ring offers
     * behind a progress dialog, then shows the offers dialog.
     */
    private void getMoreRingItems() {
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);
            mServerManager.getAllRingsOffers(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + response.getData());
                    // The dialog is shown only while the activity is visible, so a late response
                    // after onStop opens no window.
                    if (response.getData() != null && isActivityVisible) {
                        moreRingsDialog.show();
                        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(PartnerProfile.this, "MoreDirectMessages");
                        // The field is replaced before the adapter is updated, so positions passed
                        // to onItemClickListener index the same list the adapter displays.
                        ringsOffersList = (ArrayList<RingsOffersObjects>) response.getData();
                        moreRingsAdapter.updateMyList(ringsOffersList);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });
        }
    }

    /**
     * A null object or an empty id sends no request, and the screen keeps the intent data.
     */
    private void requestDetails(MisyarObject partner) {
        if (partner != null) {
            if (!SampleUtil.isNullOrEmpty(partner.getId())) {
                vShowProgressDialog(getString(R.string.general_Loading), true);
                // The response data's string form is parsed as JSON. A missing "user_data" object
                // or "user_images" array throws, and the catch leaves the intent data on screen.
                mServerManager.getPartnerDetails(partner.getId(), new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {
                        vRemoveProgressDialog();
                        try {
                            JSONObject jsonBody = new JSONObject(response.getData().toString());
                            misyarObject = parserManager.parseMisyar(jsonBody.getJSONObject("user_data"));
                            // userImagesObjects is replaced only when the parser returns a list;
                            // otherwise the pager keeps the intent's main image.
                            if (parserManager.parseUserImages(jsonBody.getJSONArray("user_images")) != null) {
                                ArrayList<UserImagesObject> userImages = parserManager.parseUserImages(jsonBody.getJSONArray("user_images"));
                                userImagesObjects = new ArrayList<>(userImages);
                            }

                            // The screen is re-rendered in the same order as onCreate: pager,
                            // texts, listeners.
                            setUpViewPager();
                            setTexts();
                            putListeners();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        super.onFailedResponse(response);
                        vRemoveProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * misyarObject must be non-null here. Each coded field maps "-1" or empty to an "unspecified"
     * label. A code outside the listed ones leaves the TextView's previous text.
     */
    private void setTexts() {
        // With no date of birth, the age and its separators are hidden and only the name is set.
        // Otherwise SampleUtil.getAge turns the stored date into the age text.
        if (SampleUtil.isNullOrEmpty(misyarObject.getD_o_b())) {
            myProfile_age_text.setVisibility(View.GONE);
            slash1_txt.setVisibility(View.GONE);
            myProfile_age_text.setVisibility(View.GONE);
            ageWord_txt.setVisibility(View.GONE);
            myProfile_Name_text.setText(misyarObject.getUsername());
        } else {
            myProfile_age_text.setVisibility(View.VISIBLE);
            slash1_txt.setVisibility(View.VISIBLE);
            myProfile_age_text.setVisibility(View.VISIBLE);
            ageWord_txt.setVisibility(View.VISIBLE);
            myProfile_Name_text.setText(misyarObject.getUsername());
            myProfile_age_text.setText(SampleUtil.getAge(misyarObject.getD_o_b()));
        }

        // Country is shown unless it is empty or equals the choose resource string. City and the
        // slash before it appear only when a city also exists.
        if (!SampleUtil.isNullOrEmpty(misyarObject.getCountry())
                && !misyarObject.getCountry().equals(getString(R.string.choose))) {
            myProfile_Country_text.setVisibility(View.VISIBLE);

            if (!SampleUtil.isNullOrEmpty(misyarObject.getCity())) {
                myProfile_City_text.setVisibility(View.VISIBLE);
                slash2_txt.setVisibility(View.VISIBLE);
                myProfile_Country_text.setVisibility(View.VISIBLE);
                myProfile_Country_text.setText(misyarObject.getCountry());
                myProfile_City_text.setText(misyarObject.getCity());

            } else {
                myProfile_City_text.setVisibility(View.GONE);
                slash2_txt.setVisibility(View.GONE);
                myProfile_Country_text.setVisibility(View.VISIBLE);
                myProfile_Country_text.setText(misyarObject.getCountry());
            }
        } else {
            myProfile_City_text.setVisibility(View.GONE);
            slash2_txt.setVisibility(View.GONE);
            myProfile_Country_text.setVisibility(View.GONE);
        }

        // The fixed placeholder is set first and replaced only when about_me has text.
        myProfile_Description_text.setText("لا يوجد وصف عن المستخدم");

        if (!SampleUtil.isNullOrEmpty(misyarObject.getAbout_me())) {
            myProfile_Description_text.setText(misyarObject.getAbout_me());
        }

        if (!SampleUtil.isNullOrEmpty(misyarObject.getWife_specifications())) {
            myProfile_WifeDescription_text.setText(misyarObject.getWife_specifications());
        } else {
            myProfile_WifeDescription_text.setText("لايوجد مواصفات للشريك");
        }

        // Eye colour codes are tested as exact strings, so branch order does not matter: "3"
        // reaches the last branch, and "6" matches none and keeps the old text.
        if (SampleUtil.isNullOrEmpty(misyarObject.getEyes_color()) || misyarObject.getEyes_color().equals("-1")) {
            myProfile_eyesType_text.setText("لون العينين: غير محدد");
        } else {
            // Only the known-value branches set VISIBLE; the unspecified branch leaves the
            // visibility the layout gave the view.
            myProfile_eyesType_text.setVisibility(View.VISIBLE);
            if (misyarObject.getEyes_color().equals("1")) {
                myProfile_eyesType_text.setText("لون العينين: اسود");
            } else if (misyarObject.getEyes_color().equals("4")) {
                myProfile_eyesType_text.setText("لون العينين: ازرق");
            } else if (misyarObject.getEyes_color().equals("2")) {
                myProfile_eyesType_text.setText("لون العينين: بني");
            } else if (misyarObject.getEyes_color().equals("5")) {
                myProfile_eyesType_text.setText("لون العينين: اخضر");
            } else if (misyarObject.getEyes_color().equals("3")) {
                myProfile_eyesType_text.setText("لون العينين: عسلي");
            }
        }

        // Education accepts codes "1" to "5"; the same mapping pattern repeats for the fields
        // below.
        if (SampleUtil.isNullOrEmpty(misyarObject.getEducation()) || misyarObject.getEducation().equals("-1")) {
            tvStudyDegree.setText("المؤهل العلمي: غير محدد");
        } else {
            tvStudyDegree.setVisibility(View.VISIBLE);
            if (misyarObject.getEducation().equals("1")) {
                tvStudyDegree.setText("المؤهل العلمي: متوسط");
            } else if (misyarObject.getEducation().equals("2")) {
                tvStudyDegree.setText("المؤهل العلمي: ثانوي");
            } else if (misyarObject.getEducation().equals("3")) {
                tvStudyDegree.setText("المؤهل العلمي: دبلوم");
            } else if (misyarObject.getEducation().equals("4")) {
                tvStudyDegree.setText("المؤهل العلمي: جامعي");
            } else if (misyarObject.getEducation().equals("5")) {
                tvStudyDegree.setText("المؤهل العلمي: دراسات عليا");
            }
        }

        if (SampleUtil.isNullOrEmpty(misyarObject.getWork_type()) || misyarObject.getWork_type().equals("-1")) {
            tvWorkType.setText("طبيعة العمل: غير محدد");
        } else {
            tvWorkType.setVisibility(View.VISIBLE);
            if (misyarObject.getWork_type().equals("1")) {
                tvWorkType.setText("طبيعة العمل: أعمال حرة");
            } else if (misyarObject.getWork_type().equals("2")) {
                tvWorkType.setText("طبيعة العمل: موظف حكومي");
            } else if (misyarObject.getWork_type().equals("3")) {
                tvWorkType.setText("طبيعة العمل: قطاع خاص");
            } else if (misyarObject.getWork_type().equals("4")) {
                tvWorkType.setText("طبيعة العمل: بدون عمل");
            }
        }

        if (SampleUtil.isNullOrEmpty(misyarObject.getEconomy_level()) || misyarObject.getEconomy_level().equals("-1")) {
            tvLivingLevel.setText("المستوى المعيشي: غير محدد");
        } else {
            tvLivingLevel.setVisibility(View.VISIBLE);
            if (misyarObject.getEconomy_level().equals("1")) {
                tvLivingLevel.setText("المستوى المعيشي: متدني");
            } else if (misyarObject.getEconomy_level().equals("2")) {
                tvLivingLevel.setText("المستوى المعيشي: متوسط");
            } else if (misyarObject.getEconomy_level().equals("3")) {
                tvLivingLevel.setText("المستوى المعيشي: فوق متوسط");
            } else if (misyarObject.getEconomy_level().equals("4")) {
                tvLivingLevel.setText("المستوى المعيشي: عالي");
            }
        }

        if (SampleUtil.isNullOrEmpty(misyarObject.getMarital_status()) || misyarObject.getMarital_status().equals("-1")) {
            myProfile_status_text.setText("الحالة الاجتماعيه: غير محدد");
        } else {
            myProfile_status_text.setVisibility(View.VISIBLE);
            if (misyarObject.getMarital_status().equals("1")) {
                myProfile_status_text.setText("الحالة الاجتماعيه: اعزب");
            } else if (misyarObject.getMarital_status().equals("2")) {
                myProfile_status_text.setText("الحالة الاجتماعيه: متزوج");
            } else if (misyarObject.getMarital_status().equals("3")) {
                myProfile_status_text.setText("الحالة الاجتماعيه: مطلق");
            } else if (misyarObject.getMarital_status().equals("4")) {
                myProfile_status_text.setText("الحالة الاجتماعيه: ارمل");
            }
        }

        // Hair colour has seven codes, "1" to "7", tested out of numeric order.
        if (SampleUtil.isNullOrEmpty(misyarObject.getHair_color()) || misyarObject.getHair_color().equals("-1")) {
            myProfile_hairType_text.setText("لون الشعر: غير محدد");
        } else {
            myProfile_hairType_text.setVisibility(View.VISIBLE);
            if (misyarObject.getHair_color().equals("1")) {
                myProfile_hairType_text.setText("لون الشعر: اسود");
            } else if (misyarObject.getHair_color().equals("7")) {
                myProfile_hairType_text.setText("لون الشعر: احمر");
            } else if (misyarObject.getHair_color().equals("2")) {
                myProfile_hairType_text.setText("لون الشعر: ذهبي");
            } else if (misyarObject.getHair_color().equals("5")) {
                myProfile_hairType_text.setText("لون الشعر: ابيض");
            } else if (misyarObject.getHair_color().equals("4")) {
                myProfile_hairType_text.setText("لون الشعر: اشقر");
            } else if (misyarObject.getHair_color().equals("3")) {
                myProfile_hairType_text.setText("لون الشعر: بني");
            } else if (misyarObject.getHair_color().equals("6")) {
                myProfile_hairType_text.setText("لون الشعر: رمادي");
            }
        }

        // Only "1" and "2" are mapped for children and for smoking; any other non-empty code
        // except "-1" keeps the previous text.
        if (SampleUtil.isNullOrEmpty(misyarObject.getHave_kids()) || misyarObject.getHave_kids().equals("-1")) {
            myProfile_NumberOfChilds_text.setText("الأطفال: غير محدد");
        } else {
            myProfile_NumberOfChilds_text.setVisibility(View.VISIBLE);
            if (misyarObject.getHave_kids().equals("2")) {
                myProfile_NumberOfChilds_text.setText("الأطفال: يوجد أطفال");
            } else if (misyarObject.getHave_kids().equals("1")) {
                myProfile_NumberOfChilds_text.setText("الأطفال: لا يوجد أطفال");
            }
        }

        if (SampleUtil.isNullOrEmpty(misyarObject.getSmoker()) || misyarObject.getSmoker().equals("-1")) {
            tvSmoking.setText("التدخين: غير محدد");
        } else {

            tvSmoking.setVisibility(View.VISIBLE);

            if (misyarObject.getSmoker().equals("2")) {
                tvSmoking.setText("التدخين: مدخن");
            } else if (misyarObject.getSmoker().equals("1")) {
                tvSmoking.setText("التدخين: غير مدخن");
            }
        }

        // A height of "0" also counts as unspecified. Any other value is shown raw with a
        // centimetre suffix, so "175" displays as 175 followed by the unit.
        if (SampleUtil.isNullOrEmpty(misyarObject.getBody_height()) || misyarObject.getBody_height().equals("-1") || misyarObject.getBody_height().equals("0")) {
            myProfile_tall_text.setText("الطول: غير محدد");
        } else {
            myProfile_tall_text.setVisibility(View.VISIBLE);
            myProfile_tall_text.setText("الطول: " + misyarObject.getBody_height() + " سم");
        }

        // Body type never changes visibility in any branch, unlike the coded fields above it.
        if (SampleUtil.isNullOrEmpty(misyarObject.getBody_type()) || misyarObject.getBody_type().equals("-1")) {
            myProfile_bodyType_text.setText("شكل الجسم: غير محدد");
        } else if (misyarObject.getBody_type().equals("1")) {
            myProfile_bodyType_text.setText("شكل الجسم: فوق المتوسط");
        } else if (misyarObject.getBody_type().equals("2")) {
            myProfile_bodyType_text.setText("شكل الجسم: متوسط");
        } else if (misyarObject.getBody_type().equals("3")) {
            myProfile_bodyType_text.setText("شكل الجسم: رياضي");
        } else if (misyarObject.getBody_type().equals("4")) {
            myProfile_bodyType_text.setText("شكل الجسم: نحيل");
        }

        // Nationality is free text from the server and is shown as is after its label, with no
        // code mapping.
        if (SampleUtil.isNullOrEmpty(misyarObject.getNationality())) {
            txtNationality.setText("الجنسية: غير محدد");
        } else {
            txtNationality.setVisibility(View.VISIBLE);

            txtNationality.setText("الجنسية: " + misyarObject.getNationality());
        }
    }

    /**
     * Called again after details load; setting this activity as the listener a second time only
     * replaces the first registration.
     */
    private void putListeners() {
        myProfile_report_image.setOnClickListener(this);
        myProfile_like_image.setOnClickListener(this);
        myProfile_Ring_image.setOnClickListener(this);
        myProfile_Ignore_image.setOnClickListener(this);
        myProfile_cancel_profile_image.setOnClickListener(this);
    }

    /**
     * Looks up every profile view once and builds the report sheet and the image downloader that
     * later dialogs use.
     */
    private void init() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.start_ind);
        myProfile_Name_text = (TextView) findViewById(R.id.myProfile_Name_text);
        slash1_txt = (TextView) findViewById(R.id.myProfile_slash1_text);
        ageWord_txt = (TextView) findViewById(R.id.myProfile_ageWord);
        myProfile_age_text = (TextView) findViewById(R.id.myProfile_age_text);
        myProfile_Country_text = (TextView) findViewById(R.id.myProfile_Country_text);
        slash2_txt = (TextView) findViewById(R.id.myProfile_slash2_text);
        myProfile_City_text = (TextView) findViewById(R.id.myProfile_City_text);
        txtNationality = (TextView) findViewById(R.id.myProfile_Nationality_text);
        myProfile_Description_text = (TextView) findViewById(R.id.myProfile_Description_text);
        myProfile_WifeDescription_text = (TextView) findViewById(R.id.myProfile_WifeDescription_text);
        myProfile_status_text = (TextView) findViewById(R.id.myProfile_status_text);
        myProfile_NumberOfChilds_text = (TextView) findViewById(R.id.myProfile_NumberOfChilds_text);
        myProfile_tall_text = (TextView) findViewById(R.id.myProfile_tall_text);
        myProfile_bodyType_text = (TextView) findViewById(R.id.myProfile_bodyType_text);
        myProfile_hairType_text = (TextView) findViewById(R.id.myProfile_hairType_text);
        myProfile_eyesType_text = (TextView) findViewById(R.id.myProfile_eyesType_text);
        tvLivingLevel = (TextView) findViewById(R.id.myProfile_living_level_text);
        tvWorkType = (TextView) findViewById(R.id.myProfile_work_type_text);
        tvStudyDegree = (TextView) findViewById(R.id.myProfile_study_digree_text);
        tvSmoking = (TextView) findViewById(R.id.myProfile_smoking_text);
        myProfile_report_image = (ImageView) findViewById(R.id.myProfile_report_image);
        myProfile_like_image = (ImageView) findViewById(R.id.myProfile_like_image);
        myProfile_Ring_image = (ImageView) findViewById(R.id.myProfile_Ring_image);
        myProfile_Ignore_image = (ImageView) findViewById(R.id.myProfile_Ignore_image);
        myProfile_cancel_profile_image = (ImageView) findViewById(R.id.myProfile_cancel_profile_image);
        myProfile_view_Image = (ImageView) findViewById(R.id.myProfile_view_Image);
        creatbottomsheetDialog();

        imageDownloaderUtility = new ImageDownloaderUtility(this);

    }

    /**
     * The first call creates the adapter and attaches it at page 0. Later calls clear the
     * fragments, add one ImagesFragment1 per current link and notify the adapter. The indicator is
     * attached only when there is at least one page, and any exception is printed without stopping
     * the screen.
     */
    private void setUpViewPager() {
        try {
            if (mViewPagerAdapter == null) {
                mViewPagerAdapter = new BaseViewPagerAdapter(oFragmentManager);
                for (UserImagesObject object : userImagesObjects) {
                    mViewPagerAdapter.addFrag(ImagesFragment1.newInstance(object.getLink()), "");
                }
                mViewPagerAdapter.setupAdapter(viewPager, 0);
                if ((mViewPagerAdapter.getCount()) > 0) {
                    indicator.setViewPager(viewPager);

                }
            } else {
                mViewPagerAdapter.clearFragments();
                for (UserImagesObject object : userImagesObjects) {
                    mViewPagerAdapter.addFrag(ImagesFragment1.newInstance(object.getLink()), "");
                }
                mViewPagerAdapter.notifyDataSetChanged();
                if ((mViewPagerAdapter.getCount()) > 0) {
                    indicator.setViewPager(viewPager);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onClick(View v) {
        // Dialog buttons and screen buttons share this switch, so every id must be unique across
        // the activity layout and all dialog layouts.
        switch (v.getId()) {
            // Upgrade closes the package dialog first and then loads purchase packages.
            case R.id.packageDialog_upgradepackage_image:
                dialog_UpgradePackage.dismiss();
                showPurchaseDialog();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "UpgradePackage", "Clicked", "Clicked", "1");
                break;
            case R.id.packageDialog_iwillWait_image:
                dialog_UpgradePackage.dismiss();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Iwillwait", "Clicked", "Clicked", "1");
                break;
            // The more-rings link swaps the upgrade dialog for the offers dialog, which opens only
            // after the offers load.
            case R.id.packageDialog_moreRings_text:
                dialog_UpgradePackage.dismiss();
                getMoreRingItems();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "DirectMessages", "Clicked", "Clicked", "1");
                break;
            case R.id.img_cancel:
                moreRingsDialog.dismiss();
                break;
            // The typed text goes to requestSuperLike with the stored user id, and the dialog
            // closes at once, before the server answers.
            case R.id.sendDialog_ivSend:
                requestSuperLike(mSharedPreferences.GetStringPreferences("user_id", ""), misyarObject, ((EditText) sendMessage.findViewById(R.id.sendDialog_message_edittext)).getText().toString());
                sendMessage.cancel();
                break;
            case R.id.sendDialog_ivCancel:
                sendMessage.cancel();
                break;

            case R.id.doneDialog_ImageView:
                messageSent.dismiss();
                break;

            case R.id.iv_done_privint:
                privent.dismiss();
                break;

            //Report dialog
            case R.id.reportDialog_Cancel_image:
                bottomSheetDialog.dismiss();
                break;
            // The report sends an empty blocked value and a fixed message. The sheet is dismissed
            // and the screen closed only in the success callback.
            case R.id.reportDialog_Report_image:
                reportPartnerRequest(mSharedPreferences.GetStringPreferences("user_id", ""), partner_id,
                        "", "report message");
                break;

            // The sheet is rebuilt on every tap, so its buttons are always freshly bound to this
            // listener.
            case R.id.myProfile_report_image:
                creatbottomsheetDialog();
                bottomSheetDialog.show();
                break;
            case R.id.myProfile_like_image:
                // Type "4" finishes at once. The other types start the bounce animation and finish
                // after the shared-element transition; the caller reads "like" from the "result"
                // extra.
                if (profile_type.equals("4")) {
                    Intent intent = new Intent();
                    intent.putExtra("result", "like");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    didTapButton(myProfile_like_image);
                    Intent intent = new Intent();
                    intent.putExtra("result", "like");
                    setResult(RESULT_OK, intent);
                    supportFinishAfterTransition();
                    finish();
                }
                break;
            case R.id.myProfile_Ring_image:
                if (profile_type.equals("4")) {
                    // Both profile-type branches do the same thing: with no message sent yet the
                    // server quota is checked, otherwise the already-sent dialog opens.
                    if (!misyarObject.isDirictMessageSent()) {
                        getRemainingMessages(misyarObject);
                    } else {
                        privent.show();
                    }
                } else {

                    if (!misyarObject.isDirictMessageSent()) {
                        getRemainingMessages(misyarObject);
                    } else {
                        privent.show();
                    }
                }
                break;
            case R.id.myProfile_Ignore_image:
                if (profile_type.equals("4")) {
                    Intent intent = new Intent();
                    intent.putExtra("result", "ignore");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    didTapButton(myProfile_Ignore_image);
                    Intent intent = new Intent();
                    intent.putExtra("result", "ignore");
                    setResult(RESULT_OK, intent);
                    supportFinishAfterTransition();
                    finish();
                }
                break;
            case R.id.myProfile_cancel_profile_image:
                // Types "3" and "4" always return RESULT_CANCELED. The other types return "ring"
                // with RESULT_OK once a direct message was sent to this partner.
                if (profile_type.equals("3")) {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
                else if (profile_type.equals("4")) {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                } else {
                    if (misyarObject.isDirictMessageSent()) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "ring");
                        setResult(RESULT_OK, intent);
                        supportFinishAfterTransition();
                    } else {
                        setResult(RESULT_CANCELED, new Intent());
                        supportFinishAfterTransition();
                    }
                }

                break;
        }
    }

    /**
     * Asks the server how many direct messages are left. A non-zero count opens the message
     * dialog; a zero count, or a failure carrying quota data, starts the countdown and opens the
     * upgrade dialog.
     */
    private void getRemainingMessages(final MisyarObject misyar) {
        if (isRequestingRemainingMessages) {
            return;
        }

        isRequestingRemainingMessages = true;

        mServerManager.getRemainingMessages(myUserId, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                // The answer can arrive after the screen closed, so no dialog is touched then.
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                JSONObject jsonObject = (JSONObject) response.getData();
                isRequestingRemainingMessages = false;

                remaningMessages = parserManager.parseRemainingMessagesObject(jsonObject);

                if (remaningMessages != null) {
                    // The count is compared as a string, so only the exact text "0" counts as no
                    // messages left; "5" or "00" both open the message dialog.
                    if (!remaningMessages.getRemaining_messages().equals("0")) {
                        String link = userImagesObjects.isEmpty() ? "" : userImagesObjects.get(0).getLink();
                        initDirictMessageDialog(link, misyar.getUsername());
                        sendMessage.show();
                    } else {
                        // The server's time is taken as milliseconds, and checkTimer turns it into
                        // the countdown shown in the upgrade dialog.
                        time = Long.parseLong(remaningMessages.getTime());
                        checkTimer();
                        dialog_UpgradePackage.show();
                        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(PartnerProfile.this, "DirectMessages");

                    }
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                isRequestingRemainingMessages = false;

                // A failed response is parsed the same way, and any quota object it carries also
                // leads to the upgrade dialog.
                JSONObject jsonObject = (JSONObject) response.getData();

                remaningMessages = parserManager.parseRemainingMessagesObject(jsonObject);

                if (remaningMessages != null) {
                    time = Long.parseLong(remaningMessages.getTime());
                    checkTimer();
                    dialog_UpgradePackage.show();
                    AnalyticsUtil.GoogleAnalyticsSendScreenViewed(PartnerProfile.this, "DirectMessages");
                }
            }
        });
    }

    private void showPurchaseDialog() {
        // Create an instance of the dialog fragment and show it
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "In-AppPurchases");
        // The purchase fragment is created before the request but shown only once the package list
        // arrives, then filled with that list.
        final MesyarkomPurchaseDialogClass newFragment = MesyarkomPurchaseDialogClass.newInstance(this);

        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);
            mServerManager.getAllPackagesRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + response.getData());
                    if (response.getData() != null) {
                        ArrayList allPackages = (ArrayList) response.getData();
                        newFragment.show(getSupportFragmentManager(), "dialog");
                        newFragment.updatePackagesDialog(allPackages);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });
        }
    }

    private void reportPartnerRequest(String user_id, String partner_id, String blocked_value, String report_message) {
        // On success, the reported partner comes back to the caller as "ignore", so the caller
        // treats them as skipped, and the screen finishes.
        mServerManager.report_user_Request(user_id, partner_id, blocked_value, report_message, "1", new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                showToast("تم تقديم بلاغ عن " + misyarObject.getUsername());
                Intent intent = new Intent();
                intent.putExtra("result", "ignore");
                setResult(RESULT_OK, intent);
                supportFinishAfterTransition();
                finish();
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
            }
        });
    }

    /**
     * Plays a bounce animation, built from the interpolator with arguments 0.2 and 20, on one of
     * three action icons; any other view id is ignored.
     */
    private void didTapButton(View button) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.buttons_animation);
        ButtonsInterpolator interpolator = new ButtonsInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        switch (button.getId()) {
            case R.id.myProfile_Ignore_image:
                myProfile_Ignore_image.startAnimation(myAnim);
                break;
            case R.id.myProfile_like_image:
                myProfile_like_image.startAnimation(myAnim);
                break;
            case R.id.myProfile_Ring_image:

                myProfile_Ring_image.startAnimation(myAnim);
                break;
        }
    }

    /**
     * Inflates the report layout into a new sheet and binds its two buttons to onClick.
     */
    private void creatbottomsheetDialog() {
        bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(R.layout.report_dialog);
        reportDialog_Cancel_image = (Button) bottomSheetDialog.findViewById(R.id.reportDialog_Cancel_image);
        reportDialog_Report_image = (Button) bottomSheetDialog.findViewById(R.id.reportDialog_Report_image);
        reportDialog_Cancel_image.setOnClickListener(this);
        reportDialog_Report_image.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        isActivityVisible = false;
        if (profile_type.equals("3"))
        {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (profile_type.equals("4"))
        {
            // Type "4" returns "ring" only when a message was sent; otherwise it returns
            // RESULT_CANCELED with a plain finish.
            if (misyarObject.isDirictMessageSent()) {
                Intent intent = new Intent();
                intent.putExtra("result", "ring");
                setResult(RESULT_OK, intent);
                supportFinishAfterTransition();
                finish();
            } else {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        } else
        {
            if (misyarObject.isDirictMessageSent()) {
                Intent intent = new Intent();
                intent.putExtra("result", "ring");
                setResult(RESULT_OK, intent);
                supportFinishAfterTransition();
                finish();
            } else {
                setResult(RESULT_CANCELED, new Intent());
                supportFinishAfterTransition();
            }
            // For types "1" and "2" the base back handling also runs after the result is set.
            super.onBackPressed();
        }
    }

    /**
     * Sends the direct message together with the partner object.
     */
    private void requestSuperLike(final String id, final MisyarObject partner, String message) {

        // On success, partner is the same object as misyarObject, so marking it sent also
        // changes what later Ring, Back and Cancel actions do.
        mServerManager.superLikeMisyar(id, partner, message, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                if (!isDestroyed() && !isFinishing()) {
                    flag_superLike = true;
                    partner.setDirictMessageSent(true);
                    flag_superLike = false;
                    MatchingObject matchingObject = (MatchingObject) response.getData();
                    // The sent dialog can be closed only through its done image, so it stays up
                    // even when the match dialog opens.
                    messageSent.setCanceledOnTouchOutside(false);
                    messageSent.setCancelable(false);
                    messageSent.show();
                    AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "DirectMessages", "Clicked", "Clicked", "1");
                    match = matchingObject.getMatchNumber();
                    matchingPartnerObject = matchingObject.getPartnerObject();

                    // Only match numbers "1" and "3", with a partner object present, lead to the
                    // match dialog, which gets that partner's image, name and id.
                    if (match.equals("1") || match.equals("3")) {
                        if (matchingPartnerObject != null) {
                            showMatchDialog(matchingPartnerObject.getMain_image(), matchingPartnerObject.getUsername(), matchingPartnerObject.getId());
                            AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Match", "Found", "Found", "1");
                        }
                    }
                    Log.i("MainActivity", "Super like Success");
                }
            }

            // A failure that carries a partner object means the message was refused for quota. Its
            // time starts the countdown and the upgrade dialog opens, but only while the screen is
            // visible.
            @Override
            public void onFailedResponse(ServerResponse response) {
                if (isActivityVisible) {
                    MatchingObject matchingObject = (MatchingObject) response.getData();
                    if (matchingObject != null) {
                        if (matchingObject.getPartnerObject() != null) {
                            matchingPartnerObject = matchingObject.getPartnerObject();
                            time = matchingObject.getTime();
                            checkTimer();
                            dialog_UpgradePackage.show();
                            AnalyticsUtil.GoogleAnalyticsSendScreenViewed(PartnerProfile.this, "DirectMessages");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        isActivityVisible = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isActivityVisible = false;
        // The timer is cancelled so that no more ticks write into the upgrade dialog after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Starts a one-millisecond-interval countdown of time. A negative value gets one day added:
     * -3,600,000 becomes 82,800,000, which displays as 23:00:00. Any previous timer is cancelled
     * first.
     */
    private void checkTimer() {
        if (time < 0) {
            time = time + 24 * 60 * 60 * 1000;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(time, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished;
                // The remaining milliseconds are formatted as a UTC time of day, so 5,025,000
                // shows as 01:23:45. A value of a day or more wraps, because HH runs only from 00
                // to 23.
                Date date = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateFormatted = sdf.format(date);
                simpleChronometer.setText(dateFormatted);
            }

            @Override
            public void onFinish() {
                if (timer != null) {
                    timer.cancel();
                }
            }
        };
        timer.start();

    }

    @Override
    public void onImageClicked(View view) {
        showFullImageView(viewPager.getCurrentItem());
    }

    private void showFullImageView(int position) {
        new ImageViewer.Builder<>(mContext, new ArrayList<>(userImagesObjects))
                .setFormatter(new ImageViewer.Formatter<UserImagesObject>() {
                    @Override
                    public String format(UserImagesObject customImage) {
                        return ("http://" + customImage.getLink());
                    }
                })
                .setStartPosition(position)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume, so responses arriving from now on may show dialogs again.
        isActivityVisible = true;
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "ProfileDetails");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClickListener(View v, int position) {
        switch (v.getId()) {
            case R.id.img_offer_price:
            case R.id.txt_offer_price:
                buy(ringsOffersList.get(position).getAndroid_inapp_purchase_id(), ringsOffersList.get(position).getOffer_id(), "buy_rings", "main_dialog");
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "DirectMessages", "Sent", "Sent", "1");
                break;
        }
    }

    @Override
    protected void onBillingResult(int response) {
        super.onBillingResult(response);
        // Only response codes 1 and 3 lead to another quota check, which lets the Ring flow
        // continue after a purchase.
        if (response == 1 || response == 3) {
            getRemainingMessages(misyarObject);
        }
    }

}
