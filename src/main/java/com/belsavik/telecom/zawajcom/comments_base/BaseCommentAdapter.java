/*
 * Shows a flat list of comment rows in a RecyclerView, where an optional load-more row and an
 * optional header row sit at the end of the list, in that order. getItemViewType turns each
 * CommentObj's Type into its ordinal, onCreateViewHolder turns that ordinal back into a layout and
 * holder, and onBindViewHolder hands the item to the holder's setItem. The package-private helpers
 * change the backing list and then send the matching notify call. They work out tail positions
 * from the header flag: with a header the load-more row is at size-2, otherwise at size-1.
 */
package com.belsavik.telecom.zawajcom.comments_base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.belsavik.telecom.zawajcom.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommentAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "BaseCommAdapter";
    private Context mContext;
    private List<T> mList;
    private ItemClicksCallback mItemClicksCallback;
    /**
     * Set by addHeaderItem and never cleared in this class. While it is true, every tail helper
     * reserves one extra slot at the end for the header.
     */
    private boolean isHeaderExist;

    public interface ItemClicksCallback<T> {
        void onItemClick(View view, int position);

        void onLoadMoreClicked();

        void onItemLongClick(View view, int position);
    }
    public BaseCommentAdapter(Context context, ItemClicksCallback itemClicksCallback) {
        this.mList = new ArrayList<>();
        this.mContext = context;
        mItemClicksCallback = itemClicksCallback;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerViewHolder recyclerViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        // Reverses getItemViewType: the view type is a CommentObj.Type ordinal, so values()[type]
        // gets the enum back. Items that are not CommentObj report RecyclerView's default type 0,
        // which maps to the first constant.
        switch (CommentObj.Type.values()[type]) {
            default:
                view = inflater.inflate(R.layout.recycler_base_comment_row_layout, parent, false);
                recyclerViewHolder = new CommentViewHolder(view);
                return recyclerViewHolder;
            case LOAD_MORE:
                view = inflater.inflate(R.layout.recycler_base_comment_add_loading, parent, false);
                recyclerViewHolder = new CommentLoadingViewHolder(view);
                return recyclerViewHolder;
            // Header rows reuse the plain comment row layout and holder.
            case DESCRIPTION_HEADER:
                view = inflater.inflate(R.layout.recycler_base_comment_row_layout, parent, false);
                recyclerViewHolder = new CommentViewHolder(view);
                return recyclerViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // Every holder built by onCreateViewHolder is a RecyclerViewHolder, so the cast holds,
            // and all binding goes through setItem.
            RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
            T item = getItemAtPosition(position);
            recyclerViewHolder.setItem(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (getItemAtPosition(position) instanceof CommentObj) {
            CommentObj commentObj = (CommentObj) getItemAtPosition(position);
            return commentObj.getType().ordinal();
        } else
            return super.getItemViewType(position);
    }

    public T getItemAtPosition(int position) {
        return mList.get(position);
    }

    /**
     * Inserting at 0 shifts every row down by one. The tail helpers still find their rows because
     * they measure from the end of the list.
     */
    void addItemListFirst(T item){
        mList.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * The header is appended at the current end, so it stays last. Later inserts made by the tail
     * helpers land before it.
     */
    void addHeaderItem(T item) {
        isHeaderExist = true;
        mList.add(item);
        int indexPosition = getItemCount() - 1;
        notifyItemInserted(indexPosition);
    }

    /**
     * Inserts the new comments just before the load-more row. For example, [c1, c2, loadMore,
     * header] has size 4, so with a header index 2 is used and the result is [c1, c2, n1, n2,
     * loadMore, header].
     */
    void updateListWithRangeWithLoadMore(ArrayList<T> comments) {
        if (isHeaderExist) {
            int index = getItemCount()-2;
            mList.addAll(index, comments);
            notifyItemRangeInserted(index, comments.size());
        } else {
            int index = getItemCount()-1;
            mList.addAll(index, comments);
            notifyItemRangeInserted(index, comments.size());
        }
    }

    /**
     * When there is no load-more row, the new comments go just before the header, or are appended
     * to the end when there is no header.
     */
    void updateListWithRangeWithoutLoadMore(ArrayList<T> comments) {
        if (isHeaderExist) {
            int index = getItemCount()-1;
            mList.addAll(index, comments);
            notifyItemRangeInserted(index, comments.size());
        } else {
            if (getItemCount() > 0) {
                int index = getItemCount();
                mList.addAll(index, comments);
                notifyItemRangeInserted(index, comments.size());
            } else {
                mList.addAll(0, comments);
                notifyItemRangeInserted(0, comments.size());
            }
        }
    }

    /**
     * With a header, adding at size-1 puts the row just before the header. The notify index is
     * computed after the insert, so size-2 is then the new row's position.
     */
    void addLoadMoreItem(T item) {
        if (isHeaderExist) {
            mList.add(getItemCount()-1, item);
            notifyItemInserted(getItemCount()-2);
        } else {
            mList.add(item);
            notifyItemInserted(getItemCount()-1);
        }
    }

    /**
     * Swaps the load-more slot in place and redraws it, so the loading holder can switch between
     * spinner and button.
     */
    void updateLoadMoreItem(T item) {
        if (isHeaderExist) {
            mList.set(getItemCount()-2, item);
            notifyItemChanged(getItemCount()-2);
        } else {
            if (getItemCount() > 0) {
                mList.set(getItemCount()-1, item);
                notifyItemChanged(getItemCount() - 1);
            } else {
                mList.set(0, item);
                notifyItemChanged(0);
            }
        }
    }

    T getLoadMoreItem() {
        if (isHeaderExist)
            return mList.get(getItemCount() - 2);
        else if (getItemCount() > 0) {
            return mList.get(getItemCount() - 1);
        } else {
            return mList.get(0);
        }
    }

    /**
     * Drops the first row, if any exists.
     */
    void removeItemFromList() {
        if (mList.size() != 0) {
            mList.remove(0);
            notifyItemRemoved(0);
        }
    }

    /**
     * Notify indexes are computed after the list has shrunk. For example, [c1, loadMore, header]
     * removes index 1, leaving size 2, so 2-1 = 1 is reported.
     */
    void removeLoadMoreItem() {
        if (isHeaderExist) {
            mList.remove(getItemCount() - 2);
            notifyItemRemoved(getItemCount() - 1);
        } else {
            if (getItemCount() > 0) {
                mList.remove(getItemCount() - 1);
                notifyItemRemoved(getItemCount());
            } else {
                mList.remove(0);
                notifyItemRemoved(0);
            }
        }
    }

    /**
     * Returns the comment directly before the load-more row, or null. With a header that is slot
     * size-3. Without one, the last row must be LOAD_MORE and the row before it a COMMENT; a list
     * holding only a load-more row gives null.
     */
    T getLastCommentItem() {
        if (isHeaderExist) {
            if (getItemCount() > 2 && mList.get(getItemCount() - 3) instanceof CommentObj && ((CommentObj) mList.get(getItemCount() - 3)).getType() == CommentObj.Type.COMMENT) {
                return mList.get(getItemCount() - 3);
            }
        }  else {
            if (getItemCount() > 1 && mList.get(getItemCount() - 1) instanceof CommentObj && ((CommentObj) mList.get(getItemCount() - 1)).getType() == CommentObj.Type.LOAD_MORE) {
                if (mList.get(getItemCount() - 2) instanceof CommentObj && ((CommentObj) mList.get(getItemCount() - 2)).getType() == CommentObj.Type.COMMENT) {
                    return mList.get(getItemCount() - 2);
                }
            }
        }
        return null;
    }

    private class CommentViewHolder extends RecyclerViewHolder implements View.OnClickListener {
        CommentViewHolder(View view) {
            super(view, BaseCommentAdapter.this.mItemClicksCallback);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void setItem(Object item, int position) {

        }
    }

    /**
     * Holder for the load-more row: it shows a spinner or a button, and the button starts a load.
     */
    private class CommentLoadingViewHolder extends RecyclerViewHolder implements View.OnClickListener {
        ImageButton loadMoreCommentsBtn;
        ProgressBar loadingIndicator;

        CommentLoadingViewHolder(View view) {
            super(view, BaseCommentAdapter.this.mItemClicksCallback);
            loadingIndicator = (ProgressBar) view.findViewById(R.id.comment_loading);
            loadMoreCommentsBtn = (ImageButton) view.findViewById(R.id.comment_load_more_btn);
            loadMoreCommentsBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A press on the load-more button goes to the callback; clicks on any other view fall
            // back to the base holder's handling.
            switch (v.getId()) {
                case R.id.comment_load_more_btn:
                    if (BaseCommentAdapter.this.mItemClicksCallback != null) {
                        BaseCommentAdapter.this.mItemClicksCallback.onLoadMoreClicked();
                    }
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }

        public void setItem(Object item, int position) {
            CommentObj commentObj = (CommentObj) item;
            // isLoading decides which of the two views is shown, and exactly one of them is
            // visible at a time.
            if (commentObj.isLoading()) {
                loadingIndicator.setVisibility(View.VISIBLE);
                loadMoreCommentsBtn.setVisibility(View.GONE);
            } else {
                loadingIndicator.setVisibility(View.GONE);
                loadMoreCommentsBtn.setVisibility(View.VISIBLE);
            }
        }
    }
}
