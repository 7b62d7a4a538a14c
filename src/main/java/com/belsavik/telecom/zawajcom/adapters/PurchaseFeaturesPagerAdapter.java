/*
 * Pages through purchase features as plain views. instantiateItem inflates one of two layouts,
 * chosen by the two-way flag, fills it through setupItem and adds it to the container; destroyItem
 * removes it again. The page object is the view itself, so isViewFromObject compares by equality.
 * getItemPosition returns POSITION_NONE for every page, so after updateMyList each existing page
 * is destroyed and built again from the new list.
 */
package com.belsavik.telecom.zawajcom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import java.util.ArrayList;

public class PurchaseFeaturesPagerAdapter extends android.support.v4.view.PagerAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private boolean mIsTwoWay;
    private ArrayList<PurchaseFeatureObject> myList = new ArrayList<>();
    private ImageDownloaderUtility imageDownloaderUtility;

    public PurchaseFeaturesPagerAdapter(Context context, boolean mTwoway, ArrayList<PurchaseFeatureObject> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.myList = list;
        this.mIsTwoWay = mTwoway;
    }

    /**
     * The index must lie between 0 and lastIndex().
     */
    public PurchaseFeatureObject getParchesAtIndex(int position) {
        return myList.get(position);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page creation replaces this field with a new downloader, and only the one just made
        // is used here.
        imageDownloaderUtility = new ImageDownloaderUtility(mContext);
        View itemView;

        // Both layouts are filled by the same setupItem, so each must contain the
        // packageFragment_image and packageFragment_text views.
        if (mIsTwoWay) {
            itemView = mLayoutInflater.inflate(R.layout.mesyarkom_purchase_dialog, container, false);
            setupItem(itemView, imageDownloaderUtility, myList.get(position));
        } else {
            itemView = mLayoutInflater.inflate(R.layout.package_image, container, false);
            setupItem(itemView, imageDownloaderUtility, myList.get(position));
        }

        container.addView(itemView);
        return itemView;
    }

    private void setupItem(View itemView, ImageDownloaderUtility downloaderUtility, PurchaseFeatureObject featureObject) {
        ImageView photoView = (ImageView) itemView.findViewById(R.id.packageFragment_image);
        TextView textView = (TextView) itemView.findViewById(R.id.packageFragment_text);

        textView.setText(featureObject.getDescription());

        // The image is requested only for a non-empty URL; otherwise the view keeps what the
        // layout gave it.
        if (!SampleUtil.isNullOrEmpty(featureObject.getImage_url())) {
            downloaderUtility.downloadImageWithCaching(
                    featureObject.getImage_url(), photoView);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void updateMyList(ArrayList<PurchaseFeatureObject> list){
        myList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns -1 for an empty list.
     */
    public int lastIndex() {
        return myList.size()-1;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
