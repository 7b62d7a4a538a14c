/*
 * Shows ring-bundle offers as rows, each with a price and a ring count, from a list the caller
 * owns and can swap through updateMyList. Taps on the price text or the buy image go to the
 * OnItemClickListener with the row's adapter position, and the listener handles the purchase.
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
import com.belsavik.telecom.zawajcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.zawajcom.object.RingsOffersObjects;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import java.util.ArrayList;

public class MoreRingsAdapter extends RecyclerView.Adapter<MoreRingsAdapter.ViewHOlder> {

    private Context context;
    private ArrayList<RingsOffersObjects> offersList = new ArrayList<>();
    private OnItemClickListener itemClickListener;


    public MoreRingsAdapter(Context context, ArrayList<RingsOffersObjects> list, OnItemClickListener itemClickListener) {
        this.context = context;
        this.offersList = list;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHOlder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.rings_offers__row, parent, false);

        ViewHOlder hOlder = new ViewHOlder(view);
        return hOlder;
    }

    @Override
    public void onBindViewHolder(ViewHOlder holder, int position) {
        RingsOffersObjects offer = offersList.get(position);

        // A non-empty price must parse as a double, or parseDouble throws. A zero price such as
        // "0.00" shows the fixed fallback label, while "4.99" shows "$4.99".
        if (!SampleUtil.isNullOrEmpty(offer.getPrice()) && Double.parseDouble(offer.getPrice()) != 0) {
            holder.txt_price.setText("$" + offer.getPrice());
        } else {
            holder.txt_price.setText("شاهد اعلان");
        }

        if (!SampleUtil.isNullOrEmpty(offer.getNumber_of_rings())) {
            // A count of "5" shows as "5 x"; an empty count leaves the text unchanged.
            holder.txt_numberOfRings.setText(offer.getNumber_of_rings() + " x");
        }
    }

    @Override
    public int getItemCount() {
        return offersList.size();
    }


    /**
     * Swaps in the new list object without copying it, then redraws every row.
     */
    public void updateMyList(ArrayList<RingsOffersObjects> list) {
        this.offersList = list;
        notifyDataSetChanged();
    }


    public class ViewHOlder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView img_BuyClick;
        private TextView txt_price, txt_numberOfRings;

        public ViewHOlder(View itemView) {
            super(itemView);

            img_BuyClick = (ImageView) itemView.findViewById(R.id.img_offer_price);
            txt_price = (TextView) itemView.findViewById(R.id.txt_offer_price);
            txt_numberOfRings = (TextView) itemView.findViewById(R.id.txt_rings_count);


            // Only these two views take clicks; the rest of the row does not.
            txt_price.setOnClickListener(this);
            img_BuyClick.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            itemClickListener.onItemClickListener(view, getAdapterPosition());
        }
    }
}
