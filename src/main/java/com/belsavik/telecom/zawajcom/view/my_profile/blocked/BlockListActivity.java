/*
 * Shows the signed-in user's blocked users in a RecyclerView and lets a tap on a row unblock that
 * user. onCreate builds the views and the adapter over blockList, then asks the server for the
 * list. The reply is handed to the adapter, or the empty-state text is shown when the list is
 * empty. A row tap records its index in user_position and sends the unblock request. On success,
 * that index is removed from blockList and the adapter is refreshed. Both requests take the user
 * id from the "user_id" shared preference.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.blocked;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.adapters.BlockedUsersAdapter;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.zawajcom.object.BlockedUsersObject;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class BlockListActivity extends BaseFragmentActivity implements View.OnClickListener, OnItemClickListener {

    /************************************
     ******     Variable Section    *****
     ***********************************/
    private ImageView img_back, img_icon;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
    /**
     * Backing list passed to the adapter. onItemClickListener bounds-checks taps against it, and
     * the unblock success handler removes from it by index.
     */
    private ArrayList<BlockedUsersObject> blockList = new ArrayList<>();
    private BlockedUsersAdapter blockedUsersAdapter;
    /**
     * Index of the row whose unblock request is in flight. The success callback reads it later to
     * remove that row, so it must be set before the request is sent.
     */
    int user_position;

    /************************************
     ***** Life Cycle Section    ********
     ***********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);

        SampleUtil.setStatusBarColor(this, this, R.color.trans44_zawajcom_blue);
        SampleUtil.setSystemBarTheme(this, true);
        addToolbar(R.id.toolbar_chat, null);

        // init must run before the request, because the reply handlers call blockedUsersAdapter,
        // which init creates.
        init();
        requestBlockedUsersList();
    }

    /************************************
     ***** Custom Method Section ********
     ***********************************/
    private void init() {
        img_back = (ImageView) findViewById(R.id.toolbar_chat_back_image);
        img_back.setOnClickListener(this);

        img_icon = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
        img_icon.setImageResource(R.drawable.blocked_list);

        //RecycleView Settings
        recyclerView = (RecyclerView) findViewById(R.id.blockListActivity_blockedList_recycle);
        blockedUsersAdapter = new BlockedUsersAdapter(blockList, this, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(blockedUsersAdapter);

    }



    /*****************************************
     ***** Listeners Implmentation Section ********
     *****************************************/

    @Override
    public void onClick(View v) {
        // Only the toolbar back image is registered with this listener.
        if (v.getId() == R.id.toolbar_chat_back_image)
            finish();
    }


    /*****************************************
     ***** BackPressed   Section   ********
     *****************************************/
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /*****************************************
     ***** onItemClickListener Implmentation Section ********
     *****************************************/

    @Override
    public void onItemClickListener(View view, int position) {
        // Positions outside blockList are ignored, so an out-of-range or -1 position sends no
        // request. With 3 rows, positions 0 to 2 pass and 3 returns.
        if (position < 0 || position >= blockList.size()) {
            return;
        }

        BlockedUsersObject blocked_user = blockList.get(position);
        user_position = position;
        String blockedID = blocked_user.getId();
        // The signed-in user's id falls back to the empty string when the preference is absent.
        unBlockRequest(mSharedPreferences.GetStringPreferences("user_id", ""), blockedID);
    }
    /************************************
     *****     Server Section    ******
     ***********************************/


    private void unBlockRequest(String userId, String blocked_user_id) {

        // The dialog stays up until one of the two callbacks removes it.
        vShowProgressDialog(getString(R.string.general_PleaseWait), false);
        mServerManager.un_block(userId, blocked_user_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse object) throws JSONException {

                vRemoveProgressDialog();
                // Removal uses the index saved at click time. The size check avoids removing from
                // an empty list.
                if (blockList.size() != 0) {
                    showToast("تم .");
                    blockList.remove(user_position);
                    blockedUsersAdapter.notifyDataSetChanged();
                }

                // Checked after the removal, so unblocking the last remaining row (size 1 to 0)
                // reveals the empty-state text.
                if (blockList.size() == 0) {
                    BlockListActivity.this.findViewById(R.id.blockListActivity_empty_txt).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                // The dialog is removed before the base listener handles the failure.
                vRemoveProgressDialog();
                super.onFailedResponse(response);
            }
        });

    }


    private void requestBlockedUsersList() {
        String userId = mSharedPreferences.GetStringPreferences("user_id", "");
        mServerManager.blocked_users(
                userId, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) throws JSONException {
                        // The response data is cast to a list of BlockedUsersObject. An empty list
                        // shows the empty-state text and leaves the adapter untouched.
                        ArrayList<BlockedUsersObject> tempList = (ArrayList<BlockedUsersObject>) response.getData();
                        if (tempList.size() == 0) {
                            findViewById(R.id.blockListActivity_empty_txt).setVisibility(View.VISIBLE);
                        } else {
                            blockedUsersAdapter.updateList(tempList);

                        }
                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        super.onFailedResponse(response);
                        // On failure, the empty-state text appears only if the adapter has no rows
                        // to show.
                        if (blockedUsersAdapter.getItemCount() == 0) {
                            findViewById(R.id.blockListActivity_empty_txt).setVisibility(View.VISIBLE);
                        }
                    }

                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is reported each time the activity resumes, not only on first creation.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "BlockedList");
    }
}
