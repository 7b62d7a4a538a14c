/*
 * Lists users who liked the current user, each row with a name, a time-ago label, a picture and
 * like and ignore buttons. It asks for the next page as the user scrolls near the end. The adapter
 * keeps its own ArrayList, filling it from the constructor's items and changing it through
 * updateList, addNewUser, removeUser and clearData. Binding a row can call loadMoreCallBack at
 * most once per updateList call. Clicks reach OnLikeOrIgnoreItemClick only while the fragment's
 * shared RecyclerView is enabled.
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
import com.belsavik.telecom.zawajcom.common.interfaces.LoadMoreCallBackForLikes;
import com.belsavik.telecom.zawajcom.common.interfaces.OnLikeOrIgnoreItemClick;
import com.belsavik.telecom.zawajcom.object.LikedUsersObject;
import com.belsavik.telecom.zawajcom.object.UserDataObject;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.chat.WhoLikedMeFragment;

import java.util.ArrayList;

public class UsersLikedMeAdapter extends RecyclerView.Adapter<UsersLikedMeAdapter.MyViewHolder> {


    private Context context;
    private OnLikeOrIgnoreItemClick onLikeOrIgnoreItemClick;
    /**
     * The adapter's own list. The constructor copies item references into it, so later changes to
     * the caller's list do not show up here.
     */
    private ArrayList<LikedUsersObject> usersLikedMeList = new ArrayList<>();
    private ImageDownloaderUtility imageDownloaderUtility;
    /**
     * Set by updateList and cleared once the load-more callback fires, so at most one request goes
     * out per added page.
     */
    private boolean isLoadMore = false;
    private LoadMoreCallBackForLikes loadMoreCallBack;
    /**
     * Binding a position at or past this value fires the load-more request. updateList sets it to
     * the list size minus whenToLoadMore.
     */
    private  int loadMorePos;
    /**
     * How many rows before the end of the list the next page is requested.
     */
    public static final int whenToLoadMore = 3;


    public UsersLikedMeAdapter(ArrayList<LikedUsersObject> likedUsers, Context context, OnLikeOrIgnoreItemClick onLikeOrIgnoreItemClick, LoadMoreCallBackForLikes loadMoreCallBack) {

        this.context = context;
        this.usersLikedMeList.addAll(likedUsers);
        this.onLikeOrIgnoreItemClick = onLikeOrIgnoreItemClick;
        this.loadMoreCallBack = loadMoreCallBack;
        imageDownloaderUtility = new ImageDownloaderUtility(context);
    }

    @Override
    public UsersLikedMeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_how_liked_me_zawajcom, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(UsersLikedMeAdapter.MyViewHolder holder, int position) {
        // Rows are recycled, so the name, date and picture are reset first. Otherwise a user whose
        // data lacks a field would show the previous row's value.
        holder.tvUserName.setText("");
        holder.tvDate.setText("   ");
        holder.imgUserPic.setImageResource(R.drawable.zawajcom_logo_blue);

        LikedUsersObject likedUsersObject = usersLikedMeList.get(position);

        if (likedUsersObject.getUser_data() != null) {
            UserDataObject userDataObject = likedUsersObject.getUser_data();

            if (!SampleUtil.isNullOrEmpty(userDataObject.getUsername())) {
                holder.tvUserName.setText(userDataObject.getUsername());
            }
            if (!SampleUtil.isNullOrEmpty(userDataObject.getInterest_time())) {
                holder.tvDate.setText(SampleUtil.getTimeAgo(userDataObject.getInterest_time()));
            } else {
                // When there is no interest time, a fixed fallback text is shown instead of a
                // computed age.
                holder.tvDate.setText("منذ إسبوع");

            }

            if (!SampleUtil.isNullOrEmpty(userDataObject.getInterest_type())) {
                userDataObject.getInterest_type().equals("3");
            }
        }
        if (likedUsersObject.getMian_image() != null && likedUsersObject.getMian_image().size() > 0) {
            imageDownloaderUtility.downloadImageWithCaching("http://" + likedUsersObject.getMian_image().get(0).getImg_name(), holder.imgUserPic, R.drawable.zawajcom_logo_blue);
        }
        isTimeToRequestLoadMore(position);
    }

    /**
     * Example: after updateList leaves 20 items, loadMorePos is 17. Binding position 17, 18 or 19
     * calls callLoadMore once with that position and clears the flag. With fewer than 3 items,
     * loadMorePos is negative, so the next bind fires at any position. Before the first updateList
     * the flag is false, so the constructor's items alone never trigger a request.
     */
    private void isTimeToRequestLoadMore(int position) {
        if (position >= loadMorePos && isLoadMore) {
            isLoadMore = false;
            loadMoreCallBack.callLoadMore(position);
        }
    }

    @Override
    public int getItemCount() {
        return usersLikedMeList.size();
    }


    /**
     * Appends rather than replaces, then sets the load-more trigger again relative to the new
     * size.
     */
    public void updateList(ArrayList<LikedUsersObject> adapterList) {
        usersLikedMeList.addAll(adapterList);
        isLoadMore = true;
        loadMorePos = usersLikedMeList.size() - whenToLoadMore;
        notifyDataSetChanged();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imgUserPic, imgLike, imgIgnore;
        private TextView tvUserName, tvDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgUserPic = (ImageView) itemView.findViewById(R.id.recycleUserLikedMe_UserPicture__ImageView);
            imgLike = (ImageView) itemView.findViewById(R.id.recycleUserLikedMe_like_image);
            imgIgnore = (ImageView) itemView.findViewById(R.id.recycleUserLikedMe_ignore_image);
            tvUserName = (TextView) itemView.findViewById(R.id.recycleUserLikedMe_UserName__TextView);
            tvDate = (TextView) itemView.findViewById(R.id.recycleUserLikedMe_Date__TextView);


            imgLike.setOnClickListener(this);
            imgIgnore.setOnClickListener(this);
            itemView.setOnClickListener(this);


        }


        @Override
        public void onClick(View view) {
            // rvUsersLikedMe is a static field of WhoLikedMeFragment. While that RecyclerView is
            // disabled, every tap in these rows does nothing.
            if (WhoLikedMeFragment.rvUsersLikedMe.isEnabled()) {
                // A negative position means the row has no adapter position right now, so the tap
                // is dropped.
                if (getAdapterPosition() >= 0) {
                    switch (view.getId()) {
                        // Like and ignore act only when the row has user data with a non-empty id.
                        // Ignore passes the id, while like passes the whole object.
                        case R.id.recycleUserLikedMe_ignore_image:
                            // Like and ignore act only when the row has user data with a non-empty
                            // id. Ignore passes the id, while like passes the whole object.
                            if (usersLikedMeList.get(getAdapterPosition()).getUser_data() != null
                                    && !SampleUtil.isNullOrEmpty(usersLikedMeList.get(getAdapterPosition()).getUser_data().getId())) {
                                onLikeOrIgnoreItemClick.onIgnoreClick(view, usersLikedMeList.get(getAdapterPosition()).getUser_data().getId(), getAdapterPosition());

                            }
                            break;
                        case R.id.recycleUserLikedMe_like_image:
                            if (usersLikedMeList.get(getAdapterPosition()).getUser_data() != null
                                    && !SampleUtil.isNullOrEmpty(usersLikedMeList.get(getAdapterPosition()).getUser_data().getId())) {
                                onLikeOrIgnoreItemClick.onLikeClick(view, usersLikedMeList.get(getAdapterPosition()), getAdapterPosition());
                            }
                            break;
                        // Any other view, including the row itself, counts as opening the profile,
                        // which needs the row's user data.
                        default:
                            if (usersLikedMeList.get(getAdapterPosition()).getUser_data() != null)
                                onLikeOrIgnoreItemClick.onViewClick(view, usersLikedMeList.get(getAdapterPosition()), getAdapterPosition());
                            break;
                    }
                }
            }

        }
    }

    /**
     * Appends at the end and reports only that one insertion, so existing rows are not rebound.
     */
    public void addNewUser(LikedUsersObject objectToAdd) {
        usersLikedMeList.add(objectToAdd);
        notifyItemInserted(usersLikedMeList.size() - 1);
    }

    /**
     * Nothing happens on an empty list. Otherwise position must be a valid index, or
     * ArrayList.remove throws IndexOutOfBoundsException.
     */
    public void removeUser(int position) {
        if (usersLikedMeList.size() > 0) {
            usersLikedMeList.remove(position);
            notifyItemRemoved(position);
        }
    }
   /**
    * Empties the list and redraws, but leaves isLoadMore and loadMorePos as they were.
    */
   public void clearData(){
       usersLikedMeList.clear();
       notifyDataSetChanged();
   }

    public int getLikesAdapterSize() {
        return usersLikedMeList.size();
    }
}
