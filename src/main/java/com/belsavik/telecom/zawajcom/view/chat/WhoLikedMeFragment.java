/*
 * Shows the users who liked the current user, fetched page by page from the server, and lets the
 * user like, ignore or open the profile of each one; a row is removed only after the server
 * answers the action for it. The first page is fetched from onCreateView through setUpRecycle.
 * callLoadMore adds pages and reload starts again from page 1, and all of them share one adapter
 * and the pageNumber counter. Row callbacks store the chosen partner and position in fields that
 * onActivityResult reads when the profile screen returns with request code 3. A failed super like
 * that carries partner data opens the upgrade dialog with a countdown, which leads either to
 * package purchase or to a dialog of ring offers whose clicks start a purchase through the host
 * BaseFragmentActivity.
 */
package com.belsavik.telecom.zawajcom.view.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.Reloadable;
import com.belsavik.telecom.zawajcom.adapters.MoreRingsAdapter;
import com.belsavik.telecom.zawajcom.adapters.UsersLikedMeAdapter;
import com.belsavik.telecom.zawajcom.common.base.BaseFragment;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.interfaces.LoadMoreCallBackForLikes;
import com.belsavik.telecom.zawajcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.zawajcom.common.interfaces.OnLikeOrIgnoreItemClick;
import com.belsavik.telecom.zawajcom.object.LikedUsersObject;
import com.belsavik.telecom.zawajcom.object.MainImageObject;
import com.belsavik.telecom.zawajcom.object.MatchingObject;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.object.RingsOffersObjects;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.custome_classes.MesyarkomPurchaseDialogClass;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;
import com.belsavik.telecom.zawajcom.view.profiles.PartnerProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Row callbacks, paging, reload, dialog button clicks and offer clicks all arrive at this one
 * object, which passes itself to the adapters and views that raise them.
 */
