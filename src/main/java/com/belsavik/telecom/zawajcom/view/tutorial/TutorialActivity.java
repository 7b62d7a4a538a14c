package com.belsavik.telecom.zawajcom.view.tutorial;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.base.BaseViewPagerAdapter;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

/**
 * Class to use as a TutorialActivity screen
 */
public class TutorialActivity extends BaseFragmentActivity {

    /**
     * Static so TutorialPageFragment can read it. It is overwritten only when the launching intent
     * carries extras; otherwise the value from an earlier launch remains.
     */
    public static Constants.ViewType screenType;
    // Views
    private ViewPager mViewPager;

    // Variables
    private BaseViewPagerAdapter mViewPagerAdapter;

    /**
     * Overriding onCreate() method of TutorialActivity
     *
     * @param savedInstanceState : Bundle, to fetch the data of saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        SampleUtil.setSystemBarTheme(TutorialActivity.this, true);
        getExtras();
        init();
        setUpViewPager();
    }

    /**
     * Back is ignored. The tutorial is left only through the Done button on the last page.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Method to get values received through previous screen
     */
    private void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            screenType = (Constants.ViewType) bundle.getSerializable("screenType");
        }
    }

    /**
     * Method to initialize views
     */
    private void init() {
        mViewPager = (ViewPager) findViewById(R.id.activityTutorial_viewPager);
        // Keeps one page on each side of the current one ready.
        mViewPager.setOffscreenPageLimit(1);
    }

    /**
     * Method to switch to next screen, on click
     *
     * @param position : int,, current page position
     */
    public void switchScreen(int position) {
        // Called with the tapped page's index to move one page forward.
        if (position < mViewPagerAdapter.getCount())
            mViewPager.setCurrentItem(position + 1);
    }

    /**
     * Method to set image & page fragments in view pager
     */
    private void setUpViewPager() {
        // Seven pages, indexes 0 to 6, matching the seven images in TutorialPageFragment. Titles
        // are 1-based.
        mViewPagerAdapter = new BaseViewPagerAdapter(oFragmentManager);

        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(0), "1");
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(1), "2");
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(2), "3");
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(3), "4");
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(4), "5");
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(5), "6");
        mViewPagerAdapter.addFrag(TutorialPageFragment.newInstance(6), "7");
        mViewPagerAdapter.setupAdapter(mViewPager, 0);
    }

    /**
     * Overriding onDestroy() method
     */
    @Override
    protected void onDestroy() {
        mViewPager.setAdapter(null);
        super.onDestroy();
    }

}
