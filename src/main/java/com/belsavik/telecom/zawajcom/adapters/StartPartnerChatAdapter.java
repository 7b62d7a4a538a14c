/*
 * Chooses row layouts for a chat thread built on BaseCommentAdapter. The description header is
 * drawn as a partner message and ordinary comments as the user's own messages, unless the
 * constructor flags ask for the base adapter's default views. Load-more rows always come from the
 * base class. Each custom holder receives a CommentObj, decodes its text with SampleUtil and shows
 * how long ago it was created.
 */
package com.belsavik.telecom.zawajcom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.comments_base.BaseCommentAdapter;
import com.belsavik.telecom.zawajcom.comments_base.CommentObj;
import com.belsavik.telecom.zawajcom.comments_base.RecyclerViewHolder;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

public class StartPartnerChatAdapter extends BaseCommentAdapter<CommentObj> {

    private Context mContext;
    private ItemClicksCallback mItemClicksCallback;
    /**
     * When true, comment rows use the base adapter's own holder instead of ViewHolderMyMessage.
     */
    private boolean mUseDefaultComment;
    /**
     * When true, the description header uses the base adapter's own holder instead of
     * ViewHolderPartnerMessage.
     */
    private boolean mUseDefaultDescription;

    public StartPartnerChatAdapter(Context context, boolean useDefaultComment, boolean useDefaultDescription, ItemClicksCallback itemClicksCallback) {
        // The callback is also kept here because the custom holders are built in this class and
        // need it passed in directly.
        super(context, itemClicksCallback);
        mContext = context;
        mItemClicksCallback = itemClicksCallback;
        mUseDefaultComment = useDefaultComment;
        mUseDefaultDescription = useDefaultDescription;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // viewType is read as an ordinal of CommentObj.Type, so it must lie between 0 and
        // values().length - 1. Any other value throws ArrayIndexOutOfBoundsException. For example,
        // viewType 0 maps to the first declared constant.
        switch (CommentObj.Type.values()[viewType]) {
            case DESCRIPTION_HEADER:
                if (mUseDefaultDescription) {
                    return super.onCreateViewHolder(parent, viewType);
                } else {
                    View view = inflater.inflate(R.layout.view_partner_message, parent, false);
                    return new ViewHolderPartnerMessage(view, mItemClicksCallback);
                }

            case LOAD_MORE:
                return super.onCreateViewHolder(parent, viewType);

            // Covers every type other than DESCRIPTION_HEADER and LOAD_MORE.
            default:
                if (mUseDefaultComment) {
                    return super.onCreateViewHolder(parent, viewType);
                } else {
                    View view = inflater.inflate(R.layout.view_my_message, parent, false);
                    return new ViewHolderMyMessage(view, mItemClicksCallback);
                }
        }
    }

    /**
     * Static, so it holds no reference to the adapter; all it needs comes through its constructor.
     */
    private static class ViewHolderPartnerMessage extends RecyclerViewHolder {

        private TextView text_PartnerMessage, text_PartnerMessageTime;

        public ViewHolderPartnerMessage(View itemView, ItemClicksCallback callbacks) {
            super(itemView, callbacks);
            text_PartnerMessage = (TextView) itemView.findViewById(R.id.view_partner_message_text);
            text_PartnerMessageTime = (TextView) itemView.findViewById(R.id.view_partner_messageTime_text);
        }

        @Override
        public void setItem(Object object, int position) {
            // The cast assumes the bound item is a CommentObj; any other object throws
            // ClassCastException.
            CommentObj commentObj = (CommentObj) object;
            text_PartnerMessage.setText(SampleUtil.getDecodedString(commentObj.getCommentTxt()));
            text_PartnerMessageTime.setText(SampleUtil.getTimeAgo(commentObj.getCreatedDate()));

        }
    }

    private static class ViewHolderMyMessage extends RecyclerViewHolder {
        private TextView text_MyMessage, text_MyMessageTime;

        public ViewHolderMyMessage(View itemView, ItemClicksCallback callbacks) {
            super(itemView, callbacks);
            text_MyMessage = (TextView) itemView.findViewById(R.id.view_my_message_text);
            text_MyMessageTime = (TextView) itemView.findViewById(R.id.view_my_messageTime_text);

        }

        @Override
        public void setItem(Object object, int position) {
            // Same binding as the partner holder, but into the views of the own-message layout.
            CommentObj commentObj = (CommentObj) object;
            text_MyMessage.setText(SampleUtil.getDecodedString(commentObj.getCommentTxt()));
            text_MyMessageTime.setText(SampleUtil.getTimeAgo(commentObj.getCreatedDate()));
        }
    }
}
