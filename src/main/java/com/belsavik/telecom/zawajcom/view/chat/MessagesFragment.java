/*
 * Shows a chat screen whose single adapter holds two paged lists, conversations and matched users,
 * each fetched from the server with the stored user id and a page number. Creating the view builds
 * the adapter and then asks for page 1 of both lists. The adapter asks for further pages through
 * callLoadMore, and tapping a row opens StartConversationActivity for a result. Coming back from
 * that activity, or a reload at least 2500 ms after the last conversation request, empties both
 * lists and fetches page 1 again. Each list has its own in-flight flag, and a request for a list
 * is dropped while that list's flag is set.
 */
package com.belsavik.telecom.zawajcom.view.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.rey.material.widget.TextView;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.Reloadable;
import com.belsavik.telecom.zawajcom.adapters.ConversationAdapter;
import com.belsavik.telecom.zawajcom.common.base.BaseFragment;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.interfaces.LoadMoreCallBack;
import com.belsavik.telecom.zawajcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.zawajcom.fcm.FcmObject;
import com.belsavik.telecom.zawajcom.object.MesyarMatchObject;
import com.belsavik.telecom.zawajcom.object.MisyarObject;

import java.util.ArrayList;

public class MessagesFragment extends BaseFragment implements OnItemClickListener , ConversationAdapter.OnListItemClickListener , LoadMoreCallBack , Reloadable {
    /**
     * System Elements
     */
    private boolean isMatchingRequesting = false;

    /**
     * InitComponants
     */
    ArrayList<MisyarObject> conversationList = new ArrayList<>();
    /**
     * Holds only the last page of matches that was returned; each success replaces it, and the
     * page goes to the adapter together with its page number.
     */
    private ArrayList<MesyarMatchObject> matchesList = new ArrayList<>();
    private ConversationAdapter conversationAdapter;
    private OnFragmentInteractionListener mListener;
    private RecyclerView conversationRecycleView;
    /**
     * Set while a conversation request is in flight and cleared on success or failure; while it is
     * set, requestConversationList sends nothing.
     */
    private boolean isConversationRequesting = false;
    /**
     * Both page counters start at 1 and go to the server as strings; a load-more adds one, and a
     * fresh load sets them back to 1.
     */
    int matchesPageNumber = 1;
    int conversationPageNumber = 1;
    private TextView tvFans;
    /**
     * Milliseconds that must pass after the last conversation request before reload() fetches
     * again.
     */
    public static final long MINIMUM_TIME_TO_RELOAD = 2500;
    /**
     * Stamped on every call of requestConversationList, even a call that is dropped because a
     * request is in flight; the matches request never stamps it.
     */
    private long lastRequestedAt;


