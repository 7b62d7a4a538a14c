/*
 * Lists incoming message requests in a RecyclerView; each row shows a user's name, a relative
 * date, a shortened last message and a picture, with accept and reject controls. Every bind goes
 * through MyViewHolder.setData, which ends with the load-more check. A row bound at or past
 * loadMorePos while isLoadMore is set calls LoadMoreCallBackForLikes once with that position.
 * updateList appends and arms that check again, while addItem, removeUser and clearData edit the
 * list without doing so. Clicks are dropped while the fragment's static RecyclerView is disabled;
 * otherwise they go to onAcceptOrRejictItemClick.
 */
package com.belsavik.telecom.zawajcom.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.interfaces.LoadMoreCallBackForLikes;
import com.belsavik.telecom.zawajcom.common.interfaces.onAcceptOrRejictItemClick;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.chat.MessagesRequestsFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MessageRequestAdapter extends RecyclerView.Adapter<MessageRequestAdapter.MyViewHolder> {

    /**
     * Rows from the end at which the next page is requested; with 20 rows, loadMorePos becomes 17.
     */
    public static final int whenToLoadMore = 3;
    private int loadMorePos;
    /**
     * The constructor replaces this empty list with its argument, so the adapter edits the
     * caller's list.
     */
    private ArrayList<MisyarObject> messageRequests = new ArrayList<>();
    private onAcceptOrRejictItemClick onAcceptOrRejictItemClick;
    private ImageDownloaderUtility imageDownloaderUtility;
    /**
     * False until updateList runs, so rows bound before the first update request nothing.
     */
    boolean isLoadMore = false;
    private LoadMoreCallBackForLikes loadMoreCallBack;

    public MessageRequestAdapter(ArrayList<MisyarObject> messageRequests, Context context, onAcceptOrRejictItemClick onAcceptOrRejictItemClick, LoadMoreCallBackForLikes loadMoreCallBack) {
        this.messageRequests = messageRequests;
        this.onAcceptOrRejictItemClick = onAcceptOrRejictItemClick;
        this.loadMoreCallBack = loadMoreCallBack;

        imageDownloaderUtility = new ImageDownloaderUtility(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_message_requests, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.setData(messageRequests.get(position), position);
    }

    @Override
    public int getItemCount() {
        return messageRequests.size();
    }

    public void updateList(ArrayList<MisyarObject> messages) {
        messageRequests.addAll(messages);
        isLoadMore = true;
        // Example: 7 rows after the append give loadMorePos 4. Fewer than 3 rows give a negative
        // value, so the next row bound triggers the request.
        loadMorePos = (messageRequests.size() - whenToLoadMore);
        notifyDataSetChanged();
    }

    private void isTimeToRequestLoadMore(int position) {

        if (position >= loadMorePos && isLoadMore) {
            /*
             * Load more data when user is in 3 items from the end of list.
             */

            isLoadMore = false;
            // Passes the bound row's position, not a page number.
            loadMoreCallBack.callLoadMore(position);
        }
    }

    /**
     * Inserts at pos and shifts later rows down; pos must lie between 0 and the current size.
     * notifyDataSetChanged binds the visible rows again, which can fire a pending load-more check.
     */
    public void addItem(MisyarObject object, int pos) {
        messageRequests.add(pos, object);
        notifyDataSetChanged();
    }

    /**
     * Only the empty case is checked, so pos must still be in range. notifyItemRemoved lets the
     * row animate out and shifts the later positions.
     */
    public void removeUser(int pos) {
        if (messageRequests.size() > 0) {
            messageRequests.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    /**
     * Empties the list but leaves isLoadMore and loadMorePos unchanged.
     */
    public void clearData() {
        messageRequests.clear();
        notifyDataSetChanged();
    }

    public MisyarObject get(int pos) {
        return messageRequests.get(pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private CircleImageView imgUserPic;
        private ImageView imgIgnore;
        private TextView tvDate, tvUserName, message;
        private ImageView ic_accept;
        private FrameLayout flDirection;

        public MyViewHolder(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            imgUserPic = (CircleImageView) itemView.findViewById(R.id.recycleUserLikedMe_UserPicture__ImageView);
            ic_accept = (ImageView) itemView.findViewById(R.id.iv_accept);
            imgIgnore = (ImageView) itemView.findViewById(R.id.iv_reject);
            flDirection = (FrameLayout) itemView.findViewById(R.id.flDirection);
            tvDate = (TextView) itemView.findViewById(R.id.recycleUserLikedMe_Date__TextView);

            tvUserName = (TextView) itemView.findViewById(R.id.recycleUserLikedMe_UserName__TextView);
            message = (TextView) itemView.findViewById(R.id.row_conversation_lastMessage_textView);

            flDirection.setOnClickListener(this);
            ic_accept.setOnClickListener(this);
            imgIgnore.setOnClickListener(this);
        }

        public void setData(MisyarObject model, int pos) {

            // Holders are recycled, so name, date, message and picture are reset before the new
            // model is applied.
            tvUserName.setText("");
            tvDate.setText("   ");
            message.setText("");
            imgUserPic.setImageResource(R.drawable.zawajcom_logo_blue);

            if (model != null) {

                if (!SampleUtil.isNullOrEmpty(model.getUsername())) {
                    tvUserName.setText(model.getUsername());
                }
                if (!SampleUtil.isNullOrEmpty(model.getDate())) {
                    tvDate.setText(SampleUtil.getTimeAgo(model.getDate()));
                } else {
                    // With no date, a fixed fallback label is shown in place of a computed
                    // relative time.
                    tvDate.setText("منذ إسبوع");
                }
            }

            if (model != null && !SampleUtil.isNullOrEmpty(model.getLast_message())) {
                // Messages of 10 or more characters show their first 10 characters plus "...". A
                // 25-character message becomes 13 characters, and a message of exactly 10
                // characters still gets the ellipsis.
                if (model.getLast_message().length() >= 10) {
                    String lastMsg = model.getLast_message().substring(0, 10) + "...";
                    message.setText(lastMsg);
                } else
                    message.setText(model.getLast_message());
            }


            // Only a null image is skipped here; the logo resource id is passed as the
            // downloader's third argument.
            if (model != null && model.getMain_image() != null) {
                imageDownloaderUtility.downloadImageWithCaching("http://" + model.getMain_image(),
                        imgUserPic, R.drawable.zawajcom_logo_blue);
            }

            // Runs last, after the row is filled, and uses the position given to onBindViewHolder.
            isTimeToRequestLoadMore(pos);
        }

        @Override
        public void onClick(View view) {

            // Reads a static field of MessagesRequestsFragment, so that fragment must set it
            // before any click arrives. While the list is disabled, every tap is dropped.
            if (!MessagesRequestsFragment.rvMesagesRequsts.isEnabled()) {
                return;
            }

            // A row with no adapter position, such as one being removed, is ignored, so the list
            // lookups below never receive -1.
            if (getAdapterPosition() < 0) {
                return;
            }

            // Both reject ids call onIgnoreClick with the request id, and the direction frame and
            // accept icon call onLikeClick with the whole object. A request with an empty id
            // triggers neither.
            switch (view.getId()) {
                case R.id.recycleUserLikedMe_ignore_image:
                case R.id.iv_reject:
                    if (!SampleUtil.isNullOrEmpty(messageRequests.get(getAdapterPosition()).getId()))
                        onAcceptOrRejictItemClick.onIgnoreClick(view,
                                messageRequests.get(getAdapterPosition()).getId(), getAdapterPosition());

                    break;
                case R.id.flDirection:
                case R.id.iv_accept:
                    if (!SampleUtil.isNullOrEmpty(messageRequests.get(getAdapterPosition()).getId()))
                        onAcceptOrRejictItemClick.onLikeClick(view, messageRequests.get(getAdapterPosition()), getAdapterPosition());
                    break;
            }
        }
    }
}
