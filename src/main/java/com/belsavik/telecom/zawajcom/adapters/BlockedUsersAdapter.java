/*
 * Lists blocked users, one row per entry, showing each username beside a fixed underlined label.
 * Only taps on that label are reported, through the supplied item click listener with the row's
 * adapter position; the adapter itself never removes rows. updateList replaces the contents of the
 * list object the adapter was given, so the caller's list sees the same change.
 */
package com.belsavik.telecom.zawajcom.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.zawajcom.object.BlockedUsersObject;
import com.belsavik.telecom.zawajcom.view.my_profile.blocked.BlockListActivity;

import java.util.ArrayList;

public class BlockedUsersAdapter extends RecyclerView.Adapter<BlockedUsersAdapter.ViewHolder> {
    private ArrayList<BlockedUsersObject> blockList;
    private OnItemClickListener itemClickListener;

    /**
     * Keeps the caller's list by reference, not a copy. The activity argument is not stored.
     */
    public BlockedUsersAdapter(ArrayList<BlockedUsersObject> blockList, BlockListActivity blockListActivity, OnItemClickListener itemClickListener) {
        this.blockList = blockList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blocked_user_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BlockedUsersObject object = blockList.get(position);
        holder.txt_blockedUserName.setText(object.getUsername());
        SpannableString ss = new SpannableString("إزالة الحظر");
        // The underline covers the whole label, from index 0 to its length.
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        holder.txt_removeBlock.setText(ss);
    }

    public void updateList(ArrayList<BlockedUsersObject> list) {
        // The list is cleared and refilled in place rather than reassigned, so the adapter and the
        // caller keep sharing one list object. If list is that same object, clear empties it first
        // and the adapter ends up empty.
        blockList.clear();
        blockList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return blockList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_blockedUserName,
                txt_removeBlock;


        public ViewHolder(View view) {
            super(view);
            txt_blockedUserName = (TextView) view.findViewById(R.id.blockListActivity_NameOfBlockedUser_txt);
            txt_removeBlock = (TextView) view.findViewById(R.id.blockListActivity_RemoveBlock_txt);
            txt_removeBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position can be -1 if the label is tapped while a layout update is
                    // pending; the listener receives it as is.
                    itemClickListener.onItemClickListener(v, getAdapterPosition());
                }
            });
        }
    }
}
