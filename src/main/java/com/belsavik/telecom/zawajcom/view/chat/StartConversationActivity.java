/*
 * Chat screen for one conversation partner, built on a comment-list base activity that treats chat
 * messages as comments. onCreate reads partner and conversation data from one of several intent
 * extras, then sets up the list adapter and paging, and loads history only when a conversation id
 * is already known. Sending runs two local content checks before posting the message, and a
 * successful send can supply the conversation id for a first message. Some server refusals open an
 * upgrade dialog that leads to a purchase flow, and visibility flags from the lifecycle methods
 * decide whether that dialog may appear.
 */
package com.belsavik.telecom.zawajcom.view.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.adapters.StartPartnerChatAdapter;
import com.belsavik.telecom.zawajcom.comments_base.BaseDTCommentActivity;
import com.belsavik.telecom.zawajcom.comments_base.CommentObj;
import com.belsavik.telecom.zawajcom.fcm.FcmObject;
import com.belsavik.telecom.zawajcom.object.ChatDetailsObject;
import com.belsavik.telecom.zawajcom.object.MesyarMatchObject;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.custome_classes.MesyarkomPurchaseDialogClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartConversationActivity extends BaseDTCommentActivity {
    /**
     * Assigned to the current instance in onCreate, so it holds the most recently created screen
     * of this type.
     */
    public static StartConversationActivity startConversationActivity;
    private Dialog dlg_preventDialog;
    private Button img_ok, img_upgrade;
    private RecyclerView messagesRecycle;
    private EditText editText_writeMessage;
    private ImageView image_sendMessage, image_sendGif;
    private List<Object> chatlist = new ArrayList<>();
    /**
     * Every string starts as an empty string rather than null, so later length and emptiness
     * checks work even when no extra supplies a value; interest_type defaults to "1".
     */
    private String incomeMessage, partner_username = "", partner_id = "", conv_id = "", image = "", outMessage, mute_conv = "", isMute, interest_type = "1";
    private RecyclerView recyclerView;
    private int testCount;
    LinearLayoutManager layoutManager;
    private StartPartnerChatAdapter startPartnerChatAdapter;
    private final String TAG = "child_comments_screen";
    private CommentObj commentObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the extras are read, so the static reference exists even if the intent
        // carries no data.
        startConversationActivity= this;

        // Only the first matching key among misyarObject, mesyarMatchObject and fcmObject is used,
        // in that order; otherwise loose string extras are read one by one.
        if (getIntent().getExtras()!=null){
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("misyarObject")){
                MisyarObject misyarObject = (MisyarObject) getIntent().getSerializableExtra("misyarObject");
                conv_id = misyarObject.getConv_id();
                partner_id = misyarObject.getId();
                partner_username = misyarObject.getUsername();
                image = misyarObject.getMain_image();
                mute_conv = misyarObject.getMute_conv();
                // A missing or empty interest type from the object keeps the default "1" instead
                // of overwriting it.
                if (!SampleUtil.isNullOrEmpty(misyarObject.getInterest_type()))
                    interest_type = misyarObject.getInterest_type();
            }else if (bundle.containsKey("mesyarMatchObject")){
                // A match object carries no conversation id, so conv_id stays empty and no history
                // is requested below; mute_conv is forced to "1".
                MesyarMatchObject mesyarMatchObject = (MesyarMatchObject) getIntent().getSerializableExtra("mesyarMatchObject");
                partner_id = mesyarMatchObject.getId();
                partner_username = mesyarMatchObject.getUsername();
                mute_conv = "1";
                image = mesyarMatchObject.getMain_image();
                if (!SampleUtil.isNullOrEmpty(mesyarMatchObject.getInterest_type()))
                    interest_type = mesyarMatchObject.getInterest_type();
            }else if (bundle.containsKey("fcmObject")){
                FcmObject fcmObject = (FcmObject) bundle.getSerializable("fcmObject");
                conv_id = fcmObject.getConv_id();
                partner_id = fcmObject.getSender_id();
                partner_username = fcmObject.getUsername();
                image = fcmObject.getMain_image();
            }else {
                if(bundle.containsKey("partner_id")){ partner_id = bundle.getString("partner_id");}
                // When both keys are present, receiver_id wins over partner_id because it is read
                // second.
                if (bundle.containsKey("receiver_id")) {partner_id = bundle.getString("receiver_id");}
                if (bundle.containsKey("reciever_username")) {partner_username = bundle.getString("reciever_username");}
                // Likewise partner_username overrides reciever_username when both are given.
                if(bundle.containsKey("partner_username")){ partner_username = bundle.getString("partner_username");}
                if (bundle.containsKey("conv_id")){ conv_id = bundle.getString("conv_id");}
                if (bundle.containsKey("image")){ image = bundle.getString("image");}
            }
        }

        setViewsValue(partner_username,image,partner_id,conv_id,mute_conv,interest_type);
        setUpParentData();
        addHeaderDescriptionRow(cCallback);
        // With no conversation id there is nothing to page through yet; the id arrives later from
        // the save response of the first message.
        if (conv_id.length()!=0)
            executeGetCommentsRequest(pageOrLastId, cCallback);

        // The upgrade dialog is built last, before any send can fail and try to show it.
        initDialog();
    }

    private void initDialog()
    {
        // One dialog instance is built here and reused for every refusal, so its buttons are wired
        // only once.
        dlg_preventDialog = new Dialog(mContext);
        dlg_preventDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg_preventDialog.setContentView(R.layout.dialog_end_messages);
        dlg_preventDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        img_ok = (Button) dlg_preventDialog.findViewById(R.id.dialogEndMessages_done_ImageView);
        img_upgrade = (Button) dlg_preventDialog.findViewById(R.id.dialogEndMessages_upgrade_ImageView);

        img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dlg_preventDialog.dismiss();
            }
        });

        // Upgrade closes this dialog first, logs a packages click event, and then starts the
        // purchase flow.
        img_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dlg_preventDialog.dismiss();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Packages", "Clicked", "Clicked", "1");
                showPurchaseDialog();
            }
        });
    }


    private void showPurchaseDialog()
    {
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "In-AppPurchases");
        final MesyarkomPurchaseDialogClass newFragment = MesyarkomPurchaseDialogClass.newInstance(this);
        // The package request runs only when this check returns true; otherwise nothing is shown.
        if(SampleUtil.showNoInternetSnackBar(mContext))
        {
            // The progress dialog is removed in both the success and the failure callback, so it
            // cannot stay on screen after a response.
            vShowProgressDialog (getString (R.string.please_wait), true);
            mServerManager.getAllPackagesRequest(new ResponseListener()
            {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse)
                {
                    vRemoveProgressDialog ();
                    Log.d("getAllPackagesRequest", "Success :: " + serverResponse.getData ());

                    // The purchase dialog is shown only when data came back; a null payload just
                    // hides the progress dialog.
                    if (serverResponse.getData () != null)
                    {
                        ArrayList res = (ArrayList) serverResponse.getData ();
                        newFragment.show(getSupportFragmentManager(), "dialog");
                        newFragment.updatePackagesDialog(res);
                    }
                }
                @Override
                public void onFailedResponse(ServerResponse serverResponse)
                {
                    super.onFailedResponse(serverResponse);

                    vRemoveProgressDialog ();

                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });

        }
    }


    private void setUpParentData(){
        // Without the base class setup callbacks the adapter and paging are never installed, so
        // this step is skipped rather than failing.
        if (cSetUpCallbacks!=null){
            cSetUpCallbacks.setUpRecyclerViewWithAdapter(new StartPartnerChatAdapter(mContext, false, false, this));
            // Enables load-more paging with a page size argument of 10.
            cSetUpCallbacks.setLoadMoreHandling(true, true, 10,null);
        }
    }

    public String getConversationId(){
        return conv_id;
    }

    /**
     * Only fills in an id when none is held yet, so an existing conversation id is never replaced
     * through this method.
     */
    public void setConversationId(String conv_id){
        if (SampleUtil.isNullOrEmpty(this.conv_id))
            this.conv_id = conv_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setMessageAsSeen(){
        // Requests chat details page "1" for the current conversation and user; both callbacks
        // ignore the result.
        mServerManager.get_chat_details_request(conv_id,"1",mSharedPreferences.GetStringPreferences("user_id",""), new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {

            }
            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
            }
        });
    }

    @Override
    protected void addHeaderDescriptionRow(CommentsCallback callback) {
        // A header row is added only when the intent carries a serialized comment object under
        // comment_obj_extra.
        if (getIntent().hasExtra("comment_obj_extra")){
            CommentObj commentObj = (CommentObj) getIntent().getSerializableExtra("comment_obj_extra");
            if (callback != null)
                callback.addHeaderDescriptionRow(commentObj);
        }
    }

    @Override
    protected void executeGetCommentsRequest(String pageId, final CommentsCallback callback) {
        Log.d(TAG,"Page enabled : "+pageId);
        // The page id must be an integer string or parseInt throws; the page after it is
        // requested, so "0" fetches page "1".
        final String next = String.valueOf(Integer.parseInt(pageId) + 1);
        // The load-more row is added before the network check so the list shows activity even when
        // the request is then cancelled.
        if (callback != null)
            callback.addOrHandleLoadMoreRow();
        // Without a network, the base class is told the load failed so it can clear its loading
        // state, and no request is made.
        if (!SampleUtil.isNetworkAvailable(this)) {
            if (callback != null)
                callback.onCommentListFailed();
            SampleUtil.showNoInternetSnackBar(mContext);
            return;
        }

        mServerManager.get_chat_details_request(conv_id,next,mSharedPreferences.GetStringPreferences("user_id",""), new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                if (serverResponse != null) {
                    List<ChatDetailsObject> chatDetailsObjects = (List<ChatDetailsObject>) serverResponse.getData();
                    ArrayList<CommentObj> commentObjs = new ArrayList<>();
                    for (ChatDetailsObject chatDetailsObject : chatDetailsObjects) {
                        CommentObj commentObj = new CommentObj();
                        commentObj.setCommentTxt(chatDetailsObject.getMessage());
                        // Messages flagged "1" are the user's own and become COMMENT rows under
                        // the stored login name; any other value becomes a DESCRIPTION_HEADER row
                        // under the partner's name.
                        if (chatDetailsObject.getIs_me().equals("1")) {
                            commentObj.setType(CommentObj.Type.COMMENT);
                            commentObj.setUserName(mSharedPreferences.GetStringPreferences("login_username",""));
                        } else {
                            commentObj.setType(CommentObj.Type.DESCRIPTION_HEADER);
                            commentObj.setUserName(partner_username);
                        }
                            // The row id comes from the message's conversation id, or from this
                            // screen's conv_id when that is empty; either must be numeric or
                            // parseInt throws.
                            if (chatDetailsObject.getConv_id().length()!=0)
                                commentObj.setId(Integer.parseInt(chatDetailsObject.getConv_id()));
                            else
                            commentObj.setId(Integer.parseInt(conv_id));
                        commentObj.setCreatedDate(chatDetailsObject.getDate());
                        commentObjs.add(commentObj);
                        }
                    if (callback != null)
                        callback.onCommentListSuccess(commentObjs);
                }
            }
            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
                if (callback != null)
                    callback.onCommentListFailed();
            }
        });
    }

    @Override
    protected void executeSendCommentRequest(CommentObj commentObj) {

        // The digit and email checks run only for non-empty text; empty text skips them and is
        // still sent.
        if (!SampleUtil.isNullOrEmpty(commentObj.getCommentTxt())){
            // Comment not an empty String
            String enteredMessage = commentObj.getCommentTxt();
            // Digits are counted across the whole message, not in a row, so "room 12 at 345" has
            // five digits and is rejected like a phone number.
            int count = 0;
            for( int i = 0; i<enteredMessage.length(); i++ ) {
                if( Character.isDigit(enteredMessage.charAt(i)) ) {
                    count++;
                }
            }

            // More than four digits shows a warning toast and removes the optimistic row, and
            // nothing is sent.
            if (count>4){
                showToast("ادخال رقم الهاتف غير مسموح");
                removeCommentFromList();
                return;
            }

            // Any message containing "@" is rejected the same way, including text that is not an
            // address.
            if (checkEmailExist(enteredMessage)){
                showToast("إدخال البريد الإالكتروني غير مسموح");
                removeCommentFromList();
                return;
            }


        }

        mServerManager.save_chat_messageRequest(mContext,mSharedPreferences.GetStringPreferences("user_id",""),partner_id,
                SampleUtil.getEncodedString(commentObj.getCommentTxt()), new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                Log.d("save_chat_message", "success");
                if (serverResponse != null) {

                    // The payload is expected to be a JSONObject holding a result object; a
                    // missing result key throws JSONException out of this callback.
                    JSONObject result = ((JSONObject) serverResponse.getData()).getJSONObject("result");
                    // The first successful send of a new conversation returns its id, which is
                    // stored and pushed back into the views so later paging uses it.
                    if (result.has("conv_id")){
                        conv_id = result.getString("conv_id");
                        setViewsValue(partner_username,image,partner_id,conv_id,mute_conv, interest_type);
                    }
                }

            }
            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
                // A lost connection gets a toast; otherwise the error body is parsed to tell a
                // refusal from a plain error.
                if(!SampleUtil.isNetworkAvailable(mContext))
                    showToast( getString( R.string.no_internet_connection ) );
                else
                {
                    try {

                       if (serverResponse!=null&&serverResponse.getData()!=null){
                           JSONObject jsonObject =  new JSONObject(serverResponse.getData().toString());
                           // A body carrying a type key opens the upgrade dialog, but only while
                           // the activity is visible, so nothing is shown after leaving the
                           // screen.
                           if (jsonObject.has("type")){
                               if (isActivityVisible)
                                dlg_preventDialog.show();
                           }else {
                               showToast( serverResponse.getErrorMsg() );
                           }
                       }
                    }catch (NullPointerException e){
                        //important for Un Exist in response
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every failure path, so the row added for the unsent message is always
                // dropped.
                removeCommentFromList();
            }
        });
    }

    public static boolean checkEmailExist(String enteredMessage){
        // A plain contains check: any text with "@" counts as an email.
        return enteredMessage.contains("@");
    }

    @Override
    protected void executeGetCommentRequest(String commId, final CommentsCallback callback) {
        // Loads one message by id and maps it the same way as a page of history, then appends it
        // as a single row.
        mServerManager.getSingleChatMessage(commId,new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                Log.d("save_chat_message", "success");
                if (serverResponse != null) {
                    CommentObj commentObj = new CommentObj();
                    ChatDetailsObject chatDetailsObject = (ChatDetailsObject) serverResponse.getData();
                        commentObj.setCommentTxt(chatDetailsObject.getMessage());
                                 if (chatDetailsObject.getIs_me().equals("1")) {
                                commentObj.setType(CommentObj.Type.COMMENT);
                                commentObj.setUserName(mSharedPreferences.GetStringPreferences("login_username",""));
                            } else {
                                commentObj.setType(CommentObj.Type.DESCRIPTION_HEADER);
                                commentObj.setUserName(partner_username);
                            }
                    // Unlike the list load, there is no fallback to this screen's conv_id; an
                    // empty value leaves the row id unset.
                    if (chatDetailsObject.getConv_id().length()!=0)
                        commentObj.setId(Integer.parseInt(chatDetailsObject.getConv_id()));
                        commentObj.setCreatedDate(chatDetailsObject.getDate());

                    if (callback != null)
                        callback.addCommentRow(commentObj);
                }

            }
            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
                if(!SampleUtil.isNetworkAvailable(mContext))
                    showToast( getString( R.string.no_internet_connection ) );
                else
                    showToast( serverResponse.getErrorMsg() );
            }
        });
    }

    @Override
    public void onItemClick(View v, int adapterPosition) {

    }

    @Override
    public void onItemLongClick(View v, int adapterPosition) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as visible so a send refusal may show the upgrade dialog.
        isActivityVisible = true;
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "Chat");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared only on back navigation, not in onPause, so the flag stays true when the screen
        // is covered by another activity.
        isActivityVisible = false;
    }
}