public class WhoLikedMeFragment extends BaseFragment implements OnLikeOrIgnoreItemClick,
        LoadMoreCallBackForLikes, Reloadable, View.OnClickListener, OnItemClickListener {
    /**
     * Minimum gap in milliseconds between the start of the last fetch and an accepted reload: a
     * reload 1000 ms after a fetch is ignored, while one 2500 ms or more after it goes ahead.
     */
    public static final long MINIMUM_TIME_TO_RELOAD = 2500;
    /**
     * Static, so all instances share it; it is assigned in setUpRecycle, and the like, super like
     * and ignore paths disable it while a request is in flight.
     */
    public static RecyclerView rvUsersLikedMe;
    ImageDownloaderUtility imageDownloaderUtility;
    /**
     * Row index of the profile that was opened; only onViewClick sets it and onActivityResult
     * reads it.
     */
    private int position;
    private String userId;
    /**
     * Partner from the last like or profile click; requestLike and requestSuperLike read this
     * field instead of a parameter, so it must be set before they are called.
     */
    private LikedUsersObject partnerObj;
    private UsersLikedMeAdapter adapter;
    /**
     * Start time of the last getWhoLikedMe call, compared against MINIMUM_TIME_TO_RELOAD by
     * reload.
     */
    private long lastRequestedAt;
    /**
     * Page requested next, starting at 1; callLoadMore increments it and reload resets it.
     */
    private int pageNumber = 1;
    private LinearLayout llNoLikes;
    /**
     * Match number from the last response, compared with "1" (and "3" for super likes) to decide
     * whether the match dialog is shown.
     */
    private String match;
    private OnFragmentInteractionListener mListener;
    private Dialog dlgUpgradePackage;
    private Dialog dlgMoreRings;
    private ImageView imgUserPic, imgUpgrade, imgWillWait, imgCancelMoreRingsDialog;
    private TextView tvUserName, tvMoreRings;
    private MisyarObject matchingPartnerObject = new MisyarObject();
    private CountDownTimer timer;
    /**
     * Milliseconds left on the countdown; a failed super like response sets it, and each tick
     * overwrites it, so it always holds the latest remaining time.
     */
    private long time;
    private Chronometer simpleChronometer;
    /**
     * True between onResume and onPause or onStop; asynchronous callbacks check it before they
     * open dialogs.
     */
    private boolean isActivityVisible = false;
    private MoreRingsAdapter moreRingsAdapter;
    private RecyclerView rvRingsOffers;
    /**
     * Offers shown in the rings dialog; it is replaced on each successful fetch and indexed by
     * onItemClickListener, so it has to hold the same items the adapter displays.
     */
    private ArrayList<RingsOffersObjects> ringsOffersList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewFragment = inflater.inflate(R.layout.fragment_who_liked_me,
                container, false);

        // Order matters: init creates imageDownloaderUtility, which setUpDialogs uses. setUserId
        // must run before setUpRecycle starts the first fetch with userId. setListeners and
        // setUpRecycle need the dialog views that setUpDialogs creates.
        init(viewFragment);
        setUserId();
        setUpDialogs();
        setListeners();
        setUpRecycle(viewFragment);

        return viewFragment;
    }

    /**
     * All four targets route to onClick, which switches on the view id.
     */
    private void setListeners() {
        imgUpgrade.setOnClickListener(this);
        imgWillWait.setOnClickListener(this);
        tvMoreRings.setOnClickListener(this);
        imgCancelMoreRingsDialog.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    private void init(View viewFragment) {
        imageDownloaderUtility = new ImageDownloaderUtility(mContext);
        llNoLikes = (LinearLayout) viewFragment.findViewById(R.id.whoLikedMeActivity_NoLikesTextsContainer_LinearLayout);
    }

    /**
     * Builds both dialogs once per view creation; they are then shown and dismissed, never
     * rebuilt. Their views are looked up in the dialog content, not in the fragment layout.
     */
    private void setUpDialogs() {
        dlgUpgradePackage = new Dialog(mContext);
        dlgUpgradePackage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgUpgradePackage.setContentView(R.layout.package_dialog);
        dlgUpgradePackage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The countdown runs only while the dialog is shown.
        dlgUpgradePackage.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null)
                    timer.cancel();
            }
        });
        imgUserPic = (ImageView) dlgUpgradePackage.findViewById(R.id.packageDialog_profilePicture_image);
        imgUpgrade = (ImageView) dlgUpgradePackage.findViewById(R.id.packageDialog_upgradepackage_image);
        imgWillWait = (ImageView) dlgUpgradePackage.findViewById(R.id.packageDialog_iwillWait_image);
        tvUserName = (TextView) dlgUpgradePackage.findViewById(R.id.packageDialog_Name_text);
        // Shows the stored login username, or nothing when none is stored.
        tvUserName.setText(mSharedPreferences.GetStringPreferences("login_username", ""));
        tvMoreRings = (TextView) dlgUpgradePackage.findViewById(R.id.packageDialog_moreRings_text);
        simpleChronometer = (Chronometer) dlgUpgradePackage.findViewById(R.id.packageDialog_time_text);

        // The address is built by putting a plain HTTP scheme in front of the stored image path;
        // the logo drawable is the fallback image.
        imageDownloaderUtility.downloadImageWithCaching("http://"
                + mSharedPreferences.GetStringPreferences("user_image", ""), imgUserPic, R.drawable.zawajcom_logo_blue);

        // The span covers the whole text, from 0 to its length, so the label reads as a link.
        SpannableString content = new SpannableString(getString(R.string.click_here));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvMoreRings.setText(content);

        dlgMoreRings = new Dialog(mContext);
        dlgMoreRings.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgMoreRings.setContentView(R.layout.dialog_get_more_rings);
        dlgMoreRings.getWindow().setBackgroundDrawableResource(R.color.transparent);

        imgCancelMoreRingsDialog = (ImageView) dlgMoreRings.findViewById(R.id.img_cancel);
        rvRingsOffers = (RecyclerView) dlgMoreRings.findViewById(R.id.rv_offers);

    }

    /**
     * The time is recorded before the request, so reload is throttled even while a request is
     * still pending. The adapter is created on the first call, which lets setUpRecycle attach it
     * before any response arrives.
     */
    private void getWhoLikedMe() {
        lastRequestedAt = System.currentTimeMillis();
        if (adapter == null) {
            adapter = new UsersLikedMeAdapter(new ArrayList<LikedUsersObject>(),
                    getContext(), this, this);
        }
        // Each response page is appended to the adapter through updateList.
        mServerManager.getWhoLikedMe(userId, String.valueOf(pageNumber), new ResponseListener() {

            @Override
            public void onSuccessResponse(ServerResponse response) {
                ArrayList<LikedUsersObject> likes = (ArrayList<LikedUsersObject>) response.getData();

                // An empty page leaves the adapter untouched. For example, an empty page 3 after
                // 20 loaded rows changes nothing, and the placeholder appears only when the
                // adapter holds no rows at all.
                if (!likes.isEmpty()) {
                    adapter.updateList(likes);
                    llNoLikes.setVisibility(View.GONE);
                }

                if (adapter.getItemCount() == 0) {
                    llNoLikes.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                // The toast is shown only while the fragment is attached, because getString needs
                // a host.
                if (isAdded() && !isDetached()) {
                    super.onFailedResponse(response);
                    showToast(getString(R.string.error_message_no_internet));
                }
            }
        });

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, final android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled profile visit changes nothing.
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        // Request code 3 matches startActivityForResult in onViewClick. The "result" extra selects
        // the action: "like" likes the stored row, "ring" only marks a direct message as sent and
        // keeps the row, and "ignore" ignores it.
        if (requestCode == 3)// came back from partner profile page
        {
            if (partnerObj == null) return;
            String result = data.getStringExtra("result");
            if (result.equals("like")) {
                // likeType 1 is a like and 2 an ignore, the same values onLikeClick and
                // onIgnoreClick pass.
                requestLike(userId, 1, position);
            }
            if (result.equals("ring")) {
                partnerObj.setDirictMessageSent(true);
            }
            if (result.equals("ignore")) {
                requestIgnore(userId, partnerObj.getUser_data().getId(), 2, position);
            }

        }
    }

    private void setUserId() {
        userId = mSharedPreferences.GetStringPreferences("user_id", "");
    }


    /**
     * Fetches only when there is no adapter yet, so a fragment that still holds an adapter from an
     * earlier view reattaches its rows without a new request.
     */
    private void setUpRecycle(View viewFragment) {
        if (adapter == null)
            getWhoLikedMe();
        rvUsersLikedMe = (RecyclerView) viewFragment.findViewById(R.id.whoLikedMeActivity_UsersLikedMe_recycle);
        rvUsersLikedMe.setLayoutManager(new LinearLayoutManager(getContext()));
        rvUsersLikedMe.setAdapter(adapter);
        // Relies on rvRingsOffers, which setUpDialogs has already found.
        initMoreRingsRecycle();

    }

    /**
     * Copies the first main image name, the username and the id of partnerObj into a new request
     * object. Nothing is sent when the id is empty, and in that case the list is not disabled
     * either.
     */
    private void requestLike(String userId, int likeType, int position) {

        // The callback removes the row at the position passed in, even if the position field is
        // overwritten meanwhile.
        MisyarObject itemToLike = new MisyarObject();

        if (partnerObj.getMian_image().size() > 0)
            if (!SampleUtil.isNullOrEmpty(partnerObj.getMian_image().get(0).getMain_image()))
                itemToLike.setMain_image(partnerObj.getMian_image().get(0).getImg_name());


        if (partnerObj.getUser_data() != null) {
            if (!SampleUtil.isNullOrEmpty(partnerObj.getUser_data().getUsername())) {
                itemToLike.setUsername(partnerObj.getUser_data().getUsername());
            }
            if (!SampleUtil.isNullOrEmpty(partnerObj.getUser_data().getId())) {
                itemToLike.setId(partnerObj.getUser_data().getId());
                // The list stays disabled until one of the two callbacks enables it again.
                rvUsersLikedMe.setEnabled(false);
                mServerManager.likeMisyar(userId, itemToLike, likeType, false,
                        new ResponseListener() {
                            @Override
                            public void onSuccessResponse(ServerResponse response) {
                                // A response that arrives after the fragment has left its host is
                                // dropped.
                                if (!isAdded() || isDetached())
                                    return;
                                MatchingObject matchingObject = (MatchingObject) response.getData();
                                match = matchingObject.getMatchNumber();
                                matchingPartnerObject = matchingObject.getPartnerObject();

                                // On match "1", the match dialog opens only when the host is a
                                // live BaseFragmentActivity. The row is removed whether or not
                                // there was a match.
                                if (match.equals("1")) {
                                    if (getActivity() instanceof BaseFragmentActivity && !getActivity().isDestroyed()/* will return true, if activity is alive */)
                                        ((BaseFragmentActivity) getActivity()).showMatchDialog(matchingPartnerObject.getMain_image(),
                                                matchingPartnerObject.getUsername(),
                                                matchingPartnerObject.getId());

                                    AnalyticsUtil.GoogleAnalyticsSendEvent(
                                            mContext, "Match", "Found", "Found",
                                            "1");
                                }
                                Log.i("WhoLikedMeActivity", "Like Success");
                                // Uses the position captured from the parameter, not the position
                                // field.
                                adapter.removeUser(position);
                                rvUsersLikedMe.setEnabled(true);
                                if (adapter.getItemCount() < 1)
                                    llNoLikes.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onFailedResponse(ServerResponse response) {
                                if (!isAdded() || isDetached())
                                    return;
                                super.onFailedResponse(response);
                                Log.i("WhoLikedMeActivity", "Like Failed");
                                showToast(getString(R.string.error_message_no_internet));
                                rvUsersLikedMe.setEnabled(true);

                            }
                        });
            }
        }
    }

    /**
     * Builds the request the same way as requestLike, but checks the image name rather than the
     * main image, and sends partnerId as a separate argument.
     */
    private void requestSuperLike(String userId, String partnerId, int position) {

        MisyarObject itemToLike = new MisyarObject();

        if (partnerObj.getMian_image().size() > 0)
            if (!SampleUtil.isNullOrEmpty(partnerObj.getMian_image().get(0).getImg_name()))
                itemToLike.setMain_image(partnerObj.getMian_image().get(0).getImg_name());


        if (partnerObj.getUser_data() != null) {
            if (!SampleUtil.isNullOrEmpty(partnerObj.getUser_data().getUsername())) {
                itemToLike.setUsername(partnerObj.getUser_data().getUsername());
            }
            if (!SampleUtil.isNullOrEmpty(partnerObj.getUser_data().getId())) {
                itemToLike.setId(partnerObj.getUser_data().getId());
                rvUsersLikedMe.setEnabled(false);
                mServerManager.superLikeMisyar(userId, itemToLike, partnerId,
                        new ResponseListener() {
                            @Override
                            public void onSuccessResponse(ServerResponse response) {

                                MatchingObject matchingObject = (MatchingObject) response.getData();
                                match = matchingObject.getMatchNumber();
                                matchingPartnerObject = matchingObject.getPartnerObject();

                                // Match "1" or "3" shows the match dialog and removes the row; any
                                // other value leaves the row in place.
                                if (match.equals("1") || match.equals("3")) {
                                    if (getActivity() instanceof BaseFragmentActivity && !getActivity().isDestroyed()/* will return true, if activity is alive */)
                                        ((BaseFragmentActivity) getActivity()).showMatchDialog(matchingPartnerObject.getMain_image(),
                                                matchingPartnerObject.getUsername(),
                                                matchingPartnerObject.getId());
                                    AnalyticsUtil.GoogleAnalyticsSendEvent(
                                            mContext, "Match", "Found", "Found",
                                            "1");
                                    adapter.removeUser(position);
                                    rvUsersLikedMe.setEnabled(true);

                                    if (adapter.getItemCount() < 1)
                                        llNoLikes.setVisibility(View.VISIBLE);
                                }
                                Log.i("MainActivity", "Super like Success");

                            }

                            @Override
                            public void onFailedResponse(ServerResponse response) {
                                // On failure, and only while the fragment is visible, a response
                                // that carries a partner gives the remaining wait time. checkTimer
                                // starts the countdown before the upgrade dialog is shown.
                                if (isActivityVisible) {
                                    MatchingObject matchingObject = (MatchingObject) response.getData();
                                    if ((matchingObject != null) && (matchingObject.getPartnerObject() != null)) {
                                        matchingPartnerObject = matchingObject.getPartnerObject();
                                        time = matchingObject.getTime();
                                        checkTimer();
                                        dlgUpgradePackage.show();
                                        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(getActivity(), "DirectMessages");
                                    }
                                }

                                rvUsersLikedMe.setEnabled(true);

                            }
                        });
            }
        }
    }

    /**
     * Needs only the partner id, so it works without partnerObj; on success the response data is
     * stored in match as a string.
     */
    private void requestIgnore(String userId, String partnerId, int likeType, int position) {

        rvUsersLikedMe.setEnabled(false);
        mServerManager.requestIgnore(userId, partnerId, likeType, false,
                new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {
                        match = (String) response.getData();
                        Log.i("WhoLikedMeActivity", "Ignore Success");
                        adapter.removeUser(position);
                        rvUsersLikedMe.setEnabled(true);
                        if (adapter.getItemCount() < 1)
                            llNoLikes.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        if (!isAdded() || isDetached())
                            return;
                        Log.i("WhoLikedMeActivity", "Ignore Failed");
                        showToast(getString(R.string.error_message_no_internet));
                        rvUsersLikedMe.setEnabled(true);
                    }
                });
    }

    /**
     * Forwards to the host only if it implements the interface; onAttach sets mListener and
     * onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Stores the partner for requestLike; the position goes straight to the request, and the
     * position field is left as it was.
     */
    @Override
    public void onLikeClick(View view, LikedUsersObject partnerObj, int position) {
        this.partnerObj = partnerObj;
        requestLike(userId, 1, position);
    }

    @Override
    public void onIgnoreClick(View view, String partnerId, int position) {
        requestIgnore(userId, partnerId, 2, position);
    }

    /**
     * Stores both the row and the partner so onActivityResult can act on the same row once the
     * profile screen closes.
     */
    @Override
    public void onViewClick(View view, LikedUsersObject partnerObj, int position) {
        this.position = position;
        this.partnerObj = partnerObj;
        Intent visitUserProfile = new Intent(mContext, PartnerProfile.class);
        // The adapter opens profiles only for rows with user data.
        visitUserProfile.putExtra("user_id", partnerObj.getUser_data().getId());
        // The image name is added only when the first main image has a non-empty main image value.
        if (partnerObj.getMian_image().size() > 0)
            if (!SampleUtil.isNullOrEmpty(partnerObj.getMian_image().get(0).getMain_image()))
                visitUserProfile.putExtra("user_image", partnerObj.getMian_image().get(0).getImg_name());
        visitUserProfile.putExtra("dirictSent", partnerObj.isDirictMessageSent());
        visitUserProfile.putExtra("profile_type", "4");
        startActivityForResult(visitUserProfile, 3);
    }

    /**
     * The page argument is ignored and the field is advanced instead: after the initial page 1,
     * the first call requests page 2.
     */
    @Override
    public void callLoadMore(int page) {
        pageNumber++;
        getWhoLikedMe();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    /**
     * Does nothing before the first fetch, when there is no adapter, or within 2500 ms of the last
     * fetch; a reload 2000 ms after it is skipped. Otherwise it clears the rows and fetches page 1
     * again.
     */
    @Override
    public void reload() {
        if (System.currentTimeMillis() - lastRequestedAt >= MINIMUM_TIME_TO_RELOAD) {
            if (adapter != null) {
                pageNumber = 1;
                adapter.clearData();
                getWhoLikedMe();
            }
        }
    }

    @Override
    public void onStop() {
        isActivityVisible = false;
        super.onStop();
    }

    /**
     * Cancelling the timer here stops ticks from writing to the chronometer after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        isActivityVisible = false;
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * The adapter starts with the same list object the field holds, and its clicks reach
     * onItemClickListener.
     */
    private void initMoreRingsRecycle() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        moreRingsAdapter = new MoreRingsAdapter(mContext, ringsOffersList, this);
        rvRingsOffers.setLayoutManager(manager);
        rvRingsOffers.setAdapter(moreRingsAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarTermsAndConditions_back_image:
                startActivity(new Intent(mContext, MainActivity.class));
                break;
            // Each dialog button first dismisses the upgrade dialog, and the dismiss listener then
            // cancels the countdown.
            case R.id.packageDialog_upgradepackage_image:
                dlgUpgradePackage.dismiss();
                showPurchaseDialog();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "UpgradePackage", "Clicked", "Clicked", "1");
                break;
            case R.id.packageDialog_iwillWait_image:
                dlgUpgradePackage.dismiss();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Iwillwait", "Clicked", "Clicked", "1");
                break;
            case R.id.packageDialog_moreRings_text:
                dlgUpgradePackage.dismiss();
                getMoreRingItems();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "DirectMessages", "Clicked", "Clicked", "1");
                break;
            case R.id.img_cancel:
                dlgMoreRings.dismiss();
                break;
        }
    }

    /**
     * The request runs only when SampleUtil.showNoInternetSnackBar returns true. The progress
     * dialog is removed in both callbacks, and the purchase dialog is created first but shown only
     * when the package list is not null.
     */
    private void showPurchaseDialog() {
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(getActivity(), "In-AppPurchases");
        final MesyarkomPurchaseDialogClass newFragment = MesyarkomPurchaseDialogClass.newInstance((BaseFragmentActivity) getActivity());
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);
            mServerManager.getAllPackagesRequest(new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + response.getData());

                    if (response.getData() != null) {
                        ArrayList arrPackages = (ArrayList) response.getData();
                        // The dialog is shown first and then filled with the packages.
                        newFragment.show(getFragmentManager(), "dialog");
                        newFragment.updatePackagesDialog(arrPackages);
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
     * The offers dialog opens only when data came back and the fragment is visible. The list field
     * is replaced so that onItemClickListener indexes the same data as the adapter.
     */
    private void getMoreRingItems() {
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);
            mServerManager.getAllRingsOffers(new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + response.getData());

                    if (response.getData() != null && isActivityVisible) {
                        dlgMoreRings.show();
                        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(getActivity(), "MoreDirectMessages");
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
     * Cancels any earlier timer, so only one countdown updates the chronometer; it starts from
     * time and ticks every millisecond.
     */
    private void checkTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(time, 1) {

            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished;
                // The remaining milliseconds are formatted as HH:mm:ss in UTC so they read as a
                // duration: 3,725,000 ms shows as 01:02:05.
                Date date = new Date(time);
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateFormatted = formatter.format(date);
                simpleChronometer.setText(dateFormatted);

            }

            // Stops the timer once the countdown has reached zero.
            public void onFinish() {
                if (timer != null)
                    timer.cancel();
            }

        }.start();
    }

    /**
     * A click on the price text or image closes the dialog and starts a purchase through the host
     * activity. It uses the offer's in-app purchase id and offer id, found by indexing
     * ringsOffersList with the clicked position.
     */
    @Override
    public void onItemClickListener(View view, int position) {
        switch (view.getId()) {
            case R.id.txt_offer_price:
            case R.id.img_offer_price:
                dlgMoreRings.dismiss();
                ((BaseFragmentActivity) getActivity()).buy(ringsOffersList.get(position).getAndroid_inapp_purchase_id(),
                        ringsOffersList.get(position).getOffer_id(), "buy_rings", "main_dialog");
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "DirectMessages", "Sent", "Sent", "1");
                break;
        }
    }
}
