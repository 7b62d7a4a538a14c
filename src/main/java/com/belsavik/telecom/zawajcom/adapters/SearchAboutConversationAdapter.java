/*
 * Shows a list of conversation rows, each with the other user's name, profile image, last message,
 * a time-ago label and an icon telling whether the last message was sent or received. Rows are
 * drawn straight from the list handed to the constructor, so updateSearchList changes that same
 * list object and then asks the RecyclerView to redraw everything. Row taps go to the given
 * OnItemClickListener with the row's current adapter position.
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
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SearchAboutConversationAdapter extends RecyclerView.Adapter<SearchAboutConversationAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference and not copied, so the clear and addAll in updateSearchList also change
     * the caller's list.
     */
    private List<MisyarObject> searchList;
    private OnItemClickListener itemClickListener;
    /**
     * Created once in the constructor and shared by every row for loading profile images.
     */
    private ImageDownloaderUtility imageDownloaderUtility;

    public SearchAboutConversationAdapter(Context context, List<MisyarObject> searchList,
                                          OnItemClickListener itemClickListener) {
        this.searchList = searchList;
        this.context = context;
        this.itemClickListener = itemClickListener;
        imageDownloaderUtility = new ImageDownloaderUtility(this.context);
    }

    @Override
    public SearchAboutConversationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_conversation, parent, false);
        return new ViewHolder(view);


    }

    @Override
    public void onBindViewHolder(SearchAboutConversationAdapter.ViewHolder holder, int position) {
        MisyarObject object = searchList.get(position);
        holder.txt_UserName.setText(object.getUsername());
        imageDownloaderUtility.downloadImageWithCaching("http://" + object.getMain_image(), holder.img_Profile, R.drawable.zawajcom_logo_blue);
        holder.txt_LastMessage.setText(SampleUtil.getDecodedString(object.getLast_message()));
        // An is_me of "1" shows the sent icon and hides the received one, and "0" does the
        // reverse. INVISIBLE keeps the hidden icon's space, so the row layout does not shift. Any
        // other value sets neither icon, so a recycled row keeps the icons from its previous
        // binding.
        if (object.getIs_me().equals("1")) {
            holder.ivSentMessageState.setVisibility(View.VISIBLE);
            holder.ivSentMessageState.setImageResource(com.belsavik.telecom.zawajcom.R.drawable.chat_left_blue);
            holder.ivResevedMessageState.setVisibility(View.INVISIBLE);


        } else if (object.getIs_me().equals("0")) {
            holder.ivResevedMessageState.setVisibility(View.VISIBLE);
            holder.ivResevedMessageState.setImageResource(com.belsavik.telecom.zawajcom.R.drawable.chat_right_orange);

            holder.ivSentMessageState.setVisibility(View.INVISIBLE);
        }

        holder.txt_TimeChat.setText(SampleUtil.getTimeAgo(object.getDate()));
        SampleUtil.isNullOrEmpty(object.getInterest_type());

    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * With getMoreData true the list is replaced by itemsArrayList, not appended to; with false it
     * is only emptied. Either way notifyDataSetChanged rebinds every visible row, since no
     * finer-grained change is reported.
     */
    public void updateSearchList(List<MisyarObject> itemsArrayList, boolean getMoreData) {
        if (getMoreData) {
            searchList.clear();
            searchList.addAll(itemsArrayList);
        } else {
            searchList.clear();

        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, so binding makes no findViewById calls. It is an inner class
     * so its click handler can reach the adapter's itemClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView img_Profile;
        private TextView txt_UserName;
        private ImageView ivSentMessageState;
        private ImageView ivResevedMessageState;
        private TextView txt_LastMessage;
        private TextView txt_TimeChat;

        public ViewHolder(View itemView) {
            super(itemView);
            img_Profile = (CircleImageView) itemView.findViewById(R.id.row_conversation_match_circleimageview);
            ivSentMessageState = (ImageView) itemView.findViewById(R.id.row_conversation_sentMessage_imageView);
            ivResevedMessageState = (ImageView) itemView.findViewById(R.id.row_conversation_resevedmessage_state_imageView);
            txt_UserName = (TextView) itemView.findViewById(R.id.row_conversation_name_textView);
            txt_TimeChat = (TextView) itemView.findViewById(R.id.row_conversation_time_textView);
            txt_LastMessage = (TextView) itemView.findViewById(R.id.row_conversation_lastMessage_textView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap before the list is laid out again after a change has no position yet.
                    if (getAdapterPosition() < 0)
                        return;
                    // getAdapterPosition is read after the check and reports the row's current
                    // place in the data, which can differ from the position it was bound at.
                    itemClickListener.onItemClickListener(view, getAdapterPosition());
                }
            });

        }
    }


}
