/*
 * Shows match profiles in a RecyclerView, one row per entry of the list given to the constructor,
 * with a name and a picture loaded through ImageDownloaderUtility. The adapter keeps that list
 * object itself, so updateMatchesList and updateMatchesListFOrINdexZero also change the caller's
 * list. Binding drives paging. When a row at or past loadMorePos is bound while isLoadMore is set,
 * the LoadMoreCallBack is asked for the Matches view type, and the flag stays off until the next
 * update arms it again. Taps go to the OnItemClickListener with the adapter position.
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
import com.belsavik.telecom.zawajcom.common.interfaces.LoadMoreCallBack;
import com.belsavik.telecom.zawajcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.zawajcom.object.MesyarMatchObject;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import java.util.ArrayList;

public class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.ViewHolder> {


    /**
     * Number of rows before the end at which the next page is requested; with 20 rows, loadMorePos
     * becomes 16.
     */
    public static final int whenToLoadMore = 4;
    private Context context;
    private OnItemClickListener itemClickListener;
    private ArrayList<MesyarMatchObject> matchesList;
    private ImageDownloaderUtility imageDownloaderUtility;
    private LoadMoreCallBack loadMoreCallBack;
    /**
     * First position whose binding asks for more data; it starts at 0 and only the update methods
     * change it.
     */
    private int loadMorePos;
    /**
     * Set by each update and cleared on the first trigger, so one page request is made per update.
     * It is false at start, so rows bound before the first update request nothing.
     */
    private boolean isLoadMore = false;

    public MatchesAdapter(Context context, ArrayList<MesyarMatchObject> matchesList, OnItemClickListener itemClickListener, LoadMoreCallBack loadMoreCallBack, String userId) {
        this.context = context;
        this.matchesList = matchesList;
        this.itemClickListener = itemClickListener;
        this.loadMoreCallBack = loadMoreCallBack;

        imageDownloaderUtility = new ImageDownloaderUtility(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.matched_users_columns, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        MesyarMatchObject mesyarMatchObject = matchesList.get(position);
        // Runs on every bind, including rows bound again when scrolling back, which is why the
        // flag and not the position alone limits this to one request.
        isTimeToRequestLoadMore(position);

        // Rows are recycled, so the logo replaces any earlier user's picture before a new download
        // starts.
        holder.matches_user_column_partnerImage_Image.setImageResource(R.drawable.zawajcom_logo_blue);

        if (!SampleUtil.isNullOrEmpty(mesyarMatchObject.getUsername())) {
            holder.matches_user_column_partnerName_Text.setText(mesyarMatchObject.getUsername());
        } else {
            holder.matches_user_column_partnerName_Text.setText("");
        }

        if (!SampleUtil.isNullOrEmpty(mesyarMatchObject.getInterest_type())) {
            mesyarMatchObject.getInterest_type().equals("3");
        }

        if (!SampleUtil.isNullOrEmpty(mesyarMatchObject.getMain_image())) {

            imageDownloaderUtility.downloadImageWithCaching("http://" + mesyarMatchObject.getMain_image(),
                    holder.matches_user_column_partnerImage_Image);
        } else {
            holder.matches_user_column_partnerImage_Image.setImageResource(R.drawable.zawajcom_logo_blue);
        }

    }

    @Override
    public int getItemCount() {
        return matchesList.size();
    }

    /**
     * Skips a null list; isLoadMore and loadMorePos are left as they were.
     */
    public void clearMatchesList() {
        if (matchesList != null) {
            matchesList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Page 1 replaces the list; any other page is appended. Either way load-more is re-armed
     * for the new end.
     */
    public void updateMatchesList(ArrayList<MesyarMatchObject> mesyarMatchList, int pageNumber) {
        if (pageNumber == 1)
            matchesList.clear();
        matchesList.addAll(mesyarMatchList);
        isLoadMore = true;
        // Example: page 1 with 10 items gives loadMorePos 6, and page 2 adding 10 more moves it to
        // 16. With fewer than 4 items the value is negative, so the first row bound triggers the
        // request.
        loadMorePos = (matchesList.size() - whenToLoadMore);
        notifyDataSetChanged();
    }

    /**
     * Inserts only the first element of the given list at the top, so the argument must hold at
     * least one element. Load-more is armed again for the longer list, as in updateMatchesList.
     */
    public void updateMatchesListFOrINdexZero(ArrayList<MesyarMatchObject> mesyarMatchList) {
        matchesList.add(0, mesyarMatchList.get(0));
        isLoadMore = true;
        loadMorePos = (matchesList.size() - whenToLoadMore);
        notifyDataSetChanged();
    }

    public ArrayList<MesyarMatchObject> getMatchesList() {
        return matchesList;
    }

    private void isTimeToRequestLoadMore(int position) {

        if (position >= loadMorePos && isLoadMore) {
            /*
             * Load more data when user is in 4 items from the end of list.
             */

            isLoadMore = false;
            loadMoreCallBack.callLoadMore(MisyarObject.ViewType.Matches);
        }
    }

    /**
     * Returns the same value as getItemCount.
     */
    public int listSize() {
        return matchesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView matches_user_column_partnerName_Text;
        public ImageView matches_user_column_partnerImage_Image;

        public ViewHolder(View itemView) {
            super(itemView);

            matches_user_column_partnerName_Text = (TextView) itemView.findViewById(R.id.matches_user_column_partnerName_Text);
            matches_user_column_partnerImage_Image = (ImageView) itemView.findViewById(R.id.matches_user_column_partnerImage_Image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap before the list is laid out again after a change has no position yet.
            if (getAdapterPosition() < 0)
                return;
            itemClickListener.onItemClickListener(v, getAdapterPosition());
        }
    }
}
