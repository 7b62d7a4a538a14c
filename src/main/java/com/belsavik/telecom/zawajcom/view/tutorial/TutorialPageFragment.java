/*
 * Shows one full-screen tutorial page per instance, chosen by the index that newInstance stores in
 * the arguments and onCreate reads back. onCreateView decodes the matching background drawable,
 * shows the Done label only on the last of the seven pages, and wires both views to onClick.
 * Tapping the background asks the hosting TutorialActivity to advance. Done acts on the static
 * TutorialActivity.screenType: it marks the tutorial as shown and opens login when the tutorial
 * came from the splash, or just closes it when it came from settings. onDestroyView recycles the
 * decoded bitmap.
 */
package com.belsavik.telecom.zawajcom.view.tutorial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragment;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.view.login.LoginActivity;

/**
 * Fragment to show a single tutorial page
 */
public class TutorialPageFragment extends BaseFragment implements View.OnClickListener {
    // Arguments variables
    private static final String ARG_PAGE_INDEX = "pageIndex";

    // Views
    private ImageView imgBackground;
    private TextView tvDone;

    // Variables
    private int pageIndex;

    /**
     * Constructor
     */
    public TutorialPageFragment() {
    }

    /**
     * Method to create new instance of this fragment
     *
     * @param index int,, page index
     *
     * @return instance of fragment
     */
    public static TutorialPageFragment newInstance(int index) {
        // Passing the index through arguments rather than a constructor keeps it available when
        // the system recreates the fragment with the empty constructor.
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Overriding onCreate Method of Fragment
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments pageIndex stays 0, so the first image is shown.
        if (getArguments() != null) {
            this.pageIndex = getArguments().getInt(ARG_PAGE_INDEX);
        }
    }

    /**
     * Overriding onCreateView() method to initialize view and set on UI
     *
     * @param inflater           : LayoutInflater
     * @param container          :ViewGroup
     * @param savedInstanceState :Bundle
     * @return View fragment layout
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_image, container, false);
        init(rootView);
        setListeners();

        // Indexed by pageIndex: 0 maps to bg_tutorial1 and 6 to bg_tutorial7, so an index outside
        // 0..6 throws ArrayIndexOutOfBoundsException.
        final Integer[] imageArray = new Integer[]{R.drawable.bg_tutorial1, R.drawable.bg_tutorial2,
                R.drawable.bg_tutorial3, R.drawable.bg_tutorial4, R.drawable.bg_tutorial5
                , R.drawable.bg_tutorial6, R.drawable.bg_tutorial7,};
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 of the default ARGB_8888. This halves
        // the memory of these full-screen images at the cost of transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageArray[this.pageIndex], options);
        imgBackground.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
        collectMemory();
        // With seven images only pageIndex 6 shows Done; pages 0 to 5 hide it and advance by
        // tapping the background.
        if (this.pageIndex != (imageArray.length - 1)) {
            tvDone.setVisibility(View.GONE);
        } else {
            tvDone.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Method to initialize views
     */
    private void init(View view) {
        this.imgBackground = (ImageView) view.findViewById(R.id.fragmentTutorial_BackGround_ImageView);
        this.tvDone = (TextView) view.findViewById(R.id.fragmentTutorial_Done_TextView);
    }

    /**
     * Method to set on click listeners
     */
    private void setListeners() {
        this.imgBackground.setOnClickListener(this);
        this.tvDone.setOnClickListener(this);
    }


    /**
     * Overriding onClick listener
     *
     * @param v : View, on which user clicked
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragmentTutorial_BackGround_ImageView:
                // The type check also covers a detached fragment, where getActivity() returns null
                // and the tap is ignored.
                if (getActivity() instanceof TutorialActivity) {
                    ((TutorialActivity) getActivity()).switchScreen(pageIndex);
                }
                break;

            case R.id.fragmentTutorial_Done_TextView:
                // screenType is the static field TutorialActivity fills from its screenType extra.
                // Setting isTutorialShownIn here makes SplashActivity open LoginActivity instead
                // of the tutorial on later launches.
                if (TutorialActivity.screenType.equals(Constants.ViewType.SplashScreen)) {
                    mSharedPreferences.SetBooleanPreferences("isTutorialShownIn", true);

                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    if (getActivity() != null)
                        getActivity().finish();
                }
                // Coming from settings, finishing simply returns to the screen below the tutorial.
                if (TutorialActivity.screenType.equals(Constants.ViewType.SettingsScreen)) {
                    if (getActivity() != null)
                        getActivity().finish();
                }
                break;
        }

    }

    /**
     * Overriding onDestroyView() method of fragment
     */
    @Override
    public void onDestroyView() {
        // Recycles before the base teardown; onCreateView decodes a new bitmap whenever the view
        // is rebuilt, so a recreated view does not reuse the recycled one.
        releaseBitmap();
        super.onDestroyView();
    }

    /**
     * Method to release bitmap memory
     */
    private void releaseBitmap() {
        try {
            // Only a BitmapDrawable holds a bitmap to free. Recycling releases its pixel memory
            // right away instead of waiting for garbage collection, and any error here is printed
            // and ignored.
            Drawable drawable = imgBackground.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) drawable).getBitmap().recycle();
                collectMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Placeholder for collecting released memory; currently does nothing
     */
    private void collectMemory() {
    }
}
