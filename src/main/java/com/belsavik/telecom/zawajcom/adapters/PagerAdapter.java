/*
 * Feeds a ViewPager with one fragment per PurchaseImagesObject. The FragType fixed at construction
 * decides whether every page is a FeaturesFragment or a PackagesFragment. Each page's arguments
 * carry the object's feature image under "Key".
 */
package com.belsavik.telecom.zawajcom.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsavik.telecom.zawajcom.object.PurchaseImagesObject;
import com.belsavik.telecom.zawajcom.view.custome_classes.FeaturesFragment;
import com.belsavik.telecom.zawajcom.view.custome_classes.PackagesFragment;

import java.util.ArrayList;

public class PagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<PurchaseImagesObject> mList;
    private FragType fragType;

    public PagerAdapter(FragmentManager fm, ArrayList<PurchaseImagesObject> mList, FragType fragType) {
        super(fm);
        this.mList = mList;
        this.fragType = fragType;
    }

    @Override
    public Fragment getItem(int position) {

        switch (fragType) {

            case FEATURE:

                FeaturesFragment featurefragment = new FeaturesFragment();
                Bundle args = new Bundle();
                args.putInt("Key", mList.get(position).getFeature_image());
                featurefragment.setArguments(args);
                return featurefragment;

            case PACKAGE:


                PackagesFragment packagefragment = new PackagesFragment();
                Bundle args2 = new Bundle();
                args2.putInt("Key", mList.get(position).getFeature_image());
                packagefragment.setArguments(args2);
                return packagefragment;

        }

        // Both current enum values return above, so this line is not reached; a null fragType
        // throws from the switch instead.
        return null;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mList != null ? mList.size() : 0;
    }

    public enum FragType {FEATURE, PACKAGE}

    @Override
    public Parcelable saveState() {
        // Returning null gives the pager no saved fragment states, so after a restore the pages
        // are built again through getItem.
        return null;
    }
}
