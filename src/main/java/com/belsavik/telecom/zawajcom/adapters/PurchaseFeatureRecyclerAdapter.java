/*
 * Lists purchase features; each row shows a description and an image fetched with
 * ImageDownloaderUtility. The adapter passes its constructor context to every holder, which builds
 * its own downloader, and onBindViewHolder hands each PurchaseFeatureObject to the holder's
 * setData. updateList swaps the whole list and redraws.
 */
package com.belsavik.telecom.zawajcom.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;

import java.util.ArrayList;

public class PurchaseFeatureRecyclerAdapter extends RecyclerView.Adapter<PurchaseFeatureRecyclerAdapter.FeatureViewHolder> {

    private ArrayList<PurchaseFeatureObject> purchaseFeatureObjects;
    Context context;

    public PurchaseFeatureRecyclerAdapter(Context context, ArrayList<PurchaseFeatureObject> purchaseFeatureObjects) {
        this.context = context;
        this.purchaseFeatureObjects = purchaseFeatureObjects;
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mesyarkom_purchase_dialog_feature_row, parent, false);
        // The holder gets the adapter's context rather than the parent's, for its downloader.
        return new FeatureViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        holder.setData(purchaseFeatureObjects.get(position));
    }

    @Override
    public int getItemCount() {
        return purchaseFeatureObjects.size();
    }


    /**
     * Keeps the given list object; it must not be null, since getItemCount reads its size.
     */
    public void updateList(ArrayList<PurchaseFeatureObject> list) {
        this.purchaseFeatureObjects = list;
        notifyDataSetChanged();
    }

    public class FeatureViewHolder extends RecyclerView.ViewHolder {

        Context context;

        TextView tvFeature;
        ImageView ivFeatureImage;
        ImageDownloaderUtility imageDownloaderUtility;

        public FeatureViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // One downloader per holder, created once and reused on every rebind.
            imageDownloaderUtility = new ImageDownloaderUtility(this.context);
            tvFeature = (TextView) itemView.findViewById(R.id.tvFeature);
            ivFeatureImage = (ImageView) itemView.findViewById(R.id.iv_featureImage);

        }

        public void setData(PurchaseFeatureObject purchaseFeatureObject) {
            // A null model or null field is skipped, leaving whatever the recycled row already
            // shows. The image URL is used as given, with no scheme added.
            if (purchaseFeatureObject != null) {
                if (purchaseFeatureObject.getDescription() != null)
                    tvFeature.setText(purchaseFeatureObject.getDescription());
                if (purchaseFeatureObject.getImage_url() != null)
                    imageDownloaderUtility.downloadImageWithCaching(purchaseFeatureObject.getImage_url(), ivFeatureImage);

            }
        }
    }
}
