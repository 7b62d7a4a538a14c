/*
 * Abstract base view holder that routes taps and long presses on a whole row to a
 * BaseCommentAdapter.ItemClicksCallback, passing the tapped view and the adapter position.
 * Subclasses bind their data through setItem.
 */
package com.belsavik.telecom.zawajcom.comments_base;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

abstract public class RecyclerViewHolder<T> extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "RecyclerViewHolder";
    private BaseCommentAdapter.ItemClicksCallback mItemClicksCallback;

    /**
     * The holder registers itself for both listeners on the root view, so any touch that a child
     * view does not consume reaches the callback. The callback may be null.
     */
    public RecyclerViewHolder(View itemView, BaseCommentAdapter.ItemClicksCallback itemClicksCallback) {
        super(itemView);
        this.mItemClicksCallback = itemClicksCallback;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "Row clicked");
        // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) while the row is being
        // removed.
        if (mItemClicksCallback != null)
            mItemClicksCallback.onItemClick(view, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View view) {
        Log.d(TAG, "Row Long clicked");
        if (mItemClicksCallback != null) {
            mItemClicksCallback.onItemLongClick(view, getAdapterPosition());
        }
        // This returns true even when there is no callback, which consumes the long press so that
        // no normal click fires after it.
        return true;
    }

    public abstract void setItem(T element, int position);
}
