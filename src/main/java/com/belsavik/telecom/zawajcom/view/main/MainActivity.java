/*
 * Runs the home screen: a swipeable deck of partner profiles, loaded from the server in pages of
 * ten and topped up as the user swipes, with each swipe sent to the server as a like or an ignore.
 * Buttons on each card and the profile screen's result drive the same deck, so they go through the
 * same swipe callbacks. Several dialogs are built once in onCreate and reused: message sent,
 * already messaged, change of search country, upgrade with a countdown, and more rings. Others are
 * built on demand: direct message, boost and special offer. Static fields remember the last entry,
 * so the force-update and login checks run at most once per thirty-minute window. A rewarded video
 * ad is loaded when the like response or a "like_swipe" broadcast asks for it.
 */
package com.belsavik.telecom.zawajcom.view.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ObjectsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daprlabs.cardstack.SwipeDeck;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.skyfishjy.library.RippleBackground;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.adapters.MoreRingsAdapter;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.zawajcom.managers.ParserManager;
import com.belsavik.telecom.zawajcom.object.MatchingObject;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.object.OfferPackage;
import com.belsavik.telecom.zawajcom.object.RemaningMessagesObject;
import com.belsavik.telecom.zawajcom.object.RingsOffersObjects;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.chat.ChatingActivity;
import com.belsavik.telecom.zawajcom.view.custome_classes.MesyarkomPurchaseDialogClass;
import com.belsavik.telecom.zawajcom.view.my_profile.MyProfileSettingsActivity;
import com.belsavik.telecom.zawajcom.view.my_profile.search_settings.SearchSettingsActivity;
import com.belsavik.telecom.zawajcom.view.profiles.PartnerProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listener roles. onClick serves the toolbar and every reusable dialog.
 * onItemClickListener serves the rings offer list, and its default branch treats the position as a
 * card index. CardButtonsOnClickListener receives the like, message, undo and reject buttons that
 * the deck adapter shows on each card.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, OnItemClickListener
        , CardButtonsOnClickListener {
    /**
     * Read only in onCreate here: while it is true, the special offer request is skipped, whatever
     * the stored "offer_package_shown" flag says.
     */
    public static boolean isSubscriptionDialogShown;
    /**
     * Static, so it outlives this activity instance within the process. Together with sLastEntered
     * it limits the force-update and login checks to the first entry in each thirty-minute window.
     */
    private static boolean sEnteredBefore;
    /**
     * Time in milliseconds of the last onCreate. It starts at 0, so on the first launch the
     * thirty-minute test always passes.
     */
    private static long sLastEntered;
    /**
     * Only the most recently created progress dialog is held, so hideAdProgress can dismiss only
     * that one.
     */
    ProgressDialog adProgress;
    /**
     * Partner returned by the latest like or direct message response. Its image, name and id feed
     * showMatchDialog.
     */
    MisyarObject matchingPartnerObject;
    private Dialog dialog_UpgradePackage;
    private Dialog sendMessage;
    /**
     * True from the moment a rewarded video opens or starts until it is closed or rewarded. While
     * it is true, the like response and the broadcast receiver start no new ad, and a finished
     * load is not shown.
     */
    private boolean displayAds;
    /**
     * Set only when a LIKE reward is earned. It is sent with the next like and ignore requests,
     * and cleared after a like succeeds, so one watched ad covers one like.
     */
    private boolean admobWatched;
    /**
     * Listens for the "like_swipe" action. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver admobReceiver;
    ImageView img_complete;
    ImageView img_complete_privent;
    Dialog privent;
    /**
     * Delays the "no users" state by two seconds after an empty page. A later non-empty page
     * cancels it.
     */
    private CountDownTimer noUsers_Timer;
    /**
     * Latest parsed remaining-messages answer. Its count decides between the compose dialog and
     * the upgrade countdown.
     */
    private RemaningMessagesObject remaningMessages;
    private ParserManager parserManager;
    private User user;
    private Dialog moreRingsDialog;
    private MoreRingsAdapter moreRingsAdapter;
    private RecyclerView moreRingsOffersRecyclerView;
    /**
     * Replaced by the server list in getMoreRingItems before the adapter is updated.
     * onItemClickListener indexes it by adapter position, so both must hold the same list.
     */
    private ArrayList<RingsOffersObjects> ringsOffersList = new ArrayList<>();
    /**
     * While true, the next right swipe skips the like request, because a direct message already
     * covered that card.
     */
    private boolean flag_superLike = false;
    private Dialog messageSent;
    private RewardedVideoAd mRewardedVideoAd;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Deck view bound in init. Swipes started from code (swipeTopCardRight/Left) reach the same
     * event callback as swipes made by hand.
     */
    private SwipeDeck cardStack;
    private ImageView searchImageView;
    String myUserId;
    private FloatingActionButton toolbarChatImageView;
    private FloatingActionButton toolbarBoost;
    private CircleImageView civPofile;
    private ImageView whoLikedImageView;
    private TextView tvLoading;
    private CircleImageView civUserImage;
    /**
     * Holds every loaded card across pages. Positions passed to the swipe callbacks index its
     * getMisyarObjects list.
     */
    private SwipeDeckAdapter mAdapter;
    private String match;
    /**
     * Adapter position of the card swiped last, or -1 before any swipe. Undo and the end-of-deck
     * check both rely on it.
     */
    private int lastRemovePosition = -1;
    /**
     * Card position used for the profile screen result. It is set by the swipe callbacks and by
     * the default branch of onItemClickListener.
     */
    private int cardPosition = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    private RippleBackground rippleBackground;
    /**
     * Keeps getUsers from starting a second first-page request while one is in flight. It is
     * cleared in both response paths.
     */
    private boolean isRequestingGetUser;
    private ImageDownloaderUtility imageDownloaderUtility;
    private Chronometer simpleChronometer;
    ImageView packageDialog_profilePicture_image;
    String my_image = "";
    private CountDownTimer timer;
    /**
     * Remaining wait in milliseconds for the upgrade dialog's countdown. onTick overwrites it as
     * the timer runs.
     */
    private long time;
    /**
     * Set in onResume. It is cleared on stop, on back, and before this class starts another
     * screen. The more-rings and failed-message responses check it so they don't open dialogs over
     * another screen.
     */
    private boolean isActivityVisible = false;
    private String packagesType;
    private Button imgOk, imgUpgrade;
    private Dialog dlgPreventDialog;
    /**
     * Guard so repeated taps on a card's message button send only one remaining-messages request
     * at a time.
     */
    private boolean isRequestingRemainingMessages = false;
    /**
     * Card whose message button was pressed last. The remaining-messages response and the Send
     * click both read it.
     */
    MisyarObject dirictMessageObject;
    /**
     * Ids sent with each user-list request. getUsers sends an empty list and fills it with
     * page-one ids on success. Each later page replaces it with only that page's ids.
     */
    private ArrayList<String> remainingMatchesList = new ArrayList<>();
    /**
     * Cleared when a profile is opened from the deck and set again on the next resume. Nothing
     * else in this class reads it.
     */
    private boolean flagGetData = true;

    /**
     * Selects what a watched ad unlocks in onRewarded. Only LIKE changes any state.
     */
    public enum RewardTypes {
        LIKE, BACK, RING
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 30 * 60 * 1000 = 1,800,000 ms. If the last entry is older than that, the once-per-window
        // checks below are re-armed.
        if ((System.currentTimeMillis() - sLastEntered) > 30 * 60 * 1000)
            sEnteredBefore = false;
        super.onCreate(savedInstanceState);
        SampleUtil.setStatusBarColor(this, this, R.color.light_gray);
        setContentView(R.layout.activity_main);
        // Cached subscription code. showBoostDialog reads it again from preferences before using
        // it.
        packagesType = mSharedPreferences.GetStringPreferences("user_subscription", "");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        addToolbar(R.id.toolbar,
                getString(R.string.app_name),
                false,
                ResourcesCompat.getDrawable(
                        mContext.getResources(),
                        android.R.drawable.ic_lock_power_off,
                        null)
        );

        // The login flag is stored on every entry to this screen.
        mSharedPreferences.SetBooleanPreferences("isLoggedIn", true);
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // init must run first. It binds cardStack, civUserImage, civPofile and the upgrade dialog
        // views that the following lines use.
        init();
        initMessageSentDialog();
        initpriventDialog();
        // This call assigns imgOk and imgUpgrade, so it has to come before setListeners attaches
        // click listeners to them.
        initPreventChangeCountryDialog();
        setListeners();
        user = new User();
        parserManager = new ParserManager(mContext);
        imageDownloaderUtility = new ImageDownloaderUtility(mContext);
        myUserId = mSharedPreferences.GetStringPreferences("user_id", "");

        // The card-side image is always requested, with the logo as fallback, even when no user
        // image is stored.
        imageDownloaderUtility.downloadImageWithCaching("http://" + mSharedPreferences.GetStringPreferences("user_image", "")
                , civUserImage
                , R.drawable.zawajcom_logo);

        // Only with a stored image is the circle made visible and the profile image loaded as
        // well.
        if (!SampleUtil.isNullOrEmpty(mSharedPreferences.GetStringPreferences("user_image", ""))) {
            civUserImage.setVisibility(View.VISIBLE);
            imageDownloaderUtility.downloadImageWithCaching("http://" + mSharedPreferences.GetStringPreferences("user_image", "")
                    , civPofile);
        }

        mAdapter = new SwipeDeckAdapter(this, this, this);
        // The stored count is a string defaulting to "0". requestMyDetails replaces it once the
        // server answers.
        String remainingMessages = mSharedPreferences.GetStringPreferences("remaining_messages", "0");
        mAdapter.setRemainingMessages(remainingMessages);
        cardStack.setAdapter(mAdapter);

        // The first page is requested before the swipe callback is set. That is fine because no
        // card can be swiped until the response fills the adapter.
        getUsers();

        cardStack.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Dislike", "Dislike", "Dislike", "1");
                Log.i("MainActivity", "card was swiped left, position in adapter: " + position);
                // Recorded before the request so undo and loadMore see the card just removed.
                lastRemovePosition = position;
                // A left swipe picks the ignored user from the swiped position, as the right swipe
                // below does.
                cardPosition = position;
                MisyarObject misyar = mAdapter.getMisyarObjects().get(cardPosition);
                String userId = mSharedPreferences.GetStringPreferences("user_id", "");
                // Ignore option 2 is sent for a hand or code left swipe, together with the current
                // admobWatched value.
                requestIgnore(userId, misyar.getId(), 2);
                // Marks the card before the swiped one, so only the card swiped last can be
                // undone.
                changeOldUserUndo(position);
                // May request the next page, or show the empty state when this was the last card.
                loadMore(position);
            }

            @Override
            public void cardSwipedRight(int position) {
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Like", "Like", "Like", "1");
                Log.i("MainActivity", "card was swiped right, position in adapter: " + position);
                lastRemovePosition = position;
                // cardPosition comes from the adapter here, while the liked card is looked up by
                // the swiped position.
                cardPosition = mAdapter.getCurrentPosition();
                String userId = mSharedPreferences.GetStringPreferences("user_id", "");

                // After a direct message the like request is skipped once, and the flag is reset
                // for the following swipe.
                if (!flag_superLike) {
                    MisyarObject misyar = mAdapter.getMisyarObjects().get(lastRemovePosition);
                    requestLike(userId, misyar, 1);
                } else
                    flag_superLike = false;

                changeOldUserUndo(position);
                loadMore(position);
            }

            @Override
            public void cardsDepleted() {
                Log.i("MainActivity", "no more cards");
            }

            @Override
            public void cardActionDown() {

            }

            @Override
            public void cardActionUp() {

            }
        });

        // Force-update and login checks run only on the first entry of a thirty-minute window. The
        // flag and the timestamp are then updated for the next onCreate.
        if (!sEnteredBefore) {
            checkForceUpdateRequest();
        }
        if (!sEnteredBefore) {
            requestCheckLogin();
        }
        sEnteredBefore = true;
        sLastEntered = System.currentTimeMillis();
        // An intent with the "showSubscriptionDialog" key opens the package list straight away.
        checkIntentData();

        // The special offer is fetched only if no subscription dialog has been marked shown and no
        // offer was stored as shown before.
        if (!isSubscriptionDialogShown && !mSharedPreferences.GetBooleanPreferences("offer_package_shown", false)) {
            getSpecialOffer();
        }

        toolbarBoost.setOnClickListener(view -> {
            showBoostDialog();
        });

        // An intent with extra "sam" set to true starts a LIKE ad unless one is already
        // displaying. The order of loading and progress dialog is reversed from requestLike, but
        // both end with the dialog shown while loading.
        admobReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean run = intent.getBooleanExtra("sam", false);
                if (run) {
                    if (!displayAds) {
                        initRewardAd(RewardTypes.LIKE);
                        showAdProgress();
                    }
                }
            }
        };

        // Registered on the activity context rather than the LocalBroadcastManager, so it receives
        // only broadcasts sent with the context's sendBroadcast.
        registerReceiver(admobReceiver, new IntentFilter("like_swipe"));
    }

    /**
     * Each call initialises the ads SDK again, creates a fresh rewarded ad, starts loading and
     * attaches a listener that captures rewardType. No failure handling exists, so the progress
     * dialog stays up if loading fails until the user cancels it.
     */
    private void initRewardAd(RewardTypes rewardType) {
        MobileAds.initialize(this, "ca-app-pub-3940256099942544/5224354917");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.loadAd("ca-app-pub-3940256099942544/5224354917",
                new AdRequest.Builder().build());

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The ad is shown only once loaded and when no other video is displaying. The
                // progress dialog is removed first.
                if (mRewardedVideoAd.isLoaded() && !displayAds) {
                    hideAdProgress();
                    mRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                displayAds = true;
            }

            @Override
            public void onRewardedVideoStarted() {
                displayAds = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                displayAds = false;
            }

            @Override
            public void onRewardedVideoCompleted() { }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The ad object is destroyed after the reward, so each later ad needs another
                // initRewardAd call.
                displayAds = false;
                mRewardedVideoAd.destroy(MainActivity.this);
                switch (rewardType) {
                    case LIKE:
                        admobWatched = true;
                        break;
                    case BACK:
                        break;
                    case RING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() { }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) { }
        });
    }

    /**
     * Builds a new dialog on every tap of the boost button, so nothing from an earlier boost
     * dialog is reused.
     */
    private void showBoostDialog() {
        Typeface typeface = Typeface.createFromAsset(getAssets(),"hacen_saudi_arabia2.ttf");
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_boost);

        Button boost = (Button) dialog.findViewById(R.id.boost) ;
        Button platinum = (Button) dialog.findViewById(R.id.platinum) ;
        ImageView cancel = (ImageView) dialog.findViewById(R.id.close);
        LinearLayout premiumLayout = (LinearLayout) dialog.findViewById(R.id.premium_layout) ;

        packagesType = mSharedPreferences.GetStringPreferences("user_subscription", "");
        // For these subscription codes the premium section is hidden and only the boost purchase
        // is offered.
        if (packagesType.equals("5") || packagesType.equals("24") || packagesType.equals("25") || packagesType.equals("26") || packagesType.equals("27") ){
            premiumLayout.setVisibility(View.GONE);
        }

        // Both buttons hand a product id, a package id and two labels to buy, then close the
        // dialog without waiting for the purchase.
        platinum.setOnClickListener(view -> {
            buy("zawajcom_plat", "5", "buy_package", "offer_dialog");
            dialog.dismiss();
        });
        boost.setOnClickListener(view -> {
            buy("boost_zawajcom", "17", "buy_boost", "main_dialog");
            dialog.dismiss();
        });
        cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        boost.setTypeface(typeface);
        platinum.setTypeface(typeface);
        final Window window = dialog.getWindow();
        // Width matches the screen and height wraps content. The transparent background lets the
        // layout's own shape show.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Only the presence of the key matters. Its value is never read.
     */
    private void checkIntentData() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("showSubscriptionDialog")) {
                showPurchaseDialog();
            }
        }
    }

    /**
     * Built once, and only the done image can close it, because both cancel paths are disabled.
     */
    private void initMessageSentDialog() {
        messageSent = new Dialog(mContext);
        messageSent.setCanceledOnTouchOutside(false);
        messageSent.setCancelable(false);
        messageSent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageSent.setContentView(R.layout.dialog_send_complete);

        img_complete = messageSent.findViewById(R.id.doneDialog_ImageView);
        img_complete.setOnClickListener(this);
    }

    /**
     * Example: swiping position 3 marks card 2. Position 0 has no earlier card, so nothing
     * changes.
     */
    private void changeOldUserUndo(int position) {
        if ((position - 1) >= 0) {
            mAdapter.changeUserFirstUndoValue(position - 1);
        }
    }

    /**
     * Both buttons belong to dlgPreventDialog and route to onClick.
     */
    private void setListeners() {
        imgOk.setOnClickListener(this);
        imgUpgrade.setOnClickListener(this);
    }

    /**
     * The response is ignored on success. Failures go to the base listener's handling.
     */
    private void requestCheckLogin() {
        String userId = mSharedPreferences.GetStringPreferences("user_id", "");
        mServerManager.check_login(userId, new ResponseListener() {

            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Flow when a card's message button is pressed for a card not yet messaged: a non-zero
     * remaining count opens the compose dialog, and zero opens the upgrade dialog with the wait
     * countdown.
     */
    private void getRemainingMessages(MisyarObject misyarObject) {
        if (isRequestingRemainingMessages)
            return;
        isRequestingRemainingMessages = true;

        mServerManager.getRemainingMessages(myUserId, new ResponseListener() {

            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) serverResponse.getData();
                isRequestingRemainingMessages = false;
                remaningMessages = parserManager.parseRemainingMessagesObject(jsonObject);
                if (remaningMessages != null) {
                    // The count is compared as a string, so only the exact text "0" counts as none
                    // left.
                    if (!remaningMessages.getRemaining_messages().equals("0")) {
                        // The compose dialog is rebuilt for the selected card each time, replacing
                        // the previous sendMessage.
                        initDirictMessageDialog(dirictMessageObject.getMain_image(), dirictMessageObject.getUsername());
                        sendMessage.show();
                    } else {
                        // The server's wait time is parsed as a millisecond count. checkTimer adds
                        // a day when it is negative.
                        time = Long.parseLong(remaningMessages.getTime());
                        checkTimer();
                        dialog_UpgradePackage.show();
                        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(MainActivity.this, "DirectMessages");
                    }
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                isRequestingRemainingMessages = false;
                JSONObject jsonObject = (JSONObject) serverResponse.getData();
                remaningMessages = parserManager.parseRemainingMessagesObject(jsonObject);
                if (remaningMessages != null) {
                    time = Long.parseLong(remaningMessages.getTime());
                    checkTimer();
                    dialog_UpgradePackage.show();
                    AnalyticsUtil.GoogleAnalyticsSendScreenViewed(MainActivity.this, "DirectMessages");
                }
            }
        });
    }

    /**
     * Loads page one and replaces the whole deck, showing the loading ripple until the answer
     * comes.
     */
    private void getUsers() {
        if (isRequestingGetUser)
            return;
        rippleBackground.startRippleAnimation();
        tvLoading.setText(getString(R.string.main_loading_text));
        // A fresh empty list is passed, so the first page excludes no ids. The same object is
        // filled on success and used by loadMore.
        remainingMatchesList = new ArrayList<>();
        isRequestingGetUser = true;
        mServerManager.getUserList(1, remainingMatchesList, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                isRequestingGetUser = false;
                try {
                    if (serverResponse.getData() != null) {
                        JSONObject jsonObject = (JSONObject) serverResponse.getData();
                        ArrayList<MisyarObject> list = parserManager.parseUserList(jsonObject.getJSONArray("response"));

                        // Entries without an id are kept in the deck but not added to the
                        // exclusion list.
                        for (int i = 0; i < list.size(); i ++){
                            if (list.get(i) != null && list.get(i).getId() != null) {
                                remainingMatchesList.add(list.get(i).getId());
                            }
                        }

                        // Replaces the deck's contents, so an empty page leaves zero cards and the
                        // empty state below.
                        mAdapter.updateData(list);
                        if (mAdapter.getCount() == 0) {
                            tvLoading.setText(getString(R.string.no_users));
                            tvLoading.setVisibility(View.VISIBLE);
                            setSpanableNoUsersText();
                            rippleBackground.startRippleAnimation();
                        }
                        else {
                            tvLoading.setVisibility(View.INVISIBLE);
                            rippleBackground.stopRippleAnimation();
                        }

                        // getInt throws when "unread_conv" is missing. The catch below then skips
                        // only the chat icon update, because the deck was already updated.
                        if (!SampleUtil.isNullOrEmpty(String.valueOf(jsonObject.getInt("unread_conv")))){
                            messagesCounter = jsonObject.getInt("unread_conv");
                            if (messagesCounter > 0)
                                toolbarChatImageView.setImageResource(R.drawable.chat01);
                            else
                                toolbarChatImageView.setImageResource(R.drawable.chat00);
                        }
                    } else {
                        tvLoading.setText(getString(R.string.no_users));
                        tvLoading.setVisibility(View.VISIBLE);
                        setSpanableNoUsersText();
                        rippleBackground.startRippleAnimation();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the empty state is shown, but the ripple keeps running from the start of
            // this request.
            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                super.onFailedResponse(serverResponse);
                isRequestingGetUser = false;
                setSpanableNoUsersText();
                tvLoading.setText(getString(R.string.no_users));
                tvLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shown when a card that was already messaged gets its message button pressed.
     */
    private void initpriventDialog() {
        privent = new Dialog(mContext);
        privent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        privent.setContentView(R.layout.dialog_send_privent);
        privent.getWindow().setBackgroundDrawableResource(R.color.transparent);
        img_complete_privent = privent.findViewById(R.id.iv_done_privint);
        img_complete_privent.setOnClickListener(this);
    }

    /**
     * Runs on every resume and after billing codes 1 or 3. It blanks the profile picture, then
     * refreshes the stored user fields, the analytics properties and both profile images from the
     * server.
     */
    private void requestMyDetails() {
        civPofile.setImageResource(R.drawable.white_image);
        String userId = mSharedPreferences.GetStringPreferences("user_id", "");
        mServerManager.getUserDetails(userId, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                try {
                    user = new User();
                    // The data is parsed again from its string form, so the reads below use a
                    // JSONObject built here.
                    JSONObject object = new JSONObject(serverResponse.getData().toString());
                    JSONObject user_data = object.getJSONObject("user_data");
                    user = parserManager.parseUser(user_data);

                    if (user.getRemaining_direct_messages() != null) {
                        // ObjectsCompat.equals copes with null on either side. The adapter is
                        // updated only when the count changed.
                        if (!ObjectsCompat.equals(user.getRemaining_direct_messages(), mAdapter.getRemainingMessages()))
                            mAdapter.setRemainingMessages(user.getRemaining_direct_messages());
                    }

                    mSharedPreferences.SetStringPreferences("login_username", user.getUsername());

                    // The remaining-messages preference is stored only together with a non-empty
                    // package type.
                    if (!SampleUtil.isNullOrEmpty(user.getPackages_type())) {
                        mSharedPreferences.SetStringPreferences("user_subscription", user.getPackages_type());
                        mSharedPreferences.SetStringPreferences("remaining_messages", user.getRemaining_direct_messages());
                    }

                    if (!SampleUtil.isNullOrEmpty(user.getGender())) {
                        // Only "m" and "f" set the gender property. Any other value leaves both
                        // analytics and preferences unchanged.
                        if (user.getGender().equals("m")) {
                            mFirebaseAnalytics.setUserProperty("gender", "male");
                            mSharedPreferences.SetStringPreferences("user_gender", "m");
                        } else if (user.getGender().equals("f")) {
                            mFirebaseAnalytics.setUserProperty("gender", "female");
                            mSharedPreferences.SetStringPreferences("user_gender", "f");
                        }
                    }

                    if (!SampleUtil.isNullOrEmpty(user.getCountry()))
                        mFirebaseAnalytics.setUserProperty("country", user.getCountry());

                    civPofile.setImageResource(R.drawable.white_image);

                    // A stored image path takes priority. Otherwise the first link of
                    // "user_images" is used and kept in my_image.
                    if (!SampleUtil.isNullOrEmpty(mSharedPreferences.GetStringPreferences("user_image", ""))) {
                        civPofile.setVisibility(View.INVISIBLE);
                        imageDownloaderUtility.downloadImageWithCaching("http://" + mSharedPreferences.GetStringPreferences("user_image", "")
                                , civPofile);

                        imageDownloaderUtility.downloadImageWithCaching("http://" + mSharedPreferences.GetStringPreferences("user_image", "")
                                , packageDialog_profilePicture_image
                                , R.drawable.zawajcom_logo_blue);
                    } else {
                        // getJSONArray throws when "user_images" is missing. The catch then skips
                        // the email save at the end of this block.
                        JSONArray array = object.getJSONArray("user_images");
                        final List<String> link = new ArrayList<>();
                        for (int i = 0; i <= array.length() - 1; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String images = obj.getString("link");
                            link.add(images);
                        }
                        // With an empty image array both images keep the blank set above.
                        if (link.size() != 0) {
                            my_image = link.get(0);
                            imageDownloaderUtility.downloadImageWithCaching("http://" + my_image
                                    , civPofile);

                            imageDownloaderUtility.downloadImageWithCaching("http://" + my_image
                                    , packageDialog_profilePicture_image
                                    , R.drawable.zawajcom_logo_blue);
                        }
                    }

                    if (!SampleUtil.isNullOrEmpty(user.getEmail()))
                        mSharedPreferences.SetStringPreferences("email", user.getEmail());
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                super.onFailedResponse(serverResponse);
                showToast("تأكد من إتصالك بالإنترنت");
            }
        });
    }

    /**
     * Starts the upgrade dialog's countdown from time. Example: -3,600,000 ms becomes 82,800,000
     * ms and shows 23:00:00. Because the format is HH, a wait of a day or more wraps, e.g.
     * 90,000,000 ms shows 01:00:00.
     */
    private void checkTimer() {
        if (time < 0)
            time = time + (86400000);

        // Cancelling the previous timer keeps two countdowns from writing to the same chronometer.
        if (timer != null)
            timer.cancel();

        // The 1 ms interval makes onTick run as often as the main thread allows, so the seconds
        // display stays current.
        timer = new CountDownTimer(time, 1) {
            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished;
                Date date = new Date(time);

                // UTC formatting turns the millisecond count into a duration. A local zone would
                // shift the hours by its offset.
                SimpleDateFormat simple = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                simple.setTimeZone(TimeZone.getTimeZone("UTC"));
                String result = simple.format(date);

                simpleChronometer.setText(result);
            }

            public void onFinish() {
                if (timer != null)
                    timer.cancel();
            }
        }.start();
    }

    /**
     * Restarts a two-second delay before showing the empty state. loadMore cancels it when a later
     * page brings cards.
     */
    private void putTimer() {
        if (noUsers_Timer != null)
            noUsers_Timer.cancel();

        noUsers_Timer = new CountDownTimer(2000, 1) {
            public void onFinish() {
                if (noUsers_Timer != null)
                    noUsers_Timer.cancel();

                rippleBackground.startRippleAnimation();
                tvLoading.setText(getString(R.string.no_users));
                tvLoading.setVisibility(View.VISIBLE);
                setSpanableNoUsersText();
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    /**
     * Binds the main views and builds the upgrade and more-rings dialogs once. Later code shows
     * these instances without rebuilding them.
     */
    private void init() {
        FloatingActionButton toolsbarTopLogo = (FloatingActionButton) findViewById(R.id.toolbar_logo);
        toolsbarTopLogo.setOnClickListener(this);

        cardStack = (SwipeDeck) findViewById(R.id.mainActivity_swipeDeck);
        toolbarBoost = (FloatingActionButton) findViewById(R.id.toolbar_boost);

        searchImageView = (ImageView) findViewById(R.id.mainActivity_Search_image);
        whoLikedImageView = (ImageView) findViewById(R.id.mainActivity_ViewWhoLikedMe_image);
        searchImageView.setOnClickListener(this);
        whoLikedImageView.setOnClickListener(this);

        civUserImage = (CircleImageView) findViewById(R.id.mainActivity_myImage);
        FloatingActionButton toolbarMyImage = (FloatingActionButton) findViewById(R.id.toolbar_profile_image_1);
        toolbarChatImageView = findViewById(R.id.toolbar_chat_image);
        toolbarChatImageView.setOnClickListener(this);
        toolbarMyImage.setOnClickListener(this);

        dialog_UpgradePackage = new Dialog(mContext);
        dialog_UpgradePackage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_UpgradePackage.setContentView(R.layout.package_dialog);

        packageDialog_profilePicture_image = dialog_UpgradePackage.findViewById(R.id.packageDialog_profilePicture_image);

        // my_image is still empty here, so the preference image is the only source at creation
        // time. requestMyDetails reloads this image later.
        new ImageDownloaderUtility(mContext).downloadImageWithCaching(
                !SampleUtil.isNullOrEmpty(mSharedPreferences.GetStringPreferences("user_image", "")) ?
                        "http://" + mSharedPreferences.GetStringPreferences("user_image", "")
                        :
                        "http://" + my_image
                , packageDialog_profilePicture_image
                , R.drawable.zawajcom_logo_blue);

        dialog_UpgradePackage.findViewById(R.id.packageDialog_upgradepackage_image).setOnClickListener(this);
        dialog_UpgradePackage.findViewById(R.id.packageDialog_iwillWait_image).setOnClickListener(this);

        TextView txt_Name = dialog_UpgradePackage.findViewById(R.id.packageDialog_Name_text);
        // The name is read once when the dialog is built, so it shows the username stored before
        // this entry.
        txt_Name.setText(mSharedPreferences.GetStringPreferences("login_username", ""));

        simpleChronometer = (Chronometer) dialog_UpgradePackage.findViewById(R.id.packageDialog_time_text);

        TextView txt_moreRings = dialog_UpgradePackage.findViewById(R.id.packageDialog_moreRings_text);
        // The underline spans the whole click_here text. The TextView itself takes the click.
        SpannableString hereLabelSpannable = new SpannableString(getString(R.string.click_here));
        hereLabelSpannable.setSpan(new UnderlineSpan(), 0, hereLabelSpannable.length(), 0);
        txt_moreRings.setText(hereLabelSpannable);
        txt_moreRings.setOnClickListener(this);

        dialog_UpgradePackage.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        rippleBackground = (RippleBackground) findViewById(R.id.ripple_background);
        tvLoading = (TextView) findViewById(R.id.mainActivity_loading_messages_textView);
        civPofile = (CircleImageView) findViewById(R.id.mainActivity_profile_circleImageView);
        civPofile.setOnClickListener(this);
        rippleBackground.startRippleAnimation();

        // The more-rings dialog must exist before any card or dialog click can reach
        // getMoreRingItems or the img_cancel case.
        initMoreRingDialog();
    }

    private void initPreventChangeCountryDialog() {
        dlgPreventDialog = new Dialog(mContext);
        dlgPreventDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgPreventDialog.setContentView(R.layout.dialog_prevent_change_srach_location);
        dlgPreventDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Both buttons are wired up in setListeners, which runs after this method in onCreate.
        imgOk = dlgPreventDialog.findViewById(R.id.dialogPreventCHangeLocation_done_ImageView);
        imgUpgrade = dlgPreventDialog.findViewById(R.id.dialogPreventCHangeLocation_upgrade_ImageView);
    }

    /**
     * Builds a new compose dialog for one card. The Send and Cancel clicks are handled in onClick,
     * which reads the typed text from this instance.
     */
    private void initDirictMessageDialog(String imagePath, String userName) {
        sendMessage = new Dialog(mContext);
        sendMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendMessage.setContentView(R.layout.dialog_send_message);
        sendMessage.getWindow().setBackgroundDrawableResource(R.color.transparent);

        CircleImageView profileImage = sendMessage.findViewById(R.id.sendDialog_profileImage);

        TextView txt_userName = sendMessage.findViewById(R.id.sendDialog_userName);
        txt_userName.setText(userName);

        imageDownloaderUtility.downloadImageWithCaching("http://" + imagePath, profileImage);

        sendMessage.findViewById(R.id.sendDialog_ivSend).setOnClickListener(this);
        sendMessage.findViewById(R.id.sendDialog_ivCancel).setOnClickListener(this);
    }

    private void initMoreRingDialog() {
        moreRingsDialog = new Dialog(mContext);
        moreRingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        moreRingsDialog.setContentView(R.layout.dialog_get_more_rings);
        moreRingsDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        moreRingsOffersRecyclerView = moreRingsDialog.findViewById(R.id.rv_offers);
        moreRingsDialog.findViewById(R.id.img_cancel).setOnClickListener(this);
        // The adapter starts on the empty ringsOffersList and is refilled by getMoreRingItems.
        initMoreRingsRecycle();
    }

    private void initMoreRingsRecycle() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        moreRingsAdapter = new MoreRingsAdapter(mContext, ringsOffersList, this);
        moreRingsOffersRecyclerView.setLayoutManager(layoutManager);
        moreRingsOffersRecyclerView.setAdapter(moreRingsAdapter);
    }

    /**
     * The request and progress dialog run only when SampleUtil.showNoInternetSnackBar returns
     * true.
     */
    private void getMoreRingItems() {
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);
            mServerManager.getAllRingsOffers(new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + serverResponse.getData());
                    // The dialog opens only with data and while this screen is visible. Otherwise
                    // only the progress dialog is removed.
                    if (serverResponse.getData() != null && isActivityVisible) {
                        moreRingsDialog.show();
                        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(MainActivity.this, "MoreDirectMessages");
                        // The list is replaced before the adapter update so item clicks index the
                        // same offers the user sees.
                        ringsOffersList = (ArrayList<RingsOffersObjects>) serverResponse.getData();
                        moreRingsAdapter.updateMyList(ringsOffersList);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    super.onFailedResponse(serverResponse);
                    vRemoveProgressDialog();
                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });
        }
    }


    /**
     * Called after every swipe with the swiped position. It either prefetches the next page or, on
     * the last loaded card, shows the empty state.
     */
    private void loadMore(int position) {
        tvLoading.setText(getString(R.string.main_loading_text));
        // Request the next page when the swipe reaches 7 cards before the end of the loaded pages
        if (position == (mAdapter.getMisyarObjects().size() / 10) * 10 - 7) {
            // Example: 20 loaded cards request page 3.
            int page = (mAdapter.getMisyarObjects().size() / 10 + 1);

            mServerManager.getUserList(page, remainingMatchesList, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    try {
                        if (serverResponse.getData() != null) {
                            JSONObject jsonObject = (JSONObject) serverResponse.getData();
                            ArrayList<MisyarObject> list = parserManager.parseUserList(jsonObject.getJSONArray("response"));

                            // Only the new page's ids are sent with the next request, not all ids
                            // seen so far.
                            remainingMatchesList = new ArrayList<>();

                            for (int i = 0; i < list.size(); i ++){
                                if (list.get(i) != null && list.get(i).getId() != null) {
                                    remainingMatchesList.add(list.get(i).getId());
                                }
                            }

                            // New cards go to the end, so positions already swiped stay valid for
                            // lastRemovePosition and undo.
                            mAdapter.addToLast(list);

                            if (list.size() == 0) {
                                // An empty page shows the empty state only if the user is already
                                // on the last card.
                                if(lastRemovePosition == mAdapter.getCount() - 1 ){
                                    rippleBackground.startRippleAnimation();
                                    tvLoading.setText(getString(R.string.no_users));
                                    tvLoading.setVisibility(View.VISIBLE);
                                    setSpanableNoUsersText();
                                }
                            } else {
                                rippleBackground.stopRippleAnimation();
                                // Non-empty results cancel a pending empty-state delay from an
                                // earlier null answer.
                                if (noUsers_Timer != null)
                                    noUsers_Timer.cancel();
                                tvLoading.setText(getString(R.string.main_loading_text));
                            }

                            if (!SampleUtil.isNullOrEmpty(String.valueOf(jsonObject.getInt("unread_conv")))){
                                messagesCounter = jsonObject.getInt("unread_conv");
                                if (messagesCounter > 0)
                                    toolbarChatImageView.setImageResource(R.drawable.chat01);
                                else
                                    toolbarChatImageView.setImageResource(R.drawable.chat00);
                            }

                        } else {
                            // A null payload starts the ripple now and shows the empty text two
                            // seconds later.
                            rippleBackground.startRippleAnimation();
                            putTimer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    super.onFailedResponse(serverResponse);
                    // On failure only the clickable empty text is set, and tvLoading's visibility
                    // is left as it was.
                    setSpanableNoUsersText();
                }
            });

        }
        else if(lastRemovePosition == mAdapter.getCount() - 1 ){
            rippleBackground.startRippleAnimation();
            tvLoading.setText(getString(R.string.no_users));
            tvLoading.setVisibility(View.VISIBLE);
            setSpanableNoUsersText();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(mContext, MyProfileSettingsActivity.class);
                // Visibility is cleared before leaving, so late responses won't open dialogs over
                // the settings screen.
                isActivityVisible = false;
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Dispatches clicks from the toolbar, the main views and every reusable dialog by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainActivity_back_image:
                if (SampleUtil.isNetworkAvailable(mContext)) {
                    // This case only warns when one non-undoable card is left. The undo itself is
                    // done by onStepBackClickLestiner.
                    if (mAdapter.getCount() == 1 && !mAdapter.getUserObject(0).isFirstUndo()) {
                        showToast("يمكنك التراجع مرة واحدة");
                    }
                } else {
                    showToast("تأكد من إتصالك بالإنترنت");
                }
                break;
            case R.id.mainActivity_Search_image:
                startActivity(new Intent(mContext, SearchSettingsActivity.class));
                break;
            case R.id.mainActivity_ViewWhoLikedMe_image:
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "LikedMe", "Clicked", "Clicked", "1");
                Intent whoLiked = new Intent(mContext, ChatingActivity.class);
                whoLiked.putExtra("whoLikedMe", "whoLikedMe");
                startActivity(whoLiked);
                // The main screen finishes when the chat or settings screens open, so returning
                // recreates it and runs onCreate again.
                finish();
                break;
            case R.id.sendDialog_ivCancel:
                sendMessage.cancel();
                break;
            case R.id.sendDialog_ivSend:
                // The message goes out for dirictMessageObject, and the dialog closes without
                // waiting for the response.
                requestSuperLike(mSharedPreferences.GetStringPreferences("user_id", "")
                        , dirictMessageObject
                        , ((EditText) sendMessage.findViewById(R.id.sendDialog_message_edittext)).getText().toString());
                sendMessage.cancel();
                break;
            case R.id.packageDialog_moreRings_text:
                // The upgrade dialog closes before the rings list is requested. The list dialog
                // opens only if the request succeeds.
                dialog_UpgradePackage.dismiss();
                getMoreRingItems();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "DirectMessages", "Clicked", "Clicked", "1");
                break;
            case R.id.packageDialog_upgradepackage_image:
                dialog_UpgradePackage.dismiss();
                showPurchaseDialog();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "UpgradePackage", "Clicked", "Clicked", "1");
                break;
            case R.id.packageDialog_iwillWait_image:
                dialog_UpgradePackage.dismiss();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Iwillwait", "Clicked", "Clicked", "1");
                break;
            case R.id.mainActivity_profile_circleImageView:
                // Tapping the profile circle only restarts the ripple animation.
                rippleBackground.startRippleAnimation();
                break;
            case R.id.toolbar_chat_image:
                Intent chatIntent = new Intent(mContext, ChatingActivity.class);
                isActivityVisible = false;
                startActivity(chatIntent);
                finish();
                break;
            case R.id.toolbar_profile_image_1:
                Intent settingsIntent = new Intent(mContext, MyProfileSettingsActivity.class);
                isActivityVisible = false;
                startActivity(settingsIntent);
                finish();
                break;
            case R.id.toolbar_logo:
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Packages", "Clicked", "Clicked", "1");
                showPurchaseDialog();
                break;
            case R.id.img_cancel:
                moreRingsDialog.dismiss();
                break;
            case R.id.doneDialog_ImageView:
                messageSent.dismiss();
                break;
            case R.id.iv_done_privint:
                privent.dismiss();
                break;
            case R.id.dialogPreventCHangeLocation_done_ImageView:
                dlgPreventDialog.dismiss();
                break;
            case R.id.dialogPreventCHangeLocation_upgrade_ImageView:
                // The prevent dialog stays open behind the package list.
                showPurchaseDialog();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "UpgradePackage", "Clicked", "Clicked", "1");
                break;

        }
    }

    /**
     * The dialog fragment is created up front but shown only when the package request returns
     * data. updatePackagesDialog then fills it after show.
     */
    private void showPurchaseDialog() {
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "In-AppPurchases");
        final MesyarkomPurchaseDialogClass newFragment = MesyarkomPurchaseDialogClass.newInstance(this);
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);
            mServerManager.getAllPackagesRequest(new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + serverResponse.getData());
                    if (serverResponse.getData() != null) {
                        ArrayList allPackages = (ArrayList) serverResponse.getData();
                        newFragment.show(getSupportFragmentManager(), "dialog");
                        newFragment.updatePackagesDialog(allPackages);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    super.onFailedResponse(serverResponse);
                    vRemoveProgressDialog();
                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });
        }
    }

    /**
     * Two sources share this method: offer-price views from the rings list, and all other views,
     * treated as a deck card tap.
     */
    @Override
    public void onItemClickListener(View view, int position) {
        switch (view.getId()) {
            case R.id.img_offer_price:
            case R.id.txt_offer_price:
                moreRingsDialog.dismiss();
                // position indexes ringsOffersList, which must match the adapter list set in
                // getMoreRingItems.
                buy(ringsOffersList.get(position).getAndroid_inapp_purchase_id(), ringsOffersList.get(position).getOffer_id(), "buy_rings", "main_dialog");
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "DirectMessages", "Sent", "Sent", "1");
                break;
            default:
                // The card position is saved before the profile screen opens, so a "ring" result
                // marks the same card.
                MisyarObject object = mAdapter.getMisyarObjects().get(position);
                cardPosition = position;
                Intent intent = new Intent(mContext, PartnerProfile.class);
                intent.putExtra("partner_object", object);
                intent.putExtra("profile_type", "1");
                flagGetData = false;
                // Request code 1 is the code onActivityResult checks for profile results.
                startActivityForResult(intent, 1);
                break;
        }

    }

    /**
     * Turns the profile screen's answer into deck actions. "like" and "ignore" swipe the top card,
     * so the swipe callbacks send the requests. "ring" marks the saved card as messaged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String result = intent.getStringExtra("result");

            if (result.equals("like")) {
                cardStack.swipeTopCardRight(0);
            }
            if (result.equals("ignore")) {
                cardStack.swipeTopCardLeft(0);
            }
            if (result.equals("ring")) {
                int pos = cardPosition;
                // Bounds check on the saved position before the cast and update.
                if (pos < mAdapter.getCount()) {
                    MisyarObject misyarObject = (MisyarObject) mAdapter.getItem(pos);
                    misyarObject.setDirictMessageSent(true);
                }
            }
            if (result.equals("profile")) {
            }
        }
    }

    /**
     * Sends the like together with the ad flag. A response with isSam starts a rewarded ad, and
     * match "1" opens the match dialog.
     */
    private void requestLike(String userId, MisyarObject misyarObject, int like) {
        mServerManager.likeMisyar(userId, misyarObject, like, admobWatched, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                MatchingObject matchingObject = (MatchingObject) serverResponse.getData();
                if (matchingObject.isSam() && !displayAds) {
                    showAdProgress();
                    initRewardAd(RewardTypes.LIKE);
                }
                match = matchingObject.getMatchNumber();
                matchingPartnerObject = matchingObject.getPartnerObject();
                if (match.equals("1")) {
                    showMatchDialog(matchingPartnerObject.getMain_image(), matchingPartnerObject.getUsername(), matchingPartnerObject.getId());
                    AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Match", "Found", "Found", "1");
                }

                Log.i("MainActivity", "Like Success");
                // Cleared only after a successful like. A failed like leaves the reward for the
                // next request.
                admobWatched = false;
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                super.onFailedResponse(serverResponse);
                Log.i("MainActivity", "Like Failed");
            }
        });
    }

    /**
     * Sends a direct message for one card. On success it marks the card as messaged, lowers the
     * adapter's count and shows the sent dialog; match "1" or "3" also opens the match dialog.
     */
    private void requestSuperLike(String userId, MisyarObject misyarObject, String message) {
        mServerManager.superLikeMisyar(userId, misyarObject, message, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                flag_superLike = true;
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "DirectMessages", "Clicked", "Clicked", "1");
                // Marking the card sends later message-button presses to the already-messaged
                // dialog instead of a new request.
                misyarObject.setDirictMessageSent(true);
                flag_superLike = false;
                MatchingObject matchingObject = (MatchingObject) serverResponse.getData();
                messageSent.show();
                mAdapter.decrementRemainingMessages();
                match = matchingObject.getMatchNumber();
                matchingPartnerObject = matchingObject.getPartnerObject();
                if (match.equals("1") || match.equals("3")) {
                    if (matchingPartnerObject != null) {
                        showMatchDialog(matchingPartnerObject.getMain_image(), matchingPartnerObject.getUsername(), matchingPartnerObject.getId());
                        AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Match", "Found", "Found", "1");
                    }
                }

                Log.i("MainActivity", "Super like Success");
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // A failure answer with a partner object is treated as out of messages: the
                // upgrade countdown starts from the returned time.
                if(isActivityVisible) {
                    MatchingObject object = (MatchingObject) serverResponse.getData();
                    if (object != null && object.getPartnerObject() != null){
                        matchingPartnerObject = object.getPartnerObject();
                        time = object.getTime();
                        checkTimer();
                        dialog_UpgradePackage.show();
                        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(MainActivity.this, "DirectMessages");
                    }
                }

            }
        });
    }

    /**
     * The response data is stored in match as a string. Failures are only logged, and no destroyed
     * check is needed because no view is touched.
     */
    private void requestIgnore(String userId, String partnerId, int ignoreOption) {
        mServerManager.requestIgnore(userId, partnerId, ignoreOption, admobWatched, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                match = (String) serverResponse.getData();
                Log.i("MainActivity", "Ignore Success");
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                Log.i("MainActivity", "Ignore Failed");
            }
        });
    }

    /**
     * Each "intentActionMessage" local broadcast adds one unread conversation and switches the
     * chat icon to its unread image.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            messagesCounter = messagesCounter + 1;
            if (toolbarChatImageView != null)
                toolbarChatImageView.setImageResource(R.drawable.chat01);

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        // Broadcasts are only received after onResume. The icon below is then resynced from
        // messagesCounter. The receiver is taken off first, so each resume leaves it registered
        // once.
        localBroadcastManager.unregisterReceiver(listener);
        localBroadcastManager.registerReceiver(listener, new IntentFilter("intentActionMessage"));
        // The icon is rebuilt from the counter because broadcasts may have been missed while the
        // screen was paused.
        if (messagesCounter > 0) {
            toolbarChatImageView.setImageResource(R.drawable.chat01);
        } else
            toolbarChatImageView.setImageResource(R.drawable.chat00);
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "Homepage");
        if (!flagGetData) {
            flagGetData = true;
        }

        // Details are refreshed on each resume, including the first one straight after onCreate.
        requestMyDetails();
    }


    /**
     * Starts the launcher home intent in a new task and finishes this screen, so Back leaves the
     * app instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        finish();
        isActivityVisible = false;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        isActivityVisible = false;
        super.onStop();

    }

    /**
     * Undoes what onCreate and onResume set up: the local listener, the countdown and the ad
     * receiver.
     */
    @Override
    protected void onDestroy() {
        localBroadcastManager.unregisterReceiver(listener);
        if (timer != null)
            timer.cancel();
        if (admobReceiver != null) {
            unregisterReceiver(admobReceiver);
        }
        super.onDestroy();
    }

    /**
     * Makes part of the no_users text a blue underlined link to search settings. setSpan throws
     * when the fixed end of 93 exceeds the string's length, so every translation of no_users needs
     * at least 93 characters.
     */
    private void setSpanableNoUsersText() {
        String noUsersMessage = getString(R.string.no_users);
        SpannableString spannableString = new SpannableString(noUsersMessage);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View textView) {

                // All three branches open search settings with the same screenType extra, so
                // gender and subscription don't change the result.
                if(mSharedPreferences.GetStringPreferences("user_gender", "").equals("f")){
                    Intent intent = new Intent(mContext,SearchSettingsActivity.class);
                    intent.putExtra("screenType", Constants.ViewType.MainScreen);
                    startActivity(intent);
                }
                else if(!mSharedPreferences.GetStringPreferences("user_subscription", "").equals("1")){
                    Intent intent = new Intent(mContext,SearchSettingsActivity.class);
                    intent.putExtra("screenType", Constants.ViewType.MainScreen);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(mContext, SearchSettingsActivity.class);
                    intent.putExtra("screenType", Constants.ViewType.MainScreen);
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.blue));
                ds.setUnderlineText(true);
            }

        }, 84, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLoading.setText(spannableString);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        tvLoading.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onLikeClickLestiner(MisyarObject object) {
        // A code swipe runs cardSwipedRight, so the like request and loadMore happen there.
        cardStack.swipeTopCardRight(0);
    }

    @Override
    public void onMessageClickLestiner(MisyarObject object) {
        dirictMessageObject = object;
        // Cards already messaged show the already-messaged dialog. Others go through the
        // remaining-messages check.
        if (!object.isDirictMessageSent())
            getRemainingMessages(dirictMessageObject);
        else
            privent.show();
    }

    /**
     * Undo puts back the last swiped card only while its isFirstUndo flag is true; otherwise a
     * toast is shown. With more than one card and no swipe yet (lastRemovePosition -1), nothing
     * happens.
     */
    @Override
    public void onStepBackClickLestiner(MisyarObject object) {
        if (SampleUtil.isNetworkAvailable(mContext)) {
            // With a single card, undo applies only when that card was the one swiped.
            if (mAdapter.getCount() == 1) {
                if (mAdapter.getUserObject(0).isFirstUndo()) {
                    if (lastRemovePosition == 0) {
                        cardStack.setSelection(0);
                        mAdapter.changeUserFirstUndoValue(0);
                    }
                } else {
                    showToast("يمكنك التراجع مرة واحدة");
                }
            } else if (lastRemovePosition >= 0) {
                if (mAdapter.getUserObject(lastRemovePosition).isFirstUndo()) {
                    // The flag is changed before the deck reselects the card, so a repeat press on
                    // the same card reaches the toast branch.
                    mAdapter.changeUserFirstUndoValue(lastRemovePosition);
                    cardStack.setSelection(lastRemovePosition);
                } else {
                    showToast("يمكنك التراجع مرة واحدة");
                }
            }
        } else{
            showToast("تأكد من إتصالك بالإنترنت");
        }
    }

    @Override
    public void onRejectClickLestiner(MisyarObject object) {
        cardStack.swipeTopCardLeft(0);
    }

    @Override
    protected void onBillingResult(int requestCode) {
        super.onBillingResult(requestCode);
        // After billing results 1 or 3, the subscription and message count are refreshed from the
        // server.
        if (requestCode == 1 || requestCode == 3)
            requestMyDetails();
    }

    /**
     * The shown flag is stored before the dialog opens, so a crash or dismissal still counts as
     * shown. An answer that arrives once the screen is closing is dropped and leaves the flag
     * unset, so the next visit asks again.
     */
    private void getSpecialOffer() {
        mServerManager.getOfferPackage(new ResponseListener() {

            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if(serverResponse.getData() != null){
                    try{
                        OfferPackage offerPackage = (OfferPackage) serverResponse.getData();
                        // The dialog opens only when the server asks for it. Otherwise the flag
                        // stays unset and the offer is requested again on the next entry.
                        if(offerPackage != null && offerPackage.isShowDialog()){
                            mSharedPreferences.SetBooleanPreferences("offer_package_shown" , true);
                            showOffersDialog(offerPackage);
                        }
                    }catch (NullPointerException e){}
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
                Log.i("getAllPackagesRequest", "Failed ");
            }
        });
    }

    /**
     * Reports the user's choice in the offer dialog, "buy-clicked" or "cancel". The response is
     * ignored.
     */
    private void userPopupAction(String action) {
        mServerManager.user_popup_action(action, new ResponseListener() {

            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Builds a dialog that can't be cancelled, filled from the offer's texts and image. The
     * layout, the buy button and the description all start the same purchase; only the cancel
     * button closes it without buying.
     */
    private void showOffersDialog(OfferPackage offerPackage) {
        final Dialog dialog;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_special_offer);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView description = (TextView) dialog.findViewById(R.id.description);
        ImageView image = (ImageView) dialog.findViewById(R.id.image);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button buy = (Button) dialog.findViewById(R.id.buy);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linear_layout);

        title.setText(offerPackage.getDialogTitle());
        description.setText(offerPackage.getDialogDescription());
        cancel.setText(offerPackage.getCancelLabel());
        buy.setText(offerPackage.getBuyLabel());

        // Glide loads the image into the view and ties the request to this activity's lifecycle.
        Glide.with(this)
                .load(offerPackage.getDialogImage())
                .into(image);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buy(offerPackage.getPackageSKU(), offerPackage.getPackageId(), "buy_package", "offer_dialog");
                dialog.cancel();
                userPopupAction("buy-clicked");
            }
        });

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buy(offerPackage.getPackageSKU(), offerPackage.getPackageId(), "buy_package", "offer_dialog");
                dialog.cancel();
                userPopupAction("buy-clicked");
            }
        });

        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buy(offerPackage.getPackageSKU(), offerPackage.getPackageId(), "buy_package", "offer_dialog");
                dialog.cancel();
                userPopupAction("buy-clicked");
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                userPopupAction("cancel");
            }
        });

        // The show flag is checked again here, so the method shows nothing for an offer that
        // doesn't ask for it.
        if (offerPackage.isShowDialog()) {
            dialog.show();
        }
    }

    /**
     * A new dialog is created on each call. It can be cancelled by the user, and the ad is still
     * shown if it finishes loading later.
     */
    private void showAdProgress() {
        adProgress = new ProgressDialog(this);
        adProgress.setMessage("جار تحميل الاعلان");
        adProgress.setCancelable(true);
        adProgress.show();
    }

    private void hideAdProgress() {
        // Nothing to dismiss before the first ad request.
        if (adProgress != null) {
            adProgress.dismiss();
        }
    }
}
