/*
 * Hosts a three-page pager (messages, message requests, who liked me) under a row of tab icons,
 * plus a search box that swaps the pager for a result list. Matches and conversations are loaded
 * page by page through mServerManager into one ConversationAdapter, and a busy flag per kind keeps
 * only one request of each in flight. Tapping a conversation or match opens
 * StartConversationActivity for a result, and any result reloads both lists from page 1. FcmObject
 * data is forwarded to the fragment fields, which the pager adapter keeps pointed at the live
 * pages. Back always leaves to MainActivity.
 */
package com.belsavik.telecom.zawajcom.view.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.Reloadable;
import com.belsavik.telecom.zawajcom.adapters.ConversationAdapter;
import com.belsavik.telecom.zawajcom.adapters.SearchAboutConversationAdapter;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.interfaces.LoadMoreCallBack;
import com.belsavik.telecom.zawajcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.zawajcom.fcm.FcmObject;
import com.belsavik.telecom.zawajcom.object.MesyarMatchObject;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatingActivity extends BaseFragmentActivity implements View.OnClickListener, OnItemClickListener, ConversationAdapter.OnListItemClickListener, LoadMoreCallBack {

    ViewPager pager;
    MessagesFragment messagesFragment;
    MessagesRequestsFragment messagesRequestsFragment;
    WhoLikedMeFragment whoLikedMeFragment;

    /**
     * Page counters start at 1; load-more raises them and refreshes reset them, as the request
     * methods below show.
     */
    int matchesPageNumber = 1;
    int conversationPageNumber = 1;

    private ConversationAdapter conversationAdapter;
    private RecyclerView searchRecycle;
    private SearchAboutConversationAdapter searchAdapter;

    private EditText editText_search;
    private ImageView image_search;
    private ImageView image_cancelSearch;

    private ImageView image_middleIcon;
    private ImageView image_back;

    private ImageView iv_messages;
    private ImageView iv_messagesRequests;
    private ImageView iv_whoLikedMe;

    /**
     * Set when a request is sent and cleared in both callbacks; while set, further calls of that
     * kind are dropped, not queued, and the page number is left untouched.
     */
    private boolean isMatchingRequesting = false;
    private boolean isConversationRequesting = false;

    /**
     * Holds the last search result, replaced whole by each successful search and indexed by
     * position when a search row is clicked.
     */
    private List<MisyarObject> searchList = new ArrayList<>();
    ArrayList<MisyarObject> conversationList = new ArrayList<>();
    private ArrayList<MesyarMatchObject> matchesList = new ArrayList<>();
    private TextView txtNotFoundSearch;
    String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SampleUtil.setStatusBarColor(this, this, R.color.light_gray);

        setContentView(R.layout.activity_chating);
        addToolbar(R.id.toolbar_profile, null);
        init();
        // Read after init(), so init() fetches its own copy of the id.
        user_id = mSharedPreferences.GetStringPreferences("user_id", "");

        // The launch extras pick the first page: "whoLikedMe" opens page 2, otherwise page 0.
        if (getIntent().hasExtra("whoLikedMe"))
            initFragment(true);
        else
            initFragment(false);

        // Runs after initFragment, so an "fcmObject" extra wins: an intent carrying both
        // "whoLikedMe" and "fcmObject" ends on page 1.
        getDataNotification();

    }

    /**
     * MyPagerAdapter.instantiateItem sets these three fields to the pages the pager holds, new or
     * restored after a recreation.
     */
    private void initFragment(boolean WhoLikedMe) {
        messagesFragment = new MessagesFragment();
        messagesRequestsFragment = new MessagesRequestsFragment();
        whoLikedMeFragment = new WhoLikedMeFragment();
        messagesFragment.setArguments(getIntent().getExtras());

        if (WhoLikedMe) {
            iv_whoLikedMe.setImageResource(R.drawable.viewed_selected);
            pager.setCurrentItem(2);
        } else {
            iv_messages.setImageResource(R.drawable.chat_selected);
            pager.setCurrentItem(0);
        }
    }

    private void getDataNotification() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("fcmObject")) {
                // switchFragments only moves the pager, so the three icons are set by hand to
                // match.
                switchFragments(1);
                iv_messagesRequests.setImageResource(R.drawable.add_chat_selected);
                iv_messages.setImageResource(R.drawable.chat_unselected);
                iv_whoLikedMe.setImageResource(R.drawable.viewed_unselected);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "MatchesList");
        // Matches restart at page 1, while conversations keep their current page (isFirst true):
        // after scrolling to conversation page 3, resuming requests page 3 again.
        requestGetMatchesUsers(false);
        requestConversationList(false, true);
        checkifNull();
    }

    public void refreshLists() {
        conversationPageNumber = 1;
        matchesPageNumber = 1;
        // Both adapter lists are emptied before the new requests, so stale rows disappear at once;
        // the requests then fetch page 1 of each.
        conversationAdapter.updateConversationList(new ArrayList<>(), conversationPageNumber);
        conversationAdapter.updateMatchesList(new ArrayList<>(), matchesPageNumber);

        requestGetMatchesUsers(false);
        requestConversationList(false, false);
    }

    public void receiveMessageRefresh(FcmObject fcmObject) {
        // messagesCounter comes from BaseFragmentActivity; the message goes to whichever
        // MessagesFragment the pager currently holds.
        messagesCounter++;
        messagesFragment.receiveMessageRefresh(fcmObject);
        txtNotFoundSearch.setVisibility(View.GONE);
    }

    public void receiveNotificationRefresh(FcmObject fcmObject) {
        messagesFragment.receiveNotificationRefresh(fcmObject);
        txtNotFoundSearch.setVisibility(View.GONE);
    }

    private void init() {
        String userId = mSharedPreferences.GetStringPreferences("user_id", "");

        // One adapter serves both matches and conversations, and this activity is passed as both
        // of its click listeners.
        conversationAdapter = new ConversationAdapter(mContext, this, this, userId);
        searchRecycle = (RecyclerView) findViewById(R.id.chatingActivity_Search_RecycleView);
        searchRecycle.setVisibility(View.GONE);

        // Starts with the empty searchList; results arrive later through updateSearchList.
        searchAdapter = new SearchAboutConversationAdapter(mContext, searchList, this);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(mContext);
        searchRecycle.setLayoutManager(searchLayoutManager);
        searchRecycle.setAdapter(searchAdapter);

        iv_messages = (ImageView) findViewById(R.id.messages_iv);
        iv_messagesRequests = (ImageView) findViewById(R.id.messages_requests_iv);
        iv_whoLikedMe = (ImageView) findViewById(R.id.who_liked_me_iv);
        iv_messages.setOnClickListener(this);
        iv_messagesRequests.setOnClickListener(this);
        iv_whoLikedMe.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.chatingActivity_Conversation_viewPager);
        // The adapter is set here, before initFragment calls setCurrentItem, so the pager already
        // has pages to select.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // FragmentPagerAdapter tags its fragments as "android:switcher:<pagerId>:<position>"
                Fragment newFragment = getSupportFragmentManager().findFragmentByTag(
                        "android:switcher:" + R.id.chatingActivity_Conversation_viewPager + ":" + position);
                // Only pages implementing Reloadable refresh on selection; if no fragment exists
                // under the tag, findFragmentByTag returns null and the instanceof check skips it.
                if (newFragment instanceof Reloadable) {
                    ((Reloadable) newFragment).reload();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        pager.addOnPageChangeListener(onPageChangeListener);

        image_cancelSearch = (ImageView) findViewById(R.id.chatingActivity_CancelSearch_image);
        image_cancelSearch.setOnClickListener(this);

        image_search = (ImageView) findViewById(R.id.chatingActivity_search_image);
        image_search.setOnClickListener(this);

        editText_search = (EditText) findViewById(R.id.chatingActivity_search_EditText);
        // The search key on the keyboard is handled by the editor-action listener below.
        editText_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box restores the pager without a server call; typing alone never
                // starts a search.
                if (SampleUtil.isNullOrEmpty(s.toString())){

                    image_cancelSearch.setVisibility(View.INVISIBLE);
                    txtNotFoundSearch.setVisibility(View.GONE);
                    searchRecycle.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                    checkifNull();
                } else {
                    image_cancelSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    handleSearchTextChanges();
                    // Returning true consumes the search action; any other action returns false
                    // and gets default handling.
                    return true;
                }
                return false;
            }
        });

        txtNotFoundSearch = (TextView) findViewById(R.id.chatingActivity_Search_notfoundSearch_txt);

        image_middleIcon = (ImageView) findViewById(R.id.toolbar_logo);
        image_middleIcon.setImageResource(R.drawable.chat00);

        image_back = (ImageView) findViewById(R.id.toolbar_back_image);
        image_back.setImageResource(R.drawable.back);
        image_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.messages_iv:
                switchFragments(0);
                iv_messagesRequests.setImageResource(R.drawable.add_chat_unselected);
                iv_messages.setImageResource(R.drawable.chat_selected);
                iv_whoLikedMe.setImageResource(R.drawable.viewed_unselected);
                break;
            case R.id.messages_requests_iv:
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "DirectMessageIcon", "Clicked", "Clicked", "1");
                switchFragments(1);
                iv_messagesRequests.setImageResource(R.drawable.add_chat_selected);
                iv_messages.setImageResource(R.drawable.chat_unselected);
                iv_whoLikedMe.setImageResource(R.drawable.viewed_unselected);
                break;
            case R.id.who_liked_me_iv:
                switchFragments(2);
                iv_messagesRequests.setImageResource(R.drawable.add_chat_unselected);
                iv_messages.setImageResource(R.drawable.chat_unselected);
                iv_whoLikedMe.setImageResource(R.drawable.viewed_selected);
                break;
            case R.id.chatingActivity_search_image:
                handleSearchTextChanges();
                break;
            case R.id.chatingActivity_CancelSearch_image:
                // Cancel clears the query and switches from the result list back to the pager.
                editText_search.setText("");
                txtNotFoundSearch.setVisibility(View.GONE);
                searchRecycle.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                checkifNull();
                break;
            case R.id.toolbar_back_image:
                // The back icon, like the system back key, starts MainActivity and finishes this
                // screen instead of popping the back stack.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    /**
     * Does the same as tapping the messages icon, for callers outside this class.
     */
    public void sendToChatFragment() {
        switchFragments(0);
        iv_messagesRequests.setImageResource(R.drawable.add_chat_unselected);
        iv_messages.setImageResource(R.drawable.chat_selected);
        iv_whoLikedMe.setImageResource(R.drawable.viewed_unselected);
    }

    private void handleSearchTextChanges() {
        pager.setVisibility(View.GONE);
        searchRecycle.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
        searchRecycle.setVisibility(View.VISIBLE);
        // The query is sent as typed, so an empty box still sends a request; the pager is hidden
        // before the reply arrives.
        mServerManager.search_conversations(user_id, editText_search.getText().toString(), new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                if (response != null) {
                    // searchList is replaced by the server data, which may be null; later row
                    // clicks index into this list.
                    searchList = (ArrayList<MisyarObject>) response.getData();
                    if (searchList == null || searchList.size() == 0) {
                        searchAdapter.updateSearchList(searchList, false);
                        txtNotFoundSearch.setText(R.string.no_results);
                        txtNotFoundSearch.setVisibility(View.VISIBLE);
                    } else {
                        txtNotFoundSearch.setVisibility(View.GONE);
                        searchAdapter.updateSearchList(searchList, true);
                    }
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                searchAdapter.updateSearchList(searchList, false);
                txtNotFoundSearch.setText(R.string.no_results);
                txtNotFoundSearch.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every returning screen triggers a full refresh, whatever requestCode or resultCode it
        // brings; all launches here use 123.
        refreshLists();
    }

    @Override
    public void onItemClickListener(View v, int position) {
        // The object taken here is passed on, but onConversationClickListener reads the row again
        // by position from whichever list is visible.
        MisyarObject object = conversationAdapter.getConversationsList().get(position);
        onConversationClickListener(v, position, object);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void callLoadMore(MisyarObject.ViewType type) {
        // View types other than Matches and Chat trigger no request.
        switch (type) {
            case Matches:
                requestGetMatchesUsers(true);
                break;
            case Chat:
                requestConversationList(true, false);
                break;
        }
    }

    private void requestConversationList(boolean isLoadMore, boolean isFirst) {
        if (!isConversationRequesting) {
            isConversationRequesting = true;

            // There are three modes: load-more raises the page (1 to 2), a refresh (isFirst false)
            // resets it to 1, and the first load after resume (isFirst true) keeps it.
            if (isLoadMore) {
                conversationPageNumber++;
            } else if (!isFirst) {
                conversationPageNumber = 1;
            }

            String userId = mSharedPreferences.GetStringPreferences("user_id", "");
            mServerManager.getChatSessionRequest(userId, String.valueOf(conversationPageNumber), new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse response) {
                    isConversationRequesting = false;

                    if (response != null) {
                        conversationList = (ArrayList<MisyarObject>) response.getData();
                        // A null or empty page leaves the adapter unchanged, and the counter keeps
                        // its raised value; a load-more that returns nothing for page 4 leaves
                        // conversationPageNumber at 4.
                        if (conversationList != null && conversationList.size() != 0) {
                            conversationAdapter.updateConversationList(conversationList, conversationPageNumber);
                        }
                    }
                    checkifNull();
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    // The flag is cleared first, so a failed request does not block later ones.
                    isConversationRequesting = false;
                    checkifNull();
                    super.onFailedResponse(response);
                }
            });
        }
    }

    private void checkifNull() {
        if (conversationAdapter.matchesListSize() != 0 || conversationAdapter.conversationListSize() != 1)
            txtNotFoundSearch.setVisibility(View.GONE);
    }

    private void requestGetMatchesUsers(boolean isLoadMore) {
        if (!isMatchingRequesting) {
            isMatchingRequesting = true;

            // Unlike conversations, every non-load-more call restarts at page 1.
            if (isLoadMore) {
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
                            // The matches header is shown only after a non-empty page arrives, and
                            // the null check skips it when the id is not found in the layout.
                            if (findViewById(R.id.chatingActivity_matchesUser_TextView) != null)
                                findViewById(R.id.chatingActivity_matchesUser_TextView).setVisibility(View.VISIBLE);
                        }
                    }
                    checkifNull();
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    isMatchingRequesting = false;
                    checkifNull();
                    super.onFailedResponse(response);
                }
            });
        }
    }


    @Override
    public void onConversationClickListener(View v, int position, MisyarObject object) {
        MisyarObject misyarObject;
        Intent intent;
        // Visibility picks the source list: with the pager showing, position indexes the adapter's
        // conversations; with search showing, it indexes searchList. If neither is visible,
        // nothing opens.
        if (pager.getVisibility() == View.VISIBLE) {
            misyarObject = conversationAdapter.getConversationsList().get(position);
            intent = new Intent(this, StartConversationActivity.class);
            intent.putExtra("misyarObject", misyarObject);
            startActivityForResult(intent, 123);
        } else if (searchRecycle.getVisibility() == View.VISIBLE) {
            misyarObject = searchList.get(position);
            intent = new Intent(this, StartConversationActivity.class);
            intent.putExtra("misyarObject", misyarObject);
            startActivityForResult(intent, 123);
        }
    }

    @Override
    public void onMatchesClickListener(View v, int position, MesyarMatchObject mesyarMatchObject) {
        Intent intent = new Intent(mContext, StartConversationActivity.class);
        // A match travels under its own extra key, "mesyarMatchObject", while conversations use
        // "misyarObject".
        intent.putExtra("mesyarMatchObject", mesyarMatchObject);
        startActivityForResult(intent, 123);
    }

    void switchFragments(int position) {
        // Only moves the pager; callers update the tab icons themselves.
        pager.setCurrentItem(position);
    }

    /**
     * Returns the page index, 0 to 2.
     */
    public int getCurrentPagerId() {
        return pager.getCurrentItem();
    }

    public void addItem(FcmObject fcmObject) {
        // Goes to the requests page that instantiateItem keeps this field pointed at.
        messagesRequestsFragment.addItem(fcmObject);
    }

    // Adapter for the viewpager using FragmentPagerAdapter
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            // Fragments are stored in this FragmentManager and tagged by position, which
            // onPageSelected relies on to find them.
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Three pages: messages, requests and who liked me.
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager takes the restored fragments without calling getItem,
            // so the fields follow whichever fragment the pager holds.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof MessagesFragment)
                messagesFragment = (MessagesFragment) fragment;
            else if (fragment instanceof MessagesRequestsFragment)
                messagesRequestsFragment = (MessagesRequestsFragment) fragment;
            else if (fragment instanceof WhoLikedMeFragment)
                whoLikedMeFragment = (WhoLikedMeFragment) fragment;
            return fragment;
        }

        @Override
        public Fragment getItem(int index) {

            // FragmentPagerAdapter calls getItem only when no fragment is stored under that
            // position's tag, so these assignments happen only when a page is first created.
            switch (index) {
                case 0:
                    messagesFragment = new MessagesFragment();
                    return messagesFragment;
                case 1:
                    messagesRequestsFragment = new MessagesRequestsFragment();
                    return messagesRequestsFragment;
                case 2:
                    whoLikedMeFragment = new WhoLikedMeFragment();
                    return whoLikedMeFragment;
                // getCount is 3, so the pager asks only for positions 0 to 2; any other index
                // falls back to a messages page.
                default:
                    messagesFragment = new MessagesFragment();
                    return messagesFragment;
            }
        }
    }
}