    public MessagesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before both requests, because their success handlers hand the data to the
        // adapter that init creates.
        init(view);
        requestGetMatchesUsers(false);
        requestConversationList(false, false);


    }


    void init(View _v) {
        String userId = mSharedPreferences.GetStringPreferences("user_id", "");
        conversationRecycleView = _v.findViewById(R.id.chatingActivity_Conversation_RecycleView);
        conversationAdapter = new ConversationAdapter(mContext, this, this, userId);

    /* set the view */
        LinearLayoutManager layoutVertical = new LinearLayoutManager(mContext);
        conversationRecycleView.setLayoutManager(layoutVertical);
        conversationRecycleView.setAdapter(conversationAdapter);
        // The matches label is optional in the layout; when it is missing, tvFans stays null and
        // the matches handler skips showing it.
        if (_v.findViewById(R.id.chatingActivity_matchesUser_TextView) != null)
            tvFans = _v.findViewById(R.id.chatingActivity_matchesUser_TextView);
    }

    /**
     * Before init has built the adapter the push message is ignored and the shared message counter
     * is left unchanged.
     */
    public void receiveMessageRefresh(FcmObject obj) {
        if (conversationAdapter != null){
            BaseFragmentActivity.messagesCounter++;
            conversationAdapter.receiveMessageRefresh(obj);
        }
    }

    /**
     * Needs init to have run first, because the adapter is used here without a null check.
     */
    public void receiveNotificationRefresh(FcmObject obj)
    {
        conversationAdapter.receiveNotificationRefresh(obj);
    }

    /**
     * Both counters and both adapter lists are reset before the requests, so the screen starts
     * from empty lists while page 1 loads.
     */
    public void refreshLists()
    {
        conversationPageNumber = 1;
        matchesPageNumber = 1;

        conversationAdapter.updateConversationList(new ArrayList<>(), conversationPageNumber);
        conversationAdapter.updateMatchesList(new ArrayList<>(), matchesPageNumber);

        requestGetMatchesUsers(false);
        requestConversationList(false, false);
    }


    /**
     * loadMore moves to the next page; otherwise the page goes back to 1 unless
     * requestedFromActivityResult keeps it. Example on page 3: (true,false) asks for 4,
     * (false,false) for 1, (false,true) for 3 again.
     */
    private void requestConversationList(boolean loadMore, boolean requestedFromActivityResult) {
        lastRequestedAt = System.currentTimeMillis();
        // While a request is in flight the call returns before touching the page number, so a
        // burst of load-more calls asks for one page only.
        if (!isConversationRequesting) {
            isConversationRequesting = true;
            if (loadMore) {
                conversationPageNumber++;
            } else {
                //if requested from activity result, keep "conversationPageNumber" value"
                if (!requestedFromActivityResult) {
                    conversationPageNumber = 1;
                }
            }
            String userId = mSharedPreferences.GetStringPreferences("user_id", "");
            mServerManager.getChatSessionRequest(userId, String.valueOf(conversationPageNumber), new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    isConversationRequesting = false;
                    if (response != null) {
                        //Get Conversation List
                        conversationList = (ArrayList<MisyarObject>) response.getData();

                        //Update List and show views
                        if (conversationList != null && conversationList.size() != 0) {
                            conversationAdapter.updateConversationList(conversationList, conversationPageNumber);
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    isConversationRequesting = false;
                    super.onFailedResponse(response);
                }
            });
        }
    }

    /**
     * Pages like the conversation list, but with no way to keep the current page: shouldLoadMore
     * moves to the next page, and anything else means page 1.
     */
    private void requestGetMatchesUsers(boolean shouldLoadMore) {
        if (!isMatchingRequesting) {
            isMatchingRequesting = true;
            if (shouldLoadMore) {
                matchesPageNumber++;
            } else {
                matchesPageNumber = 1;
            }
            String userId = mSharedPreferences.GetStringPreferences("user_id", "");

            mServerManager.getmatchesUsersRequest(userId, String.valueOf(matchesPageNumber), new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    isMatchingRequesting = false;
                    if (response != null) {
                        matchesList = (ArrayList<MesyarMatchObject>) response.getData();
                        if (matchesList != null && matchesList.size() != 0) {

                            conversationAdapter.updateMatchesList(matchesList, matchesPageNumber);
                            // The label is shown once a non-empty page of matches arrives; nothing
                            // here hides it again.
                            if (tvFans != null)
                                tvFans.setVisibility(View.VISIBLE);

                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    isMatchingRequesting = false;
                    super.onFailedResponse(response);
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, reloads both lists from page 1.
        refreshLists();


    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface; otherwise
        // onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onConversationClickListener(View convertView, int position, MisyarObject misyarObject) {
        // A row opens a chat only while the list is visible. The object is read again from the
        // adapter's list at that position instead of using the one passed in.
        if (conversationRecycleView.getVisibility() == View.VISIBLE) {
            MisyarObject obj = conversationAdapter.getConversationsList().get(position);
            Intent i = new Intent(getContext(), StartConversationActivity.class);
            i.putExtra("misyarObject", obj);
            startActivityForResult(i, 123);

        }
    }

    @Override
    public void onMatchesClickListener(View convertView, int position, MesyarMatchObject mesyarMatchObject) {
            // A match row sends its match object under a different extra key from a conversation
            // row, with the same request code.
            Intent i = new Intent(mContext, StartConversationActivity.class);
            i.putExtra("mesyarMatchObject", mesyarMatchObject);
            startActivityForResult(i, 123);
    }

    @Override
    public void callLoadMore(MisyarObject.ViewType loadMoreSource) {
        // Chat and Matches each route to their own request; any other ViewType does nothing.
        switch (loadMoreSource) {
           case Chat:
                requestConversationList(true, false);
                break;
            case Matches:
                requestGetMatchesUsers(true);
                break;
        }
    }

    @Override
    public void onItemClickListener(View v, int pos) {
            // pos must index the adapter's conversation list, because the row object is looked up
            // there.
            onConversationClickListener(v, pos,conversationAdapter.getConversationsList().get(pos));
    }

    @Override
    public void reload() {
        // Example: a request stamped at t and a reload at t+2000 ms does nothing, while a reload
        // at t+3000 ms refreshes both lists. A reload before init is ignored too.
        if (System.currentTimeMillis() - lastRequestedAt < MINIMUM_TIME_TO_RELOAD || conversationAdapter == null)
            return;
        refreshLists();
    }
}
