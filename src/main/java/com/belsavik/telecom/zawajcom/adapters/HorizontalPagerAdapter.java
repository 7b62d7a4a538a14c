/*
 * Supplies a pager with one inflated page per PurchaseObject, each showing that purchase's image
 * loaded through ImageDownloaderUtility. The mIsTwoWay flag only chooses which layout is inflated;
 * setupItem fills both layouts the same way. Because getItemPosition always answers POSITION_NONE,
 * updateMyList makes the pager drop and rebuild every page instead of keeping the old ones.
 */
package com.belsavik.telecom.zawajcom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.object.PurchaseObject;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import java.util.ArrayList;

public class HorizontalPagerAdapter extends android.support.v4.view.PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private boolean mIsTwoWay;
    private ImageDownloaderUtility imageDownloaderUtility;
    /**
     * Assigned by reference in the constructor and in updateMyList, so the caller's list object is
     * read directly.
     */
    private ArrayList<PurchaseObject> myList = new ArrayList<>();

    public HorizontalPagerAdapter() {
        super();
    }

    public HorizontalPagerAdapter(Context mContext, boolean mIsTwoWay, ArrayList<PurchaseObject> myList) {
        super();
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.myList = myList;
        this.mIsTwoWay = mIsTwoWay;
    }

    public PurchaseObject getParchesAtIndex(int index) {
        return myList.get(index);
    }

    /**
     * Finds the image view by the same id in either layout. With a null or empty image URL, no
     * download is started and the view keeps what the layout gives it.
     */
    public static void setupItem(View view, ImageDownloaderUtility imageDownloaderUtility, PurchaseObject object) {
        ImageView imgPurchase;

        imgPurchase = (ImageView) view.findViewById(R.id.packageFragment_image);
        if (!SampleUtil.isNullOrEmpty(object.getImage_url()))
            imageDownloaderUtility.downloadImageWithCaching(object.getImage_url(), imgPurchase);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by the view itself, because instantiateItem returns the inflated view
        // as the page key.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView;
        // A new downloader is created for each page that is instantiated, and it replaces the
        // field.
        imageDownloaderUtility = new ImageDownloaderUtility(mContext);
        if (mIsTwoWay) {
            itemView = mLayoutInflater.inflate(R.layout.mesyarkom_purchase_dialog, container, false);
            setupItem(itemView, imageDownloaderUtility, myList.get(position));
        } else {
            itemView = mLayoutInflater.inflate(R.layout.package_image, container, false);
            setupItem(itemView, imageDownloaderUtility, myList.get(position));
        }

        // The page is attached to the container here, because PagerAdapter expects instantiateItem
        // to add the view itself.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void updateMyList(final ArrayList<PurchaseObject> list) {
        myList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged remove and recreate
        // all pages.
        return POSITION_NONE;
    }
}
