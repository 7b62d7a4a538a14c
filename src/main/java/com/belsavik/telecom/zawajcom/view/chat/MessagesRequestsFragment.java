/*
 * Shows incoming message requests in a paged list, with a like or ignore action on each row.
 * getMessagesRequests creates the adapter on first use, fetches the current page and appends it;
 * callLoadMore moves to the next page, and a reload resets to page 1 and clears the rows. Like and
 * ignore send the row at the clicked position to the server and disable the list until the answer
 * arrives; on success the row is removed, and the empty-state text shows once no rows are left. A
 * successful like also opens a go-to-chat dialog and may show a match dialog. addItem puts a push
 * message at the top.
 */
package com.belsavik.telecom.zawajcom.view.chat;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.Reloadable;
import com.belsavik.telecom.zawajcom.adapters.MessageRequestAdapter;
import com.belsavik.telecom.zawajcom.common.base.BaseFragment;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.interfaces.LoadMoreCallBackForLikes;
import com.belsavik.telecom.zawajcom.common.interfaces.onAcceptOrRejictItemClick;
import com.belsavik.telecom.zawajcom.fcm.FcmObject;
import com.belsavik.telecom.zawajcom.object.MatchingObject;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class MessagesRequestsFragment extends BaseFragment implements onAcceptOrRejictItemClick , LoadMoreCallBackForLikes , Reloadable, View.OnClickListener {
    /**
     * System Elements
     */
    private boolean isRequestMessages = false;
    /**
     * Milliseconds that must pass after the last fetch before reload() clears the list and fetches
     * again.
     */
    public static final long MINIMUM_TIME_TO_RELOAD = 2500;
    /**
     * Stamped on every call of getMessagesRequests, even a call that returns at once because a
     * request is in flight.
     */
    private long lastRequestedAt;

    /**
     * InitComponants
     */
    private MessageRequestAdapter messageRequestAdapter;
    private OnFragmentInteractionListener mListener;
    /**
     * The field is static, so every instance of this fragment shares it, and it points to the list
     * of the view inflated most recently.
     */
    public static RecyclerView rvMesagesRequsts;
    /**
     * The 1-based page sent with the next fetch; callLoadMore raises it, and reload sets it back
     * to 1.
     */
    private int pageNumber = 1;
    private String userId;
    private TextView tvNoMessages;
    /**
     * Holds the match number from the last like, or the data returned by the last ignore.
     */
    private String match;
    private Dialog goToChatDialog;
    ImageView img_complete;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_messages_requests, container, false);
        // The user id must be read before setUpRecycle, which can start a fetch that sends it.
        setUserId();
        setUpRecycle(v);
        // If setUpRecycle() already started a request, the in-flight guard makes this call return
        // at once. A recreated view whose adapter kept its rows fetches nothing again.
        if (messageRequestAdapter.getItemCount() == 0)
            getMessagesRequests();
        // The dialog is built again each time the view is created and is only shown after a
        // successful like.
        intitMessageAcceptDialog();
        return v;
    }


    private void intitMessageAcceptDialog() {
        goToChatDialog = new Dialog(mContext);
        goToChatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        goToChatDialog.setContentView(R.layout.dialog_go_to_chating);
        // A transparent window background makes only the dialog layout itself visible.
        goToChatDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        img_complete = (ImageView) goToChatDialog.findViewById(R.id.doneDialog_ImageView);
        img_complete.setOnClickListener(this);

    }

    private void setUserId() {
        userId = mSharedPreferences.GetStringPreferences("user_id", "");
    }

    private void setUpRecycle(View v) {
        tvNoMessages = (TextView) v.findViewById(R.id.noMessagesTv);
        rvMesagesRequsts = (RecyclerView) v.findViewById(R.id.rvConversationList);
        // On the first creation this fetch builds the adapter before setAdapter runs, so the list
        // is never given a null adapter.
        if (messageRequestAdapter == null)
            getMessagesRequests();
        rvMesagesRequsts.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMesagesRequsts.setAdapter(messageRequestAdapter);
    }


    /**
     * The row is identified by the position captured at click time; the same position is removed
     * on success.
     */
    private void requestLike(String senderId, int likeStatus, final int position) {
        // The list is disabled while the like is pending and enabled again on both success and
        // failure; a failure that comes after the user left the screen changes nothing.
        rvMesagesRequsts.setEnabled(false);
        mServerManager.likeMisyar(senderId, messageRequestAdapter.get(position), likeStatus, false, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                // The response data is cast to MatchingObject, and its match number is then
                // compared with the string "1".
                MatchingObject data = (MatchingObject) response.getData();
                match = data.getMatchNumber();
                // The dialog opens on every successful like. The match dialog and analytics event
                // are added only when the match number is "1". Once the user has left the screen
                // no dialog opens, but the row is still removed.
                if (isAdded())
                    goToChatDialog.show();
                if (match.equals("1")) {
                    if (isAdded())
                        ((BaseFragmentActivity) getActivity()).showMatchDialog(data.getPartnerObject().getMain_image(), data.getPartnerObject().getUsername(), data.getPartnerObject().getId());
                    // The analytics event is sent whether or not the fragment is still added.
                    AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Match", "Found", "Found", "1");
                }
                Log.i("WhoLikedMeActivity", "Like Success");
                messageRequestAdapter.removeUser(position);
                rvMesagesRequsts.setEnabled(true);
                if (messageRequestAdapter.getItemCount() < 1)
                    tvNoMessages.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                if (!isAdded() || isDetached())
                    return;
                Log.i("WhoLikedMeActivity", "Like Failed");
                showToast(getString(R.string.error_message_no_internet));
                rvMesagesRequsts.setEnabled(true);
            }
        });
    }

    /**
     * Follows the same disable, remove and re-enable flow as requestLike but opens no dialogs, and
     * its failure handler does not call the default onFailedResponse.
     */
    private void requestIgnore(String recieverId, String senderId, int likeStatus, final int position) {
        rvMesagesRequsts.setEnabled(false);
        mServerManager.requestIgnore(recieverId, senderId, likeStatus, false, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                match = (String) response.getData();
                Log.i("WhoLikedMeActivity", "Ignore Success");
                messageRequestAdapter.removeUser(position);
                rvMesagesRequsts.setEnabled(true);
                if (messageRequestAdapter.getItemCount() < 1)
                    tvNoMessages.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (!isAdded() || isDetached())
                    return;
                Log.i("WhoLikedMeActivity", "Ignore Failed");
                showToast(getString(R.string.error_message_no_internet));
                rvMesagesRequsts.setEnabled(true);
            }
        });
    }

    /**
     * The time is stamped before the guard, so a dropped call still holds off a reload for another
     * 2500 ms.
     */
    private void getMessagesRequests() {
        lastRequestedAt = System.currentTimeMillis();
        if (isRequestMessages)
            return;

        isRequestMessages = true;

        // The adapter is created once with an empty list and reused afterwards, so each page is
        // added to the rows already shown.
        if (messageRequestAdapter == null) {
            messageRequestAdapter = new MessageRequestAdapter(new ArrayList<MisyarObject>(), getContext(), this, this);
        }

        mServerManager.getMessagesRequests(userId, String.valueOf(pageNumber), new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                ArrayList<MisyarObject> requests = (ArrayList<MisyarObject>) response.getData();
                // A non-empty page is appended. An empty page after page 1 leaves the text as it
                // is, but the item-count check below decides the final visibility either way.
                if (requests.size() > 0) {
                    messageRequestAdapter.updateList(requests);
                    tvNoMessages.setVisibility(View.GONE);
                } else if (pageNumber <= 1) {
                    tvNoMessages.setVisibility(View.VISIBLE);
                }
                isRequestMessages = false;
                // The empty text follows the adapter's total rows. Example: page 2 comes back
                // empty while 10 rows are shown, so the text stays hidden.
                if (messageRequestAdapter.getItemCount() < 1) {
                    tvNoMessages.setVisibility(View.VISIBLE);
                } else {
                    tvNoMessages.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                isRequestMessages = false;
                // After the fragment is removed, no toast is shown.
                if (!isAdded() || isDetached())
                    return;
                showToast(getString(R.string.error_message_no_internet));
            }
        });
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Builds a row from the push payload's sender, name, date, image and message and inserts it at
     * position 0. The adapter must already exist, which means the view has been created.
     */
    public void addItem(FcmObject obj) {
        MisyarObject misyarObject = new MisyarObject();
        misyarObject.setId(obj.getSender_id());
        misyarObject.setUsername(obj.getUsername());
        misyarObject.setDate(obj.getDate());
        misyarObject.setMain_image(obj.getMain_image());
        misyarObject.setLast_message(obj.getMessage());
        messageRequestAdapter.addItem(misyarObject, 0);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void callLoadMore(int itemCount) {
        // While a request is in flight the page stays and getMessagesRequests() returns without
        // sending; the next page is asked for once that request has re-armed load-more.
        if (!isRequestMessages)
            pageNumber++;
        getMessagesRequests();
    }

    @Override
    public void onLikeClick(View v, MisyarObject misyarObject, int position) {
        // 1 = like
        requestLike(userId, 1, position);
    }

    @Override
    public void onIgnoreClick(View v, String misyarId, int position) {
        // 2 = ignore
        requestIgnore(userId, misyarId, 2, position);

    }

    @Override
    public void reload() {
        if (System.currentTimeMillis() - lastRequestedAt < MINIMUM_TIME_TO_RELOAD || messageRequestAdapter == null)
            return;
        // The page is reset and the rows cleared before the fetch, so the fresh first page does
        // not follow the old rows.
        pageNumber = 1;
        messageRequestAdapter.clearData();
        getMessagesRequests();
    }

    @Override
    public void onClick(View v) {
        // Only the dialog's done image is registered with this listener, and tapping it closes the
        // dialog.
        if (v.getId() == R.id.doneDialog_ImageView) {
            goToChatDialog.dismiss();
        }
    }
}
