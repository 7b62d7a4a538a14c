/*
 * Shows a purchase dialog in which the user swipes through packages, sees each package's features
 * and buys the selected one. updatePackagesDialog copies the packages in and rebuilds the package
 * pager and its dots. Selecting a package refills the feature pager and list from that package's
 * images and restarts a Handler timer that moves the feature pager on every 2 seconds. Continue
 * passes the selected package's id and SKU to the host activity's buy method. Views are usable
 * only after onCreateView, so updatePackagesDialog must come after it.
 */
package com.belsavik.telecom.zawajcom.view.custome_classes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.rey.material.widget.CirclePageIndicator;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.adapters.HorizontalPagerAdapter;
import com.belsavik.telecom.zawajcom.adapters.PurchaseFeatureObject;
import com.belsavik.telecom.zawajcom.adapters.PurchaseFeatureRecyclerAdapter;
import com.belsavik.telecom.zawajcom.adapters.PurchaseFeaturesPagerAdapter;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.object.PurchaseObject;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.my_profile.about_mesyarkom.TermsAndConditionsActivity;

import java.util.ArrayList;

public class MesyarkomPurchaseDialogClass extends DialogFragment implements View.OnClickListener {
    private ViewPager vp_Features;
    private HorizontalInfiniteCycleViewPager vp_packages;
    private RecyclerView rvFeatures;
    private CirclePageIndicator indicator_Features;
    private LinearLayout indicator_packages;
    private ImageView img_cancel;
    private ImageView img_continue;
    private TextView txt_Features;
    private PurchaseFeaturesPagerAdapter featuresPagerAdapter;
    private PurchaseFeatureRecyclerAdapter featureRecyclerAdapter;
    private HorizontalPagerAdapter packages_horizontalAdapter;
    private TextView termsOfPurchase;


    /**
     * Packages now shown; the continue click indexes this list with the pager's real item, and the
     * package adapter is built over it.
     */
    private ArrayList<PurchaseObject> purchaseObjectArrayList = new ArrayList<PurchaseObject>();
    private Context mContext;
    private Dialog dlg_Purchase;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructs the
     * fragment; start and stop schedule the feature runnable on it.
     */
    private Handler handler = new Handler();
    /**
     * Current feature-rotation task, replaced on each setUpTimer, so stop must remove its pending
     * post first or that post still fires.
     */
    private Runnable runnable;
    /**
     * Index of the next feature page the timer shows; it is shared across packages and reset to 0
     * once it passes the last page.
     */
    private int featureNumber = 0;

