/*
 * Hosts a chat-style comment list for one partner conversation and leaves the server calls that
 * fetch and send comments to subclasses. onCreate binds the toolbar, the input row, the settings
 * bottom sheet and a reversed recycler view, then creates two callback objects. Through
 * SetUpCallbacks a subclass supplies its adapter and its load-more rules, and through
 * CommentsCallback its requests feed rows back into that adapter. Paging state lives in
 * pageOrLastId, which holds either a page number or an id read from the adapter, and it is sent on
 * each load-more click. Conversation actions (mute toggle, delete, unmatch, report, profile) come
 * either from the bottom sheet or from the settings screen's result code.
 */
package com.belsavik.telecom.zawajcom.comments_base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.rey.material.app.BottomSheetDialog;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.fcm.FcmObject;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.chat.ChatSettingsActivity;
import com.belsavik.telecom.zawajcom.view.chat.ChatingActivity;
import com.belsavik.telecom.zawajcom.view.profiles.PartnerProfile;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDTCommentActivity extends BaseFragmentActivity implements View.OnClickListener,
		BaseCommentAdapter.ItemClicksCallback {

	public static final String COMMENT_ID_EXTRA = "comment_obj_extra";
	public static final String COMMENT_OBJECT_EXTRA = "comment_obj_extra";
	public static final String COMMENT_FCM_OBJECT = "fcmObject";
	public static final String NEW_COMMENT_NOTIFICATION_FILTER = "commentNotificationIntent";
	/**
	 * Request code for the settings screen; the values 1001 to 1005 are result codes that screen
	 * returns, and onActivityResult maps each one to a single action.
	 */
	public static final int SETTINGSREQUES = 1000;
	public static final int SETTINGS_DELETECON = 1001;
	public static final int SETTINGS_MUTE = 1002;
	public static final int SETTINGS_PARTNERPROFILE = 1003;
	public static final int SETTINGS_DELETEMATCH = 1004;
	public static final int SETTINGS_BLOCK = 1005;
	// Fields
	protected BaseCommentAdapter cAdapter;
	/**
	 * Static, so it is shared by every instance; it turns true in onResume and false only when
	 * leaving through back, the back icon, delete, unmatch or an empty partner id.
	 */
	public static boolean isActivityVisible;
	protected SetUpCallbacks cSetUpCallbacks;
	protected String pageOrLastId;
	protected CommentsCallback cCallback;
	// Fields
	private static boolean isLoadMoreEnabled;
	private static boolean isPageLoadMore;
	private static String commentDateFormat = "yyyy-MM-dd'T'HH:mm:ss";
	private Toolbar cToolbar;
	private RecyclerView cRecyclerView;
	private EditText cEdtAddComment;
	private ImageView cBtnSend, img_viewPartnerProfile, img_deleteConversation, img_dissmatch, img_block,
			img_ignoreNotification;
	private ImageView image_Back, image_Settings, image_partnerImage;
	private TextView text_partnerName;
	private RelativeLayout rlt_commentsAddContainer;
	/**
	 * Starts at 0 and is incremented only in page mode, after a batch reaches LOAD_MORE_TRIGGER.
	 */
	private int page;
	// Fields
	private String partner_name, partner_id, conv_id = "";
	private String imageUrl;
	private BottomSheetDialog dlg_bottomSheetDialog;
	/**
	 * Holds the value to send on the next mute toggle, not the server's current state. An empty
	 * value means no state is known yet.
	 */
	private static String mute_conv = "";
	/**
	 * Registered only between onResume and onPause, so notifications arriving while the screen is
	 * paused are not turned into fetches here.
	 */
	private BroadcastReceiver cNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			FcmObject fcmObject = (FcmObject) bundle.get(COMMENT_FCM_OBJECT);

			// Load the comment referenced by the notification
			if (fcmObject != null) {
				executeGetCommentRequest(fcmObject.getChat_id(), cCallback);
			}
		}
	};

	public BaseDTCommentActivity() {
	}

	/**
	 * A fetched batch with at least this many comments is treated as having more behind it; it
	 * starts at 10 until setLoadMoreHandling replaces it.
	 */
	private int LOAD_MORE_TRIGGER = 10; // overridden by subclasses through the setup callbacks

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_comments);
		// To hide keyboard on entering activity
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.zawajcom_background));
		initToolbar();
		initViews();
		setUpRecyclerView();
		// Views are bound before the callbacks are created, so a subclass that uses
		// cSetUpCallbacks after super.onCreate finds cRecyclerView ready.
		handleScreenSetUpCallbacks();
		handleCommentsCallbacks();
	}

	private void initToolbar() {
		cToolbar = (Toolbar) findViewById(R.id.comments_toolbar);
		setSupportActionBar(cToolbar);
		image_Back = (ImageView) findViewById(R.id.toolbarStartConversation_back_image);
		image_partnerImage = (ImageView) findViewById(R.id.toolbarStartConversation_partnerImage_image);
		image_Settings = (ImageView) findViewById(R.id.toolbarStartConversation_ConversationSetting_image);
		text_partnerName = (TextView) findViewById(R.id.toolbarStartConversation_partnerName_text);
		image_Back.setOnClickListener(this);
		image_partnerImage.setOnClickListener(this);
		image_Settings.setOnClickListener(this);

		getSupportActionBar();
	}

	private void initViews() {
		rlt_commentsAddContainer = (RelativeLayout) findViewById(R.id.comments_add_container);
		cEdtAddComment = (EditText) findViewById(R.id.comment_edt);
		cBtnSend = (ImageView) findViewById(R.id.comment_btn);
		cBtnSend.setOnClickListener(this);
		// Built here with whatever mute_conv holds at this point; setViewsValue builds it again
		// once the real mute state is known.
		createBottomSheetDialog();
	}

	public void setViewsValue(final String partner_name, final String imageUrl, String partner_id, String conv_id,
			String mute_conv_value, String interest_type) {
		{
			// Inverts the server's mute state into the value the next toggle must send: a stored
			// "1" becomes "2" and "2" becomes "1"; any other value is kept as is.
			if (mute_conv_value.equals("1")) {
				mute_conv_value = "2"; // Mute it
			} else if (mute_conv_value.equals("2")) {
				mute_conv_value = "1"; // UnMute it.
			}
		}
		this.imageUrl = imageUrl;
		mute_conv = mute_conv_value;
		// Rebuilding the dialog replaces the earlier one and rebinds all its icons, so the
		// notification icon matches the new mute_conv.
		if (!SampleUtil.isNullOrEmpty(mute_conv)) {
			createBottomSheetDialog();
		}
		this.partner_name = partner_name;
		this.conv_id = conv_id;
		this.partner_id = partner_id;
		if (!SampleUtil.isNullOrEmpty(partner_id)) {
			// A partner id of "-1" makes the screen read-only: the profile tap is disabled and
			// both the settings icon and the input row are hidden.
			if (partner_id.equals("-1")) {
				image_partnerImage.setEnabled(false);
				image_Settings.setVisibility(View.GONE);
				rlt_commentsAddContainer.setVisibility(View.GONE);
			} else {
				image_partnerImage.setEnabled(true);
				image_Settings.setVisibility(View.VISIBLE);
				rlt_commentsAddContainer.setVisibility(View.VISIBLE);
			}
		} else {
			// this partner has a problem
			isActivityVisible = false;
			// An empty or null partner id shows a toast, opens the chat list and finishes this
			// screen; the rest of the method still runs.
			showToast("هاذا المستخدم لديه مشكله");
			// go back to the chats list
			Intent intent;
			intent = new Intent(mContext, ChatingActivity.class);
			startActivity(intent);
			finish();
		}

		text_partnerName.setText(partner_name);
		image_partnerImage.setVisibility(View.VISIBLE);
		ImageDownloaderUtility utility = new ImageDownloaderUtility(mContext);
		utility.downloadImageWithCaching("http://" + imageUrl, image_partnerImage, R.drawable.zawajcom_logo_blue);

		if (!SampleUtil.isNullOrEmpty(interest_type) && interest_type.equals("1")) {

		} else if (!SampleUtil.isNullOrEmpty(interest_type) && interest_type.equals("3")) {

		} else {
			// do nothing
		}
	}

	private void createBottomSheetDialog() {
		dlg_bottomSheetDialog = new BottomSheetDialog(mContext);
		dlg_bottomSheetDialog.setContentView(R.layout.conversation_setting_bottomsheetdialog);
		img_deleteConversation = (ImageView) dlg_bottomSheetDialog
				.findViewById(R.id.conversatio_deleteConversation_image);
		img_viewPartnerProfile = (ImageView) dlg_bottomSheetDialog
				.findViewById(R.id.conversatio_ViewPartnerProfile_image);
		img_dissmatch = (ImageView) dlg_bottomSheetDialog.findViewById(R.id.conversatio_dissMatchWithPartner_image);
		img_block = (ImageView) dlg_bottomSheetDialog.findViewById(R.id.conversatio_BlockPartner_image);
		img_ignoreNotification = (ImageView) dlg_bottomSheetDialog
				.findViewById(R.id.conversatio_IgnorePartnerNotifications_image);
		// "2" as the next value to send shows the stop-notifications icon; any other value,
		// including empty, shows the receive icon.
		if (mute_conv.equals("2")) {
			img_ignoreNotification.setImageResource(R.drawable.stop_notifications);
		} else {
			img_ignoreNotification.setImageResource(R.drawable.receive_notifications);
		}
		img_deleteConversation.setOnClickListener(this);
		img_viewPartnerProfile.setOnClickListener(this);
		img_dissmatch.setOnClickListener(this);
		img_block.setOnClickListener(this);
		img_ignoreNotification.setOnClickListener(this);
		// Tapping outside the sheet closes it without any action.
		dlg_bottomSheetDialog.setCanceledOnTouchOutside(true);
	}

	private void setUpRecyclerView() {
		cRecyclerView = (RecyclerView) findViewById(R.id.comments_recycler_view);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		// With a reversed layout, position 0 sits at the bottom, so items added first by
		// addItemListFirst appear as the newest at the bottom, and scrolling to 0 shows them.
		layoutManager.setReverseLayout(true);
		cRecyclerView.setLayoutManager(layoutManager);
	}

	private void handleScreenSetUpCallbacks() {
		cSetUpCallbacks = new SetUpCallbacks() {
			@Override
			public void setUpRecyclerViewWithAdapter(BaseCommentAdapter adapter) {
				// Must be called before any comment callback runs, because every list operation
				// goes through cAdapter.
				cAdapter = adapter;
				cRecyclerView.setAdapter(cAdapter);
			}

			@Override
			public void setLoadMoreHandling(boolean isLMEnabled, boolean isPLMEnabled, int LOAD_MORE_TRIGGER,
					String dateFormat) {
				isLoadMoreEnabled = isLMEnabled;
				isPageLoadMore = isPLMEnabled;
				BaseDTCommentActivity.this.LOAD_MORE_TRIGGER = LOAD_MORE_TRIGGER;
				// An empty or null format keeps the current value, which is static and therefore
				// shared with later instances.
				if (!SampleUtil.isNullOrEmpty(dateFormat)) {
					commentDateFormat = dateFormat;
				}

				// Page mode starts from String.valueOf(page), so "0" on a fresh instance; id mode
				// starts empty, and isFirstPage relies on both of these starting values.
				if (isPLMEnabled) {
					pageOrLastId = String.valueOf(page); // initial page will be zero
				} else {
					pageOrLastId = "";
				}
			}
		};
	}

	/**
	 * Delegates to the adapter, so it must not run before setUpRecyclerViewWithAdapter.
	 */
	public void removeCommentFromList() {
		cAdapter.removeItemFromList();
	}

	private void handleCommentsCallbacks() {
		cCallback = new CommentsCallback() {
			@Override
			public void addHeaderDescriptionRow(CommentObj headerItem) {
				// Forces the header type, so a subclass can pass any CommentObj as the description
				// row.
				headerItem.setType(CommentObj.Type.DESCRIPTION_HEADER);
				cAdapter.addHeaderItem(headerItem);
			}

			@Override
			public void addOrHandleLoadMoreRow() {
				// The first page creates the load-more row in its loading state; later pages reuse
				// the existing row and only switch it back to loading.
				if (isFirstPage()) {
					CommentObj loadMoreItem = new CommentObj();
					loadMoreItem.setLoading(true);
					loadMoreItem.setType(CommentObj.Type.LOAD_MORE);
					cAdapter.addLoadMoreItem(loadMoreItem);
				} else {
					CommentObj item = (CommentObj) cAdapter.getLoadMoreItem();
					item.setLoading(true);
					cAdapter.updateLoadMoreItem(item);
				}
			}

			@Override
			public void addCommentRow(CommentObj item) {
				cAdapter.addItemListFirst(item);
				// The scroll is posted so it runs after the adapter change has been applied to the
				// layout.
				cRecyclerView.post(new Runnable() {
					@Override
					public void run() {
						cRecyclerView.scrollToPosition(0);
					}
				});
			}

			@Override
			public void onCommentListFailed() {
				// Leaves the load-more row in place but stops its loading state, so the user can
				// tap it again to retry.
				CommentObj item = (CommentObj) cAdapter.getLoadMoreItem();
				item.setLoading(false);
				cAdapter.updateLoadMoreItem(item);
			}

			@Override
			public void onCommentListSuccess(ArrayList<CommentObj> commentObjs) {
				// The list keeps the load-more row in view, and the first page goes in below it:
				// scroll to the newest comment.
				if (isFirstPage())
					cRecyclerView.scrollToPosition(0);
				// Example with LOAD_MORE_TRIGGER 10 in page mode: 10 comments keep the load-more
				// row and advance pageOrLastId from "0" to "1"; 4 comments remove the row and add
				// them without it; 0 comments only remove the row.
				if (commentObjs.size() != 0) {
					if (commentObjs.size() >= LOAD_MORE_TRIGGER) {
						if (isLoadMoreEnabled) {
							CommentObj item = (CommentObj) cAdapter.getLoadMoreItem();
							item.setLoading(false);
							cAdapter.updateLoadMoreItem(item);
							cAdapter.updateListWithRangeWithLoadMore(commentObjs);

							if (isPageLoadMore) { // if page load more logic, then plus one to page index
								// The pre-increment writes the next page number, so the following
								// load-more click asks for the page after this one.
								pageOrLastId = String.valueOf(++page);
							} else { // get last id to be used as a reference to the next page
								// If the adapter has no comment item, pageOrLastId keeps its
								// previous value and the next click repeats the same request.
								if (cAdapter.getLastCommentItem() != null) {
									// The first item in recyclerview is the lastId for last comments list.
									pageOrLastId = String.valueOf(((CommentObj) cAdapter.getLastCommentItem()).getId());
								}
							}
						} else {
							// With load-more disabled, a full batch is still treated as the last
							// one.
							cAdapter.removeLoadMoreItem();
							cAdapter.updateListWithRangeWithoutLoadMore(commentObjs);
						}
					} else {
						cAdapter.removeLoadMoreItem();
						cAdapter.updateListWithRangeWithoutLoadMore(commentObjs);
					}
				} else {
					// An empty batch means nothing older exists, so only the load-more row is
					// removed.
					cAdapter.removeLoadMoreItem();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// One listener serves the toolbar, the input row and the bottom sheet icons; ids that
		// match no case are ignored.
		switch (v.getId()) {
			case R.id.comment_btn:
				addCommentAction();
				break;
			case R.id.toolbarStartConversation_back_image:
				isActivityVisible = false;
				Intent intent = new Intent(mContext, ChatingActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.toolbarStartConversation_ConversationSetting_image:
				// The settings screen's choice comes back through onActivityResult as its result
				// code.
				startActivityForResult(new Intent(this, ChatSettingsActivity.class), SETTINGSREQUES);
				break;
			case R.id.toolbarStartConversation_partnerImage_image:
				Intent profileIntent = new Intent(mContext, PartnerProfile.class);
				// Both profile paths send profile type "3" and the partner id; only this one and
				// the settings path also pass the image, using an empty string when there is none.
				profileIntent.putExtra("profile_type", "3");
				profileIntent.putExtra("user_id", partner_id);
				if (!SampleUtil.isNullOrEmpty(imageUrl)) {
					profileIntent.putExtra("user_image", imageUrl);
				} else {
					profileIntent.putExtra("user_image", "");
				}
				startActivityForResult(profileIntent, 1);
				break;
			case R.id.conversatio_ViewPartnerProfile_image:
				Intent partnerProfileIntent = new Intent(mContext, PartnerProfile.class);
				partnerProfileIntent.putExtra("profile_type", "3");
				partnerProfileIntent.putExtra("user_id", partner_id);
				startActivityForResult(partnerProfileIntent, 1);
				// The sheet is dismissed right after the request starts, not when it completes.
				dlg_bottomSheetDialog.dismiss();
				break;
			case R.id.conversatio_deleteConversation_image:
				deleteConversationRequest(mSharedPreferences.GetStringPreferences("user_id", ""), conv_id);
				dlg_bottomSheetDialog.dismiss();
				break;
			case R.id.conversatio_IgnorePartnerNotifications_image:
				// No conversation id means there is no conversation yet; with no known state, mute.
				if (SampleUtil.isNullOrEmpty(conv_id)) {
					showToast("لا يوجد لديك محادثه بعد");
				} else {
					mutePartnerChatRequest(mute_conv.equals("") ? "2" : mute_conv, conv_id,
							mSharedPreferences.GetStringPreferences("user_id", ""));
				}
				dlg_bottomSheetDialog.dismiss();
				break;
			case R.id.conversatio_dissMatchWithPartner_image:
				// Unlike the other sheet actions, the sheet stays open here until a successful
				// response dismisses it.
				dissMatchRequest(mSharedPreferences.GetStringPreferences("user_id", ""), partner_id,
						conv_id);
				break;
			case R.id.conversatio_BlockPartner_image:
				reportPartnerRequest(mSharedPreferences.GetStringPreferences("user_id", ""), partner_id,
						conv_id, "report message");
				dlg_bottomSheetDialog.dismiss();
				break;
		}
	}

	private void mutePartnerChatRequest(final String mute, String convId, String userId) {
		mServerManager.mute_partner_chat_request(mute, convId, userId, new ResponseListener() {
			@Override
			public void onSuccessResponse(ServerResponse response) {
				// If the response has no "message", the exception is printed and msg stays null
				// when passed to showToast.
				String msg = null;
				JSONObject resultObj = (JSONObject) response.getData();
				try {
					msg = resultObj.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showToast(msg);

				// Reset mute_conv value after mute/unmute the partner
				if (mute.equals("1")) {
					mute_conv = "2"; // this new value will be UnMute
				} else {
					mute_conv = "1";// this new value will be Mute
				}
			}

			@Override
			public void onFailedResponse(ServerResponse response) {
				super.onFailedResponse(response);
				showToast("تأكد من إتصالك بالإنترنت");
			}
		});
	}

	private void dissMatchRequest(String userId, String partnerId, String convId) {
		mServerManager.un_match_request(userId, partnerId, convId, new ResponseListener() {
			@Override
			public void onSuccessResponse(ServerResponse response) {
				// Success closes this screen with finish() alone, without reopening the chat list
				// the way the back paths do.
				showToast("تم إلغاء التطابق مع " + partner_name);
				dlg_bottomSheetDialog.dismiss();
				isActivityVisible = false;
				finish();
			}

			@Override
			public void onFailedResponse(ServerResponse response) {
				super.onFailedResponse(response);
				showToast("تأكد من إتصالك بالإنترنت");
			}
		});
	}

	private void reportPartnerRequest(String userId, String partnerId, String convId, String reason) {
		mServerManager.report_user_Request(userId, partnerId, convId, reason, "2", new ResponseListener() {
			@Override
			public void onSuccessResponse(ServerResponse response) {
				// A failed report only reaches the base listener, and no toast is shown.
				showToast("تم تقديم بلاغ عن " + partner_name);
			}

			@Override
			public void onFailedResponse(ServerResponse response) {
				super.onFailedResponse(response);
			}
		});
	}

	private void deleteConversationRequest(String userId, String convId) {
		mServerManager.delete_conversation_request(userId, convId, new ResponseListener() {
			@Override
			public void onSuccessResponse(ServerResponse response) {
				// Only success closes the screen; on failure the conversation stays open.
				showToast("تم حذف المحادثه");
				isActivityVisible = false;
				finish();
			}

			@Override
			public void onFailedResponse(ServerResponse response) {
				super.onFailedResponse(response);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on resultCode, so the settings screen's returned code selects the action and
		// requestCode is not checked.
		switch (resultCode) {
			case SETTINGS_DELETECON:
				deleteConversationRequest(mSharedPreferences.GetStringPreferences("user_id", ""), conv_id);
				break;
			case SETTINGS_MUTE:
				// Same guard and empty-state default as the bottom sheet's mute icon, so both
				// entry points send the same value.
				if (SampleUtil.isNullOrEmpty(conv_id)) {
					showToast("لا يوجد لديك محادثه بعد");
				} else {
					mutePartnerChatRequest(mute_conv.equals("") ? "2" : mute_conv, conv_id,
							mSharedPreferences.GetStringPreferences("user_id", ""));
				}
				break;
			case SETTINGS_PARTNERPROFILE:
				// Mirrors the toolbar profile tap, including the empty-string image fallback.
				Intent naveIntent = new Intent(mContext, PartnerProfile.class);
				naveIntent.putExtra("profile_type", "3");
				naveIntent.putExtra("user_id", partner_id);
				if (!SampleUtil.isNullOrEmpty(imageUrl)) {
					naveIntent.putExtra("user_image", imageUrl);
				} else {
					naveIntent.putExtra("user_image", "");
				}
				startActivityForResult(naveIntent, 1);
				break;
			case SETTINGS_DELETEMATCH:
				dissMatchRequest(mSharedPreferences.GetStringPreferences("user_id", ""), partner_id,
						conv_id);
				break;
			case SETTINGS_BLOCK:
				reportPartnerRequest(mSharedPreferences.GetStringPreferences("user_id", ""), partner_id,
						conv_id, "report message");
				break;
		}
	}

	private void addCommentAction() {
		// The field is cleared before the length check, so whitespace-only input is discarded
		// without adding anything.
		String txt = cEdtAddComment.getText().toString().trim();
		cEdtAddComment.setText("");

		// The comment is shown in the list before the request is sent, so the list does not wait
		// for the server.
		if (txt.length() != 0) {
			// Prepare comment object
			CommentObj item = prepareCommentObject(txt);
			// Modify UI
			cAdapter.addItemListFirst(item);
			// Posted, and smooth-scrolled, so the new row is laid out before the scroll to the
			// newest position.
			cRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					cRecyclerView.smoothScrollToPosition(0);
				}
			});

			// The subclass receives the very object already in the adapter, so any change it makes
			// to that item affects the shown row.
			executeSendCommentRequest(item);
		}
	}

	@Override
	public void onBackPressed() {
		isActivityVisible = false;
		// Back always opens the chat list as a new activity rather than only returning to the
		// previous screen.
		Intent intent = new Intent(mContext, ChatingActivity.class);
		startActivity(intent);
		finish();
	}

	private CommentObj prepareCommentObject(String txt) {
		// The created date is the current epoch time in milliseconds as a string, not in
		// commentDateFormat.
		String data = String.valueOf(Calendar.getInstance().getTimeInMillis());

		return new CommentObj()
				.setCommentTxt(txt)
				.setUserName("AppUser")
				.setUserImage("")
				.setCreatedDate(data);
	}

	private boolean isFirstPage() {
		// Requires setLoadMoreHandling to have run, since pageOrLastId is only assigned there and
		// after successful batches.
		if (isPageLoadMore) {
			return pageOrLastId.equals(("0"));
		} else {
			return SampleUtil.isNullOrEmpty(pageOrLastId);
		}
	}

	protected void setToolbarTitle(int id) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(id);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set before the receiver registers, so it is already true by the time
		// notifications can arrive.
		isActivityVisible = true;
		// At onResume() because we want the notification to be caught before onPause
		LocalBroadcastManager.getInstance(mContext).registerReceiver(cNotificationReceiver,
				new IntentFilter(NEW_COMMENT_NOTIFICATION_FILTER));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistered here to pair with the registration in onResume.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(cNotificationReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called again on destroy even though onPause has already unregistered the receiver.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(cNotificationReceiver);
	}

	@Override
	public void onLoadMoreClicked() {
		// Sends the current page number or id; pageOrLastId changes only when a full batch
		// succeeds.
		executeGetCommentsRequest(pageOrLastId, cCallback);
	}

	protected abstract void addHeaderDescriptionRow(CommentsCallback commentsCallback);

	/**
	 * Receives cCallback, so the subclass can report loading, success and failure back into the
	 * list handlers.
	 */
	protected abstract void executeGetCommentsRequest(String pageId, CommentsCallback commentsCallback);

	protected abstract void executeSendCommentRequest(CommentObj item);

	/**
	 * Called from the notification receiver with the chat id taken from the FcmObject.
	 */
	protected abstract void executeGetCommentRequest(String chatId, CommentsCallback commentsCallback);

	/**
	 * An inner, non-static class whose only instance is created in onCreate and writes this
	 * activity's adapter and paging fields.
	 */
	public abstract class SetUpCallbacks {

		public abstract void setUpRecyclerViewWithAdapter(BaseCommentAdapter adapter);

		public abstract void setLoadMoreHandling(boolean isLoadMoreEnabled, boolean isPageLoadMore,
				int LOAD_MORE_TRIGGER, String dateFormat);
	}

	/**
	 * An inner, non-static class; its single instance, cCallback, is passed to the subclass
	 * requests and is the only path by which their results reach the adapter.
	 */
	public abstract class CommentsCallback {

		public abstract void addHeaderDescriptionRow(CommentObj headerItem);

		public abstract void addOrHandleLoadMoreRow();

		public abstract void addCommentRow(CommentObj item);

		public abstract void onCommentListFailed();

		public abstract void onCommentListSuccess(ArrayList<CommentObj> objs);
	}
}
