/*
 * Fragment pager adapter that keeps four parallel lists (fragments, titles, icons, custom views)
 * filled through addFrag, then attaches itself to a ViewPager in setupAdapter. It also listens for
 * page changes: when a page is selected it looks up the live fragment by the tag
 * FragmentPagerAdapter gives it and calls that fragment's onUpdateView. addFrag must come before
 * setupAdapter, and the lookup needs mViewPager, which setupAdapter sets.
 */
package com.belsavik.telecom.zawajcom.common.base;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class BaseViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private final List<Drawable> mFragmentIconList = new ArrayList<>();
    private final List<View> mFragmentCustomViewList = new ArrayList<>();
    private FragmentManager oFragmentManager;

    // Same tag format FragmentPagerAdapter uses for the fragments it adds
    public static String makeFragmentName(int viewPagerId, long index) {
        // For a pager with id 2131 and index 3, this gives "android:switcher:2131:3".
        return "android:switcher:" + viewPagerId + ":" + index;
    }

    public BaseViewPagerAdapter(FragmentManager fm) {
        super(fm);
        oFragmentManager = fm;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment with the page's tag exists yet,
        // and it gets back the instance stored here.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFrag(Fragment fragment, String title) {
        addFrag(fragment, title, null, null);
    }


    /**
     * Each call appends to all four lists, so they stay the same length and index-aligned, with
     * null entries where no icon or custom view is given.
     */
    private void addFrag(Fragment fragment, String title, Drawable icon, View customView) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        mFragmentIconList.add(icon);
        mFragmentCustomViewList.add(customView);
    }

    public void setupAdapter(ViewPager viewPager, int currentItemIndex) {
        // With no fragments the method returns without attaching, and mViewPager stays unset.
        if (mFragmentList.isEmpty()) return;

        mViewPager = viewPager;
        mViewPager.setAdapter(this);
        // The current item is set before the listener is added, so selecting the initial page does
        // not call onPageSelected.
        mViewPager.setCurrentItem(currentItemIndex);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        updateFragment(position);
    }

    public void updateFragment(int position) {
        Log.d("ALEX:updateFragment", String.valueOf(position));

        // The cast needs each page fragment to extend BaseFragment. findFragmentByTag returns null
        // if that page's fragment has not been added to the manager yet.
        BaseFragment baseFragment = (BaseFragment) getFragmentForPosition(position);
        baseFragment.onUpdateView();
    }

    public Fragment getFragmentForPosition(int position) {
        // FragmentPagerAdapter.getItemId returns the position by default, so the tag index equals
        // the position, such as "android:switcher:2131:0" for the first page.
        String tag = makeFragmentName(mViewPager.getId(), getItemId(position));
        return oFragmentManager.findFragmentByTag(tag);
    }

    public void clearFragments() {
        // After this, getCount returns 0.
        mFragmentList.clear();
    }
}