    /**
     * Returns a dialog with no arguments; the activity parameter is not used, and packages arrive
     * later through updatePackagesDialog.
     */
    public static MesyarkomPurchaseDialogClass newInstance(BaseFragmentActivity mBaseFragmentActivity) {

        MesyarkomPurchaseDialogClass dialog = new MesyarkomPurchaseDialogClass();
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so onClick can call buy on the host, which must be a BaseFragmentActivity or the
        // cast there fails.
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a bare dialog with no title and a transparent window, and binds views and
        // listeners on its own copy of the layout; onCreateView then inflates the layout again and
        // reassigns the same fields to that copy.
        dlg_Purchase = new Dialog(getActivity());
        dlg_Purchase.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg_Purchase.setContentView(R.layout.mesyarkom_purchase_dialog);
        dlg_Purchase.getWindow().setBackgroundDrawableResource(R.color.transparent);
        vp_Features = (ViewPager) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_Features_ViewPager);
        vp_packages = (HorizontalInfiniteCycleViewPager) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_Packages_ViewPager);
        rvFeatures = (RecyclerView) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_Features_Recycler);
        indicator_Features = (CirclePageIndicator) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_features_Indicator_linear);
        indicator_packages = (LinearLayout) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_packages_Indicator_linear);
        img_cancel = (ImageView) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_cancel_Image);
        img_continue = (ImageView) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_continue_Image);
        txt_Features = (TextView) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_Features_textView);
        img_cancel.setOnClickListener(this);
        img_continue.setOnClickListener(this);
        return dlg_Purchase;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the widgets of the layout DialogFragment shows and turns two words into links;
        // setUpPackagesViewPager binds packages only when the package adapter is non-empty.
        View view = inflater.inflate(R.layout.mesyarkom_purchase_dialog, container, false);
        vp_Features = (ViewPager) view.findViewById(R.id.mesyarkomPurchaseDialog_Features_ViewPager);
        vp_packages = (HorizontalInfiniteCycleViewPager) view.findViewById(R.id.mesyarkomPurchaseDialog_Packages_ViewPager);
        rvFeatures = (RecyclerView) view.findViewById(R.id.mesyarkomPurchaseDialog_Features_Recycler);
        img_cancel = (ImageView) view.findViewById(R.id.mesyarkomPurchaseDialog_cancel_Image);
        img_continue = (ImageView) view.findViewById(R.id.mesyarkomPurchaseDialog_continue_Image);
        txt_Features = (TextView) view.findViewById(R.id.mesyarkomPurchaseDialog_Features_textView);
        indicator_Features = (CirclePageIndicator) view.findViewById(R.id.mesyarkomPurchaseDialog_features_Indicator_linear);
        indicator_packages = (LinearLayout) view.findViewById(R.id.mesyarkomPurchaseDialog_packages_Indicator_linear);

        termsOfPurchase = (TextView) view.findViewById(R.id.termsOfPurchase);

        // Both words must appear in the termsOfPurchase text, and only their first occurrence
        // becomes a link.
        makeLinks(termsOfPurchase, new String[]{
                "Terms", "Privacy Policy"
        }, new ClickableSpan[]{
                Terms, Policy
        });

        img_cancel.setOnClickListener(this);
        img_continue.setOnClickListener(this);

        setUpPackagesViewPager();


        return view;
    }

    /**
     * Copies the caller's list rather than keeping it, then rebuilds the pagers; onCreateView must
     * have run, since the rebuild uses the bound views.
     */
    public void updatePackagesDialog(ArrayList<PurchaseObject> purchaseObjectArrayList) {
        this.purchaseObjectArrayList.clear();
        this.purchaseObjectArrayList.addAll(purchaseObjectArrayList);
        setUpPackagesViewPager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mesyarkomPurchaseDialog_cancel_Image:
                // Dismisses the dialog and removes the pending feature-rotation post.
                dlg_Purchase.dismiss();
                stop();
                break;
            case R.id.mesyarkomPurchaseDialog_continue_Image:
                if (mContext != null) {
                    // getRealItem turns the infinite pager's position into a list index; the range
                    // check skips the purchase when that index falls outside the list.
                    final int position = vp_packages.getRealItem();
                    if (position >= 0 && position < purchaseObjectArrayList.size()) {
                        // The package id and its store SKU go to the host's buy along with two
                        // fixed strings, and the dialog is then dismissed.
                        String id = purchaseObjectArrayList.get(position).getId();
                        String sku = purchaseObjectArrayList.get(position).getAndroid_inapp_purchase_id();
                        ((BaseFragmentActivity) mContext).buy(sku, id, "buy_package", "main_dialog");
                        dlg_Purchase.dismiss();
                    }


                }

                break;
        }
    }

    /**
     * Builds a new package adapter over the current list on each call. When that adapter has
     * items, it binds it and rebuilds the dots and feature adapters. It then fills the features
     * from the package at the real item, starts the timer, and registers a listener that does the
     * same on each package change.
     */
    private void setUpPackagesViewPager() {
        packages_horizontalAdapter = new HorizontalPagerAdapter(getContext(), false, purchaseObjectArrayList);
        if (packages_horizontalAdapter.getCount() != 0) {

            vp_packages.setAdapter(packages_horizontalAdapter);

            setUpPackagesIndicators();
            setUpFeaturesViewPager();

            // A package whose image list is null or empty leaves the new feature adapters empty
            // and starts no timer.
            if (packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages() != null) {
                if (packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages().size() > 0) {
                    featuresPagerAdapter.updateMyList(packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages());
                    featureRecyclerAdapter.updateList(packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages());
                    txt_Features.setText(featuresPagerAdapter.getParchesAtIndex(vp_packages.getRealItem()).getDescription());
                    // A second update finds the earlier timer still posted; it is removed first.
                    stop();
                    setUpTimer();
                }
            }
            vp_packages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages() != null) {
                        if (packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages().size() > 0) {
                            featuresPagerAdapter.updateMyList(packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages());
                            featureRecyclerAdapter.updateList(packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages());
                            // Each newly selected package starts from its first feature page and
                            // description.
                            vp_Features.setCurrentItem(0);
                            txt_Features.setText(featuresPagerAdapter.getParchesAtIndex(0).getDescription());
                            stop();
                            setUpTimer();
                        }
                    }

                    // Clears every dot, then fills the one at the real item; the dot count matches
                    // the adapter's package count.
                    for (int i = 0; i < indicator_packages.getChildCount(); i++) {
                        indicator_packages.getChildAt(i).setBackgroundResource(R.drawable.circle_shape2);
                    }
                    indicator_packages.getChildAt(vp_packages.getRealItem()).setBackgroundResource(R.drawable.circle_shape);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    /**
     * Runs the task at once. Each run first reposts itself 2 seconds later through start, then
     * shows page featureNumber with its description and moves on. With 3 pages, runs show pages 0,
     * 1 and 2; then featureNumber 3 passes the last index, is reset to 0, and page 0 is shown
     * again.
     */
    private void setUpTimer() {
        runnable = new Runnable() {
            @Override
            public void run() {
                start();
                if (featureNumber > featuresPagerAdapter.getCount() - 1) {
                    featureNumber = 0;
                    vp_Features.setCurrentItem(featureNumber);
                    txt_Features.setText(featuresPagerAdapter.getParchesAtIndex(featureNumber).getDescription());
                } else {
                    vp_Features.setCurrentItem(featureNumber);
                    txt_Features.setText(featuresPagerAdapter.getParchesAtIndex(featureNumber).getDescription());
                    featureNumber = featureNumber + 1;
                }
            }
        };
        runnable.run();
    }

    /**
     * Removes only pending posts of the current runnable; a runnable already replaced by
     * setUpTimer is not affected.
     */
    public void stop() {
        handler.removeCallbacks(runnable);
    }

    public void start() {
        // Delay between feature pages, in milliseconds.
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Replaces both feature adapters with empty ones for the feature pager and list, and ties the
     * circle indicator to the pager. A listener keeps the description in step with the selected
     * page, including pages the timer selects.
     */
    private void setUpFeaturesViewPager() {
        featuresPagerAdapter = new PurchaseFeaturesPagerAdapter(getContext(), false, new ArrayList<PurchaseFeatureObject>());
        featureRecyclerAdapter = new PurchaseFeatureRecyclerAdapter(getContext(), new ArrayList<PurchaseFeatureObject>());
        rvFeatures.setAdapter(featureRecyclerAdapter);
        rvFeatures.setLayoutManager(new LinearLayoutManager(getContext()));
        vp_Features.setAdapter(featuresPagerAdapter);
        indicator_Features.setViewPager(vp_Features);
        if (featuresPagerAdapter.getCount() != 0) {
            txt_Features.setText(featuresPagerAdapter.getParchesAtIndex(vp_Features.getCurrentItem()).getDescription());
        }

        vp_Features.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                txt_Features.setText(featuresPagerAdapter.getParchesAtIndex(position).getDescription());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void setUpFeaturesIndicators(int position) {
        for (int i = 0; i < featuresPagerAdapter.getCount(); i++) {
            View view = new View(getContext());
            int height = SampleUtil.convertDpToPixels(7.0f, getContext());
            int margin = SampleUtil.convertDpToPixels(10.0f, getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
            layoutParams.setMarginStart(margin);
            view.setLayoutParams(layoutParams);
            if (i == position) {
                view.setBackgroundResource(R.drawable.circle_shape);
            } else {
                view.setBackgroundResource(R.drawable.circle_shape2);
            }
        }
    }

    private void setUpPackagesIndicators() {
        // A second update replaces the dots of the first.
        indicator_packages.removeAllViews();
        // Adds one 7 dp square dot per package with a 10 dp start margin and fills the first;
        // onPageSelected moves the fill later.
        for (int i = 0; i < packages_horizontalAdapter.getCount(); i++) {
            View view = new View(getContext());
            int height = SampleUtil.convertDpToPixels(7.0f, getContext());
            int margin = SampleUtil.convertDpToPixels(10.0f, getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
            layoutParams.setMarginStart(margin);
            view.setLayoutParams(layoutParams);

            if (i == 0) {
                view.setBackgroundResource(R.drawable.circle_shape);
            } else {
                view.setBackgroundResource(R.drawable.circle_shape2);
            }
            indicator_packages.addView(view);
        }
    }


    /**
     * Opens the terms screen; the draw override keeps the default link underline but paints the
     * text white.
     */
    ClickableSpan Terms = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(getActivity(), TermsAndConditionsActivity.class);
            intent.putExtra("screenType", Constants.ScreenType.TermsAndConditions);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.WHITE);
        }
    };
    /**
     * Same as Terms, but opens the screen in privacy-policy mode.
     */
    ClickableSpan Policy = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(getActivity(), TermsAndConditionsActivity.class);
            intent.putExtra("screenType", Constants.ScreenType.PrivacyAndPolicy);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.WHITE);
        }
    };

    /**
     * links and clickableSpans are parallel arrays. Each link must occur in the text, since
     * indexOf returns -1 otherwise and setSpan rejects the negative start. Only the first
     * occurrence of each link gets a span.
     */
    public void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];

            int startIndexOfLink = textView.getText().toString().indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(Color.TRANSPARENT); // prevent TextView change background when highlight
        // LinkMovementMethod delivers taps to the ClickableSpans; without it the spans are drawn
        // but never fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        textView.setTextColor(Color.WHITE);
    }

    @Override
    public void onDestroyView() {
        // Removes the pending rotation before the views are torn down, so no later post updates
        // them.
        stop();
        super.onDestroyView();
    }
}
