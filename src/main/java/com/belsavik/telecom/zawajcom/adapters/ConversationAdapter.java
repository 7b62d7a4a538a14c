/*
 * Drives a vertical chat list whose row 0 is a Matches placeholder hosting a nested horizontal
 * list of matches, and whose later rows are Chat rows, one per conversation. Matches data flows
 * into the nested MatchesAdapter, which is given row 0's match list and reports taps back here.
 * Conversation pages are appended through updateConversationList, and incoming push messages are
 * placed at row 1 by receiveMessageRefresh. Binding a row near the end makes one paging request
 * per loaded page through the LoadMoreCallBack. Taps on either kind of row go to the
 * OnListItemClickListener together with the tapped object.
 */
package com.belsavik.telecom.zawajcom.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.interfaces.LoadMoreCallBack;
import com.belsavik.telecom.zawajcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.zawajcom.fcm.FcmObject;
import com.belsavik.telecom.zawajcom.object.MesyarMatchObject;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {

    /**
     * How many rows before the end the next page is requested. With 24 rows loaded, binding
     * position 20 or later fires the request.
     */
    public static final int whenToLoadMore = 4;
    private Context context;
    private OnListItemClickListener itemClickListener;
    private MatchesAdapter matchesAdapter;
    /**
     * Index 0 holds the Matches placeholder; indexes from 1 onward hold Chat rows.
     */
    private ArrayList<MisyarObject> conversationsList;
    /**
     * The last match list handed in; receiveNotificationRefresh prepends new matches to it.
     */
    private ArrayList<MesyarMatchObject> matchesList = new ArrayList<>();
    private ImageDownloaderUtility imageDownloaderUtility;
    /**
     * Set when a page arrives and cleared once the request fires, so each page triggers at most
     * one load-more call.
     */
    private boolean isLoadMore = false;
    /**
     * The position from which binding requests the next page. It stays 0 until the first page
     * arrives, but isLoadMore is false until then, so nothing fires.
     */
    private int loadMorePos;
    private LoadMoreCallBack loadMoreCallBack;

    public ConversationAdapter(Context context, OnListItemClickListener clickListener, LoadMoreCallBack loadMoreCallBack, String userId) {
        this.context = context;
        itemClickListener = clickListener;
        this.loadMoreCallBack = loadMoreCallBack;

        conversationsList = new ArrayList<>();
        // add to index 0 for matches
        MisyarObject object = new MisyarObject();
        object.setType(MisyarObject.ViewType.Matches);
        conversationsList.add(object);
        imageDownloaderUtility = new ImageDownloaderUtility(this.context);
        // The nested adapter gets the placeholder's match list and this adapter as its click
        // listener, so taps on matches come back through onItemClickListener.
        matchesAdapter = new MatchesAdapter(context, conversationsList.get(0).getMesyarMatchObjects(), this, loadMoreCallBack, userId);
    }

    @Override
    public int getItemViewType(int position) {
        // The ViewType ordinal serves as the view type, and onCreateViewHolder maps it back
        // through values().
        return conversationsList.get(position).getType().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (MisyarObject.ViewType.values()[viewType]) {
            case Matches:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.start_conversation_first_recycler, parent, false);
                return new ViewHolderFirstRecycle(view);
            case Chat:
                View view_second = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_conversation, parent, false);
                return new ViewHolderSecondRecycleView(view_second);
        }
        // Reached only for a ViewType that is neither Matches nor Chat.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MisyarObject object = conversationsList.get(position);
        // Checked for every bound row, row 0 included, before the row is filled.
        isTimeToRequestLoadMore(position);
        switch (object.getType()) {
            case Matches:
                // Row 0 has no fields of its own, so rebinding it only refreshes the nested list.
                matchesAdapter.notifyDataSetChanged();
                break;
            case Chat:

                ViewHolderSecondRecycleView viewHolderSecondRecycleView = (ViewHolderSecondRecycleView) holder;
                viewHolderSecondRecycleView.tvUserName.setText(object.getUsername());

                viewHolderSecondRecycleView.civProfile.setImageResource(R.drawable.zawajcom_logo_blue);
                imageDownloaderUtility.downloadImageWithCaching("http://" + object.getMain_image(), viewHolderSecondRecycleView.civProfile, R.drawable.zawajcom_logo_blue);

                viewHolderSecondRecycleView.tvLastMessage.setText(SampleUtil.getDecodedString(object.getLast_message()));

                // is_me?
                if (object.getIs_me().equals("1")) {
                    // is_me "1" shows the blue left marker and hides the orange right one, and "0"
                    // does the opposite. Any other value leaves both markers as the recycled view
                    // had them.
                    viewHolderSecondRecycleView.ivResevedMessageState.setVisibility(View.VISIBLE);
                    viewHolderSecondRecycleView.ivResevedMessageState.setImageResource(R.drawable.chat_left_blue);
                    viewHolderSecondRecycleView.ivSentMessageState.setVisibility(View.INVISIBLE);
                } else if (object.getIs_me().equals("0")) {
                    viewHolderSecondRecycleView.ivSentMessageState.setVisibility(View.VISIBLE);
                    viewHolderSecondRecycleView.ivSentMessageState.setImageResource(R.drawable.chat_right_orange);
                    viewHolderSecondRecycleView.ivResevedMessageState.setVisibility(View.INVISIBLE);
                }
                // unread?
                if (object.getBadge() > 0) {
                    // Any positive badge shows the unread marker; 0 or a negative badge hides it.
                    viewHolderSecondRecycleView.imgUnreadMesage.setVisibility(View.VISIBLE);
                } else {
                    viewHolderSecondRecycleView.imgUnreadMesage.setVisibility(View.INVISIBLE);
                }
                SampleUtil.isNullOrEmpty(object.getInterest_type());
                viewHolderSecondRecycleView.tvTimeChat.setText(SampleUtil.getTimeAgo(object.getDate()));
                break;
        }
    }

    public void updateMatchesList(ArrayList<MesyarMatchObject> matchesList, int pageNumber) {
        // The reference is kept so later push notifications can prepend to the same list.
        this.matchesList = matchesList;

        matchesAdapter.updateMatchesList(matchesList, pageNumber);
    }

    public void updateMatchesListFOrIndexZero(ArrayList<MesyarMatchObject> matchesList) {
        this.matchesList = matchesList;
        matchesAdapter.updateMatchesListFOrINdexZero(matchesList);
    }

    public void updateConversationList(ArrayList<MisyarObject> list, int pageNumber) {
        // Page 1 is a full refresh: only the Matches placeholder is kept before appending. Other
        // pages append to the existing rows.
        if (pageNumber == 1) {
            MisyarObject object = conversationsList.get(0);
            conversationsList.clear();
            conversationsList.add(0, object);
        }
        conversationsList.addAll(list);
        // Re-arms paging relative to the new end. Example: 1 placeholder plus 20 chats gives 21
        // rows, so binding position 17 or later requests the next page.
        isLoadMore = true;
        loadMorePos = conversationsList.size() - whenToLoadMore;
        notifyDataSetChanged();
    }


    public void clearMatchesList() {
        matchesAdapter.clearMatchesList();
    }

    public void clearConversationsList() {
        if (conversationsList != null) {
            // Every row after the Matches placeholder goes; index 0 stays.
            conversationsList.subList(1, conversationsList.size()).clear();
            notifyDataSetChanged();
        }
    }

    public void receiveMessageRefresh(FcmObject object) {
        // The global unread-conversation counter is taken straight from the push payload before
        // the list is changed.
        BaseFragmentActivity.messagesCounter = object.getUnread_conv();

        MisyarObject myObject = null;

        // put object in first position and select chat form conversationsList
        boolean conv = false;
        int deletedChatIndex = 0;
        // Scans every row for the sender's id; if the id appears more than once, the last match
        // wins.
        for (int i = 0; i < conversationsList.size(); i++) {
            if (object.getSender_id().equals(conversationsList.get(i).getId())) {
                conv = true;
                deletedChatIndex = i;
            }
        }

        // A fresh row is always built, so none of an existing conversation's older fields carry
        // over. is_me "0" with badge 1 marks it as received and unread.
        myObject = new MisyarObject();
        if (conv == true) {

            myObject.setIs_me("0");

            myObject.setLast_message(object.getMessage());
            myObject.setDate(object.getDate());
            myObject.setMain_image(object.getMain_image());
            myObject.setUsername(object.getUsername());
            myObject.setConv_id(object.getConv_id());
            myObject.setId(object.getSender_id());
            myObject.setBadge(1);
            // Only the existing-conversation branch copies the interest type, and only when it is
            // non-empty.
            if (!SampleUtil.isNullOrEmpty(object.getInterest_type())) {
                myObject.setInterest_type(object.getInterest_type());
            }

            // Push type "2" maps to mute_conv "1"; any other type maps to "2".
            if (object.getType().equals("2")) {
                myObject.setMute_conv("1");
            } else {
                myObject.setMute_conv("2");
            }

        } else {

            myObject.setIs_me("0");

            myObject.setLast_message(object.getMessage());
            myObject.setDate(object.getDate());
            myObject.setMain_image(object.getMain_image());
            myObject.setUsername(object.getUsername());
            myObject.setConv_id(object.getConv_id());
            myObject.setId(object.getSender_id());
            myObject.setBadge(1);

            if (object.getType().equals("2")) {
                myObject.setMute_conv("1");
            } else {
                myObject.setMute_conv("2");
            }

        }

        // For an existing conversation, the old row is removed before the new one goes to index 1,
        // directly under the matches row. Example: a chat at index 5 ends up at 1, and rows 1 to 4
        // move down to 2 to 5.
        if (conv == true) {
            conversationsList.remove(deletedChatIndex);
            conversationsList.add(1, myObject);
        } else {
            conversationsList.add(1, myObject);
        }
        notifyDataSetChanged();
    }

    public void receiveNotificationRefresh(FcmObject object) {
        MesyarMatchObject matchObject = new MesyarMatchObject();
        matchObject.setMain_image(object.getMain_image());
        matchObject.setUsername(object.getUsername());
        matchObject.setConv_id(object.getConv_id());
        matchObject.setId(object.getSender_id());
        // This second setId overrides the first, so the match id comes from getId rather than from
        // the sender id.
        matchObject.setId(object.getId());
        if (!SampleUtil.isNullOrEmpty(object.getInterest_type())) {
            matchObject.setInterest_type(object.getInterest_type());
        }
        // Prepends to the stored match list so the newest match comes first, then passes the whole
        // list to the nested adapter.
        matchesList.add(0,matchObject);
        updateMatchesListFOrIndexZero(matchesList);
        notifyDataSetChanged();
    }

    public ArrayList<MisyarObject> getConversationsList() {
        return conversationsList;
    }

    private void isTimeToRequestLoadMore(int position) {
        // Fires once per armed page. The Chat type tells the callback which list to extend.
        if (position >= loadMorePos && isLoadMore) {
            isLoadMore = false;
            loadMoreCallBack.callLoadMore(MisyarObject.ViewType.Chat);
        }
    }

    @Override
    public int getItemCount() {
        return conversationsList.size();
    }

    @Override
    public void onItemClickListener(View view, int position) {
        // The position belongs to the nested matches list, so the match is read from row 0's own
        // match list, not from the matchesList field.
        MesyarMatchObject match = conversationsList.get(0).getMesyarMatchObjects().get(position);
        itemClickListener.onMatchesClickListener(view, position, match);
    }

    public class ViewHolderFirstRecycle extends RecyclerView.ViewHolder {
        private RecyclerView matchesRecycleView;

        public ViewHolderFirstRecycle(View view) {
            super(view);
            matchesRecycleView = (RecyclerView) view.findViewById(R.id.chatingActivity_matches_RecycleView);
            // Each Matches holder builds its own horizontal layout manager but reuses the one
            // shared matchesAdapter.
            matchesRecycleView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            matchesRecycleView.setAdapter(matchesAdapter);

        }
    }

    public class ViewHolderSecondRecycleView extends RecyclerView.ViewHolder {
        private CircleImageView civProfile;
        private ImageView ivResevedMessageState;
        private ImageView ivSentMessageState;
        private TextView tvUserName;
        private TextView tvLastMessage;
        private TextView tvTimeChat;
        private ImageView imgUnreadMesage;

        public ViewHolderSecondRecycleView(View view) {
            super(view);
            civProfile = (CircleImageView) view.findViewById(R.id.row_conversation_match_circleimageview);
            ivResevedMessageState = (ImageView) view.findViewById(R.id.row_conversation_resevedmessage_state_imageView);
            ivSentMessageState = (ImageView) view.findViewById(R.id.row_conversation_sentMessage_imageView);
            tvUserName = (TextView) view.findViewById(R.id.row_conversation_name_textView);
            tvTimeChat = (TextView) view.findViewById(R.id.row_conversation_time_textView);
            tvLastMessage = (TextView) view.findViewById(R.id.row_conversation_lastMessage_textView);
            imgUnreadMesage = (ImageView) view.findViewById(R.id.row_conversation_unread_img);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap before the list is laid out again after a change has no position yet and
                    // is ignored.
                    if (getAdapterPosition() < 0)
                        return;

                    // opening a chat whose is_me flag is "0" lowers the unread badge counter

                    if (conversationsList.get(getAdapterPosition()).getIs_me().equals("0")) {
                        // The counter is lowered only while it is above zero.
                        if (BaseFragmentActivity.messagesCounter > 0)
                            BaseFragmentActivity.messagesCounter = MainActivity.messagesCounter - 1;
                    }

                    // The listener receives the row object found at the current adapter position.
                    itemClickListener.onConversationClickListener(v, getAdapterPosition(), conversationsList.get(getAdapterPosition()));

                }
            });
        }
    }

    public interface OnListItemClickListener {
        void onMatchesClickListener(View view, int position, MesyarMatchObject object);

        void onConversationClickListener(View view, int position, MisyarObject object);
    }

    /**
     * The count includes the Matches placeholder, so an empty conversation list reports 1.
     */
    public int conversationListSize() {
        return conversationsList.size();
    }

    public int matchesListSize() {
        // Delegates to the nested adapter's count.
        return matchesAdapter.listSize();
    }

}
