/*
 * Shows a row of circular avatar images where at most one item is highlighted. Each position draws
 * its unclicked image unless it equals the stored selected index, in which case it draws its
 * clicked image. The caller passes parallel arrays of labels, unclicked images and clicked images.
 * The label array alone sets the item count, so the image arrays must be at least as long. Taps
 * are forwarded to the registered listener with the adapter position, and updateAvatars moves the
 * highlight and rebinds.
 */
package com.belsavik.telecom.zawajcom.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsavik.telecom.zawajcom.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;

/**
 * Custom avatar adapter
 */
public class AvatarR7RecyclerAdapter extends RecyclerView.Adapter<AvatarR7RecyclerAdapter.ViewHolder> {

    private String[] mData = new String[0];
    private int[] unclickedAvatar = new int[0];
    private int[] avatar = new int[0];
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * -1 means nothing is selected, so every item shows its unclicked image.
     */
    private int lastSelected = -1;
    /**
     * Width in pixels supplied by the caller; each cell is at least a quarter of it in both
     * directions.
     */
    private int width;

    // data is passed into the constructor
    public AvatarR7RecyclerAdapter(Context context, String[] data, int[] unclickedAvatar, int[] avatar, int width) {
        this.mInflater = LayoutInflater.from(context);
        // The arrays are copied, so later changes to the caller's arrays do not change what is
        // shown.
        this.mData = Arrays.copyOf(data, data.length);
        this.unclickedAvatar = Arrays.copyOf(unclickedAvatar, unclickedAvatar.length);
        this.avatar = Arrays.copyOf(avatar, avatar.length);
        this.width = width;
    }

    // inflates the row layout from xml when needed
    @Override
    public AvatarR7RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.r7_imagerecycler__item, parent, false);
        // Example: width 1080 gives cells at least 270 by 270.
        view.setMinimumWidth(width / 4);
        view.setMinimumHeight(width / 4);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the avatar image in each row
    @Override
    public void onBindViewHolder(AvatarR7RecyclerAdapter.ViewHolder holder, int position) {
        holder.setData(position);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.length;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView imageView;


        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        public void setData(int position) {
            // The clicked image is used only for the position equal to lastSelected; with no
            // selection (-1), or for any other position, the unclicked image is used.
            if (lastSelected != -1) {
                if (lastSelected != position)
                    imageView.setImageResource(getItemunclickedAvatar(position));
                else
                    imageView.setImageResource(getItemAvatar(position));
            } else
                imageView.setImageResource(getItemunclickedAvatar(position));


        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be -1 while a layout update is pending; it is passed on
            // unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Does nothing when the index is unchanged. Otherwise a full rebind is queued and the new
     * index stored; the rebind runs in a later layout pass, so it sees the new value.
     */
    public void updateAvatars(int lastSelected) {
        if (this.lastSelected != lastSelected) {
            notifyDataSetChanged();
            this.lastSelected = lastSelected;
        }
    }


    // convenience method for getting data at click position
    public String getItem(int id) {
        // Looks up the label by position; a position outside mData throws.
        return mData[id];
    }

    int getItemAvatar(int id) {
        return avatar[id];
    }

    int getItemunclickedAvatar(int id) {
        return unclickedAvatar[id];
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for click events on an item
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
