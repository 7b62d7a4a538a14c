/*
 * Shared base activity that wires in-app billing, broadcast handling, dialogs and toolbars for the
 * app's screens. In onCreate it connects an IabStuffHolder to a Checkout, registers a billing
 * receiver and a connectivity receiver until onDestroy, and builds a reusable match dialog. Local
 * receivers for server errors and push events are active only between onResume and onPause. The
 * mIsRunning flag, true from onStart to onStop, gates most dialog shows, so dialogs are built but
 * not displayed on a stopped activity. Billing results arrive as broadcasts whose integer code
 * picks a message, and pending purchases are retried on start and whenever the network returns.
 */
package com.belsavik.telecom.zawajcom.common.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.myapp.base.emergencyapi.OnEmergencyApiSuccess;
import com.myapp.base.server_requests.OkHttpRequestManager1;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.ProgressDialog;
import com.rey.material.app.SimpleDialog;
import com.rey.material.listeners.onDialogClickListener;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.broadcast_receivers.NetworkStateReceiver;
import com.belsavik.telecom.zawajcom.fcm.FCMNotificationHandler;
import com.belsavik.telecom.zawajcom.fcm.FcmObject;
import com.belsavik.telecom.zawajcom.managers.MyLocationManager;
import com.belsavik.telecom.zawajcom.managers.MyPermissionsHandler;
import com.belsavik.telecom.zawajcom.managers.ServerManager;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleApplication;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.vending.billing.BillingService;
import com.belsavik.telecom.zawajcom.view.chat.StartConversationActivity;
import com.belsavik.telecom.zawajcom.view.profiles.PartnerProfile;
import com.belsavik.telecom.zawajcom.view.splash.SplashActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;

/**
 * Performs some operations which are mostly done in the most activities in the application
 * Like showing dialogs, progress dialogs, toolbars and handling billing and broadcast results
 * So to Avoid Copy and paste code everywhere added those common implementations in the base class
 */
public abstract class BaseFragmentActivity extends AppCompatActivity
		implements
		NetworkStateReceiver.NetworkStateReceiverListener,
		IabStuffHolder.ShowDialogCallback
		, OnEmergencyApiSuccess
{

	/**
	 * Cached in onCreate for subclasses to use.
	 */
	protected FragmentManager oFragmentManager;
	protected MyPermissionsHandler mPermissionsHandler;
	protected Context mContext;
	/**
	 * A single progress dialog is kept here; vShowProgressDialog builds a new one only when none
	 * is currently shown.
	 */
	protected ProgressDialog pdLoadingView;
	/**
	 * The last material dialog built by showDialog, kept even when it was not shown.
	 * handleServerErrors checks it to avoid stacking error dialogs, and onStop dismisses it when
	 * it is cancelable and visible.
	 */
	private DialogFragment dialogFragment;
	protected ServerManager mServerManager;
	/**
	 * The match dialog is built once in onCreate and reused; the force-update dialog is rebuilt
	 * each time it is shown.
	 */
	private Dialog dialog_Matching, dialog_ForceUpdate;
	private IabStuffHolder mIabStuffHolder;
	private ImageView matchingDialog_yourImage_image, matchingDialog_partnerImage_image,
			matchingDialog_visitProfile_image,
			matchingDialog_startConversation_image;
	private TextView matchingDialog_yourName_text, matchingDialog_partnerName_text;
	public static int messagesCounter;
	private Button imgVisitStore;
	private OkHttpRequestManager1 mRequestManager;
	/**
	 * True between onStart and onStop. The show paths check it so nothing is shown on a stopped
	 * activity.
	 */
	private boolean mIsRunning;
	private FCMNotificationHandler fcmNotificationHandler;
	protected MySharedPreferences mSharedPreferences;
	private NetworkStateReceiver networkStateReceiver;
	private static final String TAG = BaseFragmentActivity.class.getSimpleName();
	private MyLocationManager mLocationManager;
	/**
	 * Handles local "serverErrorIntent" broadcasts, which carry a Serializable ServerResponse
	 * under the "response" key. It is registered only while the activity is resumed.
	 */
	private BroadcastReceiver mServerErrorsReciever = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			ServerResponse response = (ServerResponse) intent.getSerializableExtra("response");
			handleServerErrors(response);
		}
	};
	/**
	 * Hands the whole extras bundle of a local push broadcast to FCMNotificationHandler, with this
	 * activity as the context.
	 */
	private BroadcastReceiver mPushReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			FCMNotificationHandler.handleFCMEvent(BaseFragmentActivity.this, intent.getExtras());
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first so every helper below, including initMatchDialog, has a context to build views
		// with.
		mContext = BaseFragmentActivity.this;
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// This is a normal, non-local registration that lasts until onDestroy. Results that arrive
		// while the activity is stopped still run the receiver, but showDialog then builds the
		// message without showing it.
		registerReceiver(billingBroadcastReceiver, new IntentFilter(BillingService.REG_NAME));
		mIabStuffHolder = new IabStuffHolder(mContext);
		// mCheckout is a field initializer, so it already exists when onCreate runs.
		mIabStuffHolder.init(mCheckout, this);
		mPermissionsHandler = new MyPermissionsHandler(BaseFragmentActivity.this);
		mSharedPreferences = new MySharedPreferences(BaseFragmentActivity.this);
		mServerManager = ServerManager.getInstance(BaseFragmentActivity.this);
		fcmNotificationHandler = new FCMNotificationHandler();
		oFragmentManager = getSupportFragmentManager();
		SampleUtil.setLocal(mContext);
		// Must run before any showMatchDialog call, because that method writes into the view
		// fields filled here.
		initMatchDialog();
		Bundle extras = getIntent().getExtras();
		// Set when the activity is launched from a match notification, which also puts an
		// FcmObject under "fcmObject".
		if (extras != null && extras.getBoolean("showMatchDialog"))
		{

			FcmObject object =
					(FcmObject) extras.getSerializable("fcmObject");
			if (object != null)
			{

				// Shown once the activity has started: showMatchDialog needs mIsRunning.
				getWindow().getDecorView().post(() -> showMatchDialog(object.getMain_image(), object.getUsername(), object.getSender_id()));
			}

		}
		// Connectivity changes call back into networkAvailable and networkUnavailable below.
		networkStateReceiver = new NetworkStateReceiver();
		networkStateReceiver.addListener(this);
		this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Writes to the support action bar, so a bar must already be set, for example through
	 * addToolbar.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		getSupportActionBar().setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the up/home arrow is handled here, and it behaves like the back key; every other
		// item goes to the superclass.
		if (id != android.R.id.home)
		{
			return super.onOptionsItemSelected(item);
		}
		onBackPressed();
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set after super.onStart so that the pending-purchase retry and any posted dialog shows
		// see the activity as running.
		mIsRunning = true;
		mIabStuffHolder.handlePendingPurchase();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Both local receivers are paired with the unregister calls in onPause, so server errors
		// and pushes are handled only while in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver((mServerErrorsReciever),
				new IntentFilter("serverErrorIntent"));
		LocalBroadcastManager.getInstance(this).registerReceiver((mPushReceiver),
				new IntentFilter("Push Filter Intent"));

		// The locale is applied again on every resume, not only in onCreate.
		SampleUtil.setLocal(mContext);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mServerErrorsReciever);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushReceiver);

		try
		{
			// The emergency alert is closed on pause; any failure while dismissing is only logged.
			if (alert != null && alert.isShowing())
			{

				alert.dismiss();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop()
	{
		// Cleared first so that any show call made during the steps below is skipped.
		mIsRunning = false;
		try
		{

			if (dialogFragment != null)
			{
				// Only cancelable dialogs are closed; one built with isCancelable false stays
				// across the stop.
				if (dialogFragment.isCancelable() && dialogFragment.isVisible())
				{
					dialogFragment.dismiss();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mServerErrorsReciever);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushReceiver);
		// Undoes the two global registrations made in onCreate, then releases the billing holder.
		unregisterReceiver(billingBroadcastReceiver);
		unregisterReceiver(networkStateReceiver);
		networkStateReceiver.removeListener(this);
		mIabStuffHolder.dispose();
		super.onDestroy();
	}

	public ServerManager getmServerManager()
	{
		return mServerManager;
	}

	public void showForceUpdateDialog()
	{
		// Because && binds tighter than ||, this reads as (already showing) or (not running);
		// either case returns without building a new dialog.
		if (dialog_ForceUpdate != null && dialog_ForceUpdate.isShowing() || !mIsRunning)
			return;
		dialog_ForceUpdate = new Dialog(mContext);
		dialog_ForceUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_ForceUpdate
				.setContentView(R.layout.dialog_force_update);
		dialog_ForceUpdate.getWindow().setBackgroundDrawableResource(R.color.transparent);
		// Not cancelable, so back cannot close it; the only control opens the app's store page.
		dialog_ForceUpdate.setCancelable(false);

		imgVisitStore = (Button) dialog_ForceUpdate
				.findViewById(R.id.dialogForceUpdate_visitStore_ImageView);

		imgVisitStore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				SampleUtil.goToAppPage(mContext);
			}
		});
		dialog_ForceUpdate.show();
	}

	/**
	 * Builds the match dialog once and stores its child views in fields so showMatchDialog can
	 * refill them for each new match.
	 */
	public void initMatchDialog()
	{
		dialog_Matching = new Dialog(mContext);
		dialog_Matching.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_Matching.setContentView(R.layout.matching_dialog);
		dialog_Matching.getWindow().setBackgroundDrawableResource(R.color.transparent);
		matchingDialog_yourImage_image =
				(ImageView) dialog_Matching.findViewById(R.id.matchingDialog_yourImage_image);
		matchingDialog_partnerImage_image =
				(ImageView) dialog_Matching.findViewById(R.id.matchingDialog_partnerImage_image);
		matchingDialog_visitProfile_image =
				(ImageView) dialog_Matching.findViewById(R.id.matchingDialog_visitProfile_image);
		matchingDialog_startConversation_image =
				(ImageView) dialog_Matching.findViewById(R.id.matchingDialog_startConversation_image);
		matchingDialog_yourName_text =
				(TextView) dialog_Matching.findViewById(R.id.matchingDialog_yourName_text);
		matchingDialog_partnerName_text =
				(TextView) dialog_Matching.findViewById(R.id.matchingDialog_partnerName_text);

		TextView continueBrowsing_text =
				(TextView) dialog_Matching.findViewById(R.id.matchingDialog_continueBrowsing_text);

		SpannableString content = new SpannableString(getString(R.string.continueBrowsing));
		// The underline spans the whole text, from 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		continueBrowsing_text.setText(content);
		continueBrowsing_text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Only closes the dialog; the next showMatchDialog reuses the same instance.
				dialog_Matching.dismiss();
			}
		});
	}

	public void showMatchDialog(final String imageUrl, final String username, final String user_id)
	{
		AnalyticsUtil.GoogleAnalyticsSendScreenViewed(BaseFragmentActivity.this, "PersonMatch");
		matchingDialog_yourName_text.setText(mSharedPreferences.GetStringPreferences("login_username", ""));
		// A match that is already showing is closed so the new one takes its place.
		if (dialog_Matching.isShowing())
			dialog_Matching.dismiss();

		ImageDownloaderUtility downloadUtility = new ImageDownloaderUtility(BaseFragmentActivity.this);
		matchingDialog_yourImage_image.setImageResource(R.drawable.zawajcom_logo_blue);
		matchingDialog_partnerImage_image.setImageResource(R.drawable.zawajcom_logo_blue);
		if (!SampleUtil.isNullOrEmpty(imageUrl))
		{
			downloadUtility.downloadImageWithCaching("http://" + imageUrl, matchingDialog_partnerImage_image, R.drawable.zawajcom_logo_blue);
		}
		else
		{
			matchingDialog_partnerImage_image.setImageResource(R.drawable.zawajcom_logo_blue);
		}
		// The user's own picture comes from the "user_image" preference and falls back to the logo
		// when it is empty.
		if (!SampleUtil.isNullOrEmpty(mSharedPreferences.GetStringPreferences("user_image", "")))
		{
			downloadUtility.downloadImageWithCaching("http://" + mSharedPreferences.GetStringPreferences("user_image", ""),
					matchingDialog_yourImage_image, R.drawable.zawajcom_logo_blue);
		}
		else
		{
			matchingDialog_yourImage_image.setImageResource(R.drawable.zawajcom_logo_blue);
		}

		String my_username =
				mSharedPreferences.GetStringPreferences("login_username", "");

		{
			matchingDialog_yourName_text.setText(my_username);
			matchingDialog_partnerName_text.setText(username);
		}
		matchingDialog_visitProfile_image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(mContext, PartnerProfile.class);
				intent.putExtra("profile_type", String.valueOf(3));
				intent.putExtra("user_id", user_id);
				// An empty string is passed rather than null when there is no partner image.
				if (!SampleUtil.isNullOrEmpty(imageUrl))
				{
					intent.putExtra("user_image", imageUrl);
				}
				else
				{
					intent.putExtra("user_image", "");
				}

				// This does not dismiss the dialog. The result comes back through onActivityResult
				// with request code 1.
				startActivityForResult(intent, 1);
			}
		});
		matchingDialog_startConversation_image
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent(mContext, StartConversationActivity.class);
						intent.putExtra("receiver_id", user_id);
						intent.putExtra("reciever_username", username);
						intent.putExtra("image", imageUrl);
						// Unlike the profile button, this closes the dialog before opening the
						// conversation.
						dialog_Matching.dismiss();
						startActivity(intent);
					}
				});

		// When the activity is stopped the views are still filled, but the dialog is not shown.
		if (mIsRunning)
			dialog_Matching.show();

	}

	// region ProgressDialog Show and Hide
	public void vShowProgressDialog(String title, boolean isCancellable)
	{
		// The single string becomes the dialog message and the title is left null.
		vShowProgressDialog(null, title, isCancellable);
	}

	public void vShowProgressDialog(String title, String content, boolean isCancellable)
	{

		// A second call while the dialog is showing is ignored entirely, so its new text and
		// cancel settings are dropped.
		if (pdLoadingView != null && pdLoadingView.isShown())
		{
			return;
		}

		pdLoadingView = new ProgressDialog(mContext);
		pdLoadingView.setMessage(content);
		pdLoadingView.setCancelable(isCancellable);
		pdLoadingView.setCanceledOnTouchOutside(isCancellable);
		// The title is set only when non-empty; null or "" leaves the dialog without a title.
		if (!SampleUtil.isNullOrEmpty(title))
		{
			pdLoadingView.setTitle(title);
		}
		try
		{
			if (pdLoadingView != null && mIsRunning)
			{
				// Posted to the UI thread so that callers on other threads can use it; when the
				// activity is stopped, the dialog is built but not shown.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						pdLoadingView.show();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void vRemoveProgressDialog()
	{

		// Dismisses only while the activity is running; a progress dialog that is open when the
		// activity stops stays open.
		if (pdLoadingView != null && pdLoadingView.isShown() && mIsRunning)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						pdLoadingView.dismiss();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
			});
		}
	}

	// endregion

	// region Show Material Dialog

	public void showDialog(String alertTitleMessage, String alertBodyMessage, String positiveMSG, String negativeMSG,
						   onDialogClickListener listener)
	{
		// All overloads lead to the seven-argument form, with no neutral button and cancelable
		// true unless they pass a value.
		showDialog(alertTitleMessage, alertBodyMessage, positiveMSG, negativeMSG, null, listener, true);
	}

	public void showDialog(String alertTitleMessage, String alertBodyMessage, String positiveMSG, String negativeMSG)
	{
		showDialog(alertTitleMessage, alertBodyMessage, positiveMSG, negativeMSG, null, null, true);
	}

	public void showDialog(String alertTitleMessage, String alertBodyMessage, String positiveMSG,
						   onDialogClickListener listener)
	{
		showDialog(alertTitleMessage, alertBodyMessage, positiveMSG, null, null, listener, true);
	}

	public void showDialog(String alertTitleMessage, String alertBodyMessage, String positiveMSG)
	{
		showDialog(alertTitleMessage, alertBodyMessage, positiveMSG, null, null, null, true);
	}

	public void showDialog(String alertTitleMessage, String alertBodyMessage, String positiveMSG, String negativeMSG,
						   onDialogClickListener listener, boolean isCancelable)
	{
		showDialog(alertTitleMessage, alertBodyMessage, positiveMSG, negativeMSG, null, listener, isCancelable);
	}

	public void showDialog(String alertTitleMessage, String alertBodyMessage, String positiveMSG, String negativeMSG, boolean isCancelable)
	{
		showDialog(alertTitleMessage, alertBodyMessage, positiveMSG, negativeMSG, null, null, isCancelable);
	}

	public void showDialog(String alertTitleMessage, String alertBodyMessage, String positiveMSG, onDialogClickListener listener, boolean isCancelable)
	{
		showDialog(alertTitleMessage, alertBodyMessage, positiveMSG, null, null, listener, isCancelable);
	}

	public void showDialog(String alertTitleMessage, String alertBodyMessage, String positiveMSG, boolean isCancelable)
	{
		showDialog(alertTitleMessage, alertBodyMessage, positiveMSG, null, null, null, isCancelable);
	}


	/**
	 * Each button and cancel event goes to the listener when one is given, otherwise to the
	 * builder's default. The positive button is always added; the negative and neutral buttons are
	 * added only when their text is non-empty.
	 */
	public void showDialog(String alertTitleMessage, String alertBodyMessage, String positiveMSG, String negativeMSG, String neutralMSG, final onDialogClickListener listener, boolean isCancelable)
	{
		com.rey.material.app.Dialog.Builder builder = null;

		builder = new SimpleDialog.Builder(R.style.SimpleDialogLight)
		{
			@Override
			public void onPositiveActionClicked(DialogFragment fragment)
			{
				if (listener != null)
					listener.onPositiveClickListener(fragment);
				else
					super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment)
			{
				if (listener != null)
					listener.onNegativeClickListener(fragment);
				else
					super.onNegativeActionClicked(fragment);
			}

			@Override
			public void onNeutralActionClicked(DialogFragment fragment)
			{
				if (listener != null)
					listener.onNeutralClickListener(fragment);
				else
					super.onNeutralActionClicked(fragment);
			}

			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (listener != null)
					listener.onCancelClickListener(dialog);
				else
					super.onCancel(dialog);
			}
		};

		((SimpleDialog.Builder) builder).message(alertBodyMessage).title(alertTitleMessage)
				.positiveAction(positiveMSG);

		if (!SampleUtil.isNullOrEmpty(negativeMSG))
			builder.negativeAction(negativeMSG);
		if (!SampleUtil.isNullOrEmpty(neutralMSG))
			builder.neutralAction(neutralMSG);

		// Stored before the running check, so a dialog built while stopped is kept here but never
		// added.
		dialogFragment = DialogFragment.newInstance(builder);
		{
			dialogFragment.setCancelable(isCancelable);
		}

		if (mIsRunning)
			dialogFragment.show(getSupportFragmentManager(), null);
	}

	/**
	 * Skipped entirely while a material dialog is attached, so a burst of three errors shows only
	 * the first. That check also skips the Success and NetworkError cases, so the snackbar is not
	 * updated while a dialog is up.
	 */
	protected void handleServerErrors(ServerResponse brodcastedResponse)
	{
		if (dialogFragment == null || !dialogFragment.isAdded())
			switch (brodcastedResponse.getErrorCodeType())
			{
				case AuthenticationError:
					SampleUtil.showAlertDialog("\u062d\u062f\u062b\u062a \u0645\u0634\u0643\u0644\u0629 \u0645\u0627 \u064a\u0631\u062c\u0649 \u0627\u0644\u062a\u0648\u0627\u0635\u0644 \u0645\u0639\u0646\u0627 \u0639\u0628\u0631 \u0627\u0644\u0628\u0631\u064a\u062f \u0627\u0644\u0627\u0644\u0643\u062a\u0631\u0648\u0646\u064a.",
							this);
					break;
				case GeneralError:

					if (!SampleUtil.isNullOrEmpty(brodcastedResponse.getErrorMsg()))
					{
						// The server's own message is used when present; otherwise the generic
						// error string is shown with a listener that closes the dialog on OK.
						showDialog(getString(R.string.error), brodcastedResponse.getErrorMsg(),
								getString(R.string.general_OK));
					}
					else
					{
						showDialog(getString(R.string.error),
								getString(R.string.general_Error), getString(R.string.general_OK),
								new onDialogClickListener()
								{
									@Override
									public void onPositiveClickListener(DialogFragment dialog)
									{
										super.onPositiveClickListener(dialog);
										dialog.dismiss();
									}

								});

					}
					break;
				case NetworkError:
					// No dialog for network errors, only the no-internet snackbar.
					SampleUtil.showNoInternetSnackBar(mContext);
					break;
				case ServerError:
					if (!SampleUtil.isNullOrEmpty(brodcastedResponse.getErrorMsg()))
						showDialog(getString(R.string.error_message_call), brodcastedResponse.getErrorMsg(),
								getString(R.string.general_OK));
					else
						showDialog(getString(R.string.error),
								getString(R.string.general_Server_Error), getString(R.string.general_OK),
								new onDialogClickListener()
								{
									@Override
									public void onPositiveClickListener(DialogFragment dialog)
									{
										super.onPositiveClickListener(dialog);
										dialog.dismiss();
									}
								});
					break;
				case Success:
					// A successful response hides the no-internet snackbar.
					SampleUtil.hideNoInternetSnackBar(mContext);
					break;

				default:
					showDialog(getString(R.string.error),
							getString(R.string.general_Error), getString(R.string.general_OK),
							new onDialogClickListener()
							{
								@Override
								public void onPositiveClickListener(DialogFragment dialog)
								{
									super.onPositiveClickListener(dialog);
									dialog.dismiss();
								}
							});
					break;
			}

	}

	// endregion

	// region Dialog (Will contain an EditText)

	AlertDialog alert;

	/**
	 * Builds an input dialog with the given context, hiding the email field, the phone field or
	 * neither. Exactly one of three branches runs on OK: both fields, email only, or otherwise
	 * phone only. On valid input the listener gets email at index 0 and phone after it; on invalid
	 * input it gets onDialogCanceledListener along with a toast.
	 */
	public void showEmailPhoneDialog(Context context, final boolean showEmail, final boolean showPhone, final OnEmailDialogClicked listener)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogLayout = inflater.inflate(R.layout.dialog_email, null);
		builder.setView(dialogLayout);
		final EditText email = (EditText) dialogLayout.findViewById(R.id.dialog_email);
		final EditText phone_number = (EditText) dialogLayout.findViewById(R.id.dialog_phone_number);
		if (!showEmail)
		{
			email.setVisibility(View.GONE);
		}
		if (!showPhone)
		{

			phone_number.setVisibility(View.GONE);
		}
		builder.setPositiveButton(context.getString(R.string.general_OK), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, int id)
			{

				ArrayList<String> emailPhoneList = new ArrayList<String>();
				if (showEmail && showPhone)
				{
					if (!SampleUtil.isNullOrEmpty(email.getText().toString()))
					{
						if (!SampleUtil.isNullOrEmpty(phone_number.getText().toString()))
						{
							if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches())
							{
								emailPhoneList.add(email.getText().toString());
								emailPhoneList.add(phone_number.getText().toString());
								listener.onDialogClickListener(emailPhoneList);
								dialog.dismiss();
							}
							else
							{
								email.setError(getString(R.string.email_is_not_valid));
								showToast(getString(R.string.email_is_not_valid));
								listener.onDialogCanceledListener();
							}
						}
						else
						{
							phone_number.setError(getString(R.string.phone_number_is_empty));
							listener.onDialogCanceledListener();
							showToast(getString(R.string.phone_number_is_empty));
							dialog.dismiss();
						}
					}
					else
					{
						showToast(getString(R.string.filled_Email));
						listener.onDialogCanceledListener();
					}
				}
				else if (showEmail)
				{

					if (!SampleUtil.isNullOrEmpty(email.getText().toString()))
					{
						if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches())
						{
							emailPhoneList.add(email.getText().toString());
							listener.onDialogClickListener(emailPhoneList);
							dialog.dismiss();
						}
						else
						{
							email.setError(getString(R.string.email_is_not_valid));
							showToast(getString(R.string.email_is_not_valid));
							listener.onDialogCanceledListener();
						}
					}
					else
					{
						showToast(getString(R.string.filled_Email));
						listener.onDialogCanceledListener();
					}
				}
				else
				{
					if (!SampleUtil.isNullOrEmpty(phone_number.getText().toString()))
					{
						emailPhoneList.add(phone_number.getText().toString());
						listener.onDialogClickListener(emailPhoneList);
						dialog.dismiss();
					}
					else
					{
						phone_number.setError(getString(R.string.phone_number_is_empty));
						listener.onDialogCanceledListener();
						showToast(getString(R.string.phone_number_is_empty));
						dialog.dismiss();
					}
				}
			}
		});

		// Not cancelable, so back cannot close it; the OK button is the only way out.
		builder.setCancelable(false);

		builder.create().show();
	}

	public void showToast(String msg)
	{
		showToast(msg, false);
	}

	public void showToast(String msg, boolean longer)
	{
		// The longer flag picks LENGTH_LONG over LENGTH_SHORT.
		Toast.makeText(mContext, msg, longer ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

	}

	/**
	 * The list passed on success holds the shown fields in order: email, then phone.
	 */
	public interface OnEmailDialogClicked
	{
		public void onDialogClickListener(ArrayList<String> emailInfo);

		public void onDialogCanceledListener();
	}

	// endregion

	// region Toolbar

	protected Toolbar addToolbar(@IdRes int toolbarId)
	{
		// The short overloads default to an empty title, no up arrow and the default up indicator.
		return addToolbar(toolbarId, "", false, null);
	}

	protected Toolbar addToolbar(@IdRes int toolbarId, String title)
	{
		return addToolbar(toolbarId, title, false, null);
	}

	protected Toolbar addToolbar(@IdRes int toolbarId, boolean showUpAsHome)
	{
		return addToolbar(toolbarId, "", showUpAsHome, null);
	}

	protected Toolbar addToolbar(@IdRes int toolbarId, String title, boolean showUpAsHome)
	{
		return addToolbar(toolbarId, title, showUpAsHome, null);
	}

	/**
	 * Must be called after setContentView so that findViewById can find the toolbar. Any failure
	 * while finding or setting it, such as an id that points to a view that is not a Toolbar, is
	 * rethrown as IllegalStateException. The title goes through the overridden setTitle to the new
	 * support action bar.
	 */
	protected Toolbar addToolbar(@IdRes int toolbarId, String title, boolean showUpAsHome, @Nullable Drawable upIndicator)
	{
		Toolbar toolbar;
		try
		{

			toolbar = (Toolbar) findViewById(toolbarId);
			setSupportActionBar(toolbar);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Toolbar Id is not correct, Please make sure that the id sent is " +
					"for support toolbar");
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(showUpAsHome);
		if (upIndicator != null)
		{
			getSupportActionBar().setHomeAsUpIndicator(upIndicator);
		}
		setTitle(title);
		return toolbar;
	}

	// endregion
	@Override
	public void showDialog(String alertTitleMessage, String alertBodyMessage)
	{
		// This callback from IabStuffHolder shows a non-cancelable progress dialog, not a material
		// dialog.
		vShowProgressDialog(alertTitleMessage, alertBodyMessage, false);
	}

	@Override
	public void onEmergencySuccess(final String msg, final Context context)
	{
		// The callback may arrive off the main thread, so the alert is posted to the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showEmergencyAlert(msg, context);
			}
		});
	}

	private void showEmergencyAlert(String msg, Context context)
	{
		// No alert on the splash screen. The alert is kept in a field so that onPause can dismiss
		// it.
		if (!(context instanceof SplashActivity))
		{

			alert = new AlertDialog.Builder(context).create();

			if (!alert.isShowing())
			{
				alert.setTitle("خطأ");
				alert.setMessage(msg);
				alert.setCancelable(false);
				alert.show();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the request code used by MyPermissionsHandler is handled here; other codes go to
		// the superclass.
		if (requestCode != MyPermissionsHandler.REQUEST_PERMISSIONS_REQUEST_CODE)
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		else
		{

			boolean allGranted = true;
			// One denied entry makes the result false; an empty grantResults array leaves it true.
			for (int i : grantResults)
			{
				if (i != PackageManager.PERMISSION_GRANTED)
				{

					allGranted = false;
				}
			}

			handlePermissionGranted(allGranted);
		}

	}

	/**
	 * A hook for subclasses that receives the combined grant result; the default does nothing.
	 */
	protected void handlePermissionGranted(boolean granted)
	{

	}


	/**
	 * A hook for subclasses; the default does nothing.
	 */
	protected void handleActionAfterPermission()
	{

	}

	protected void checkForceUpdateRequest()
	{
		// Returns without a request when showNoInternetSnackBar returns false.
		if (!SampleUtil.showNoInternetSnackBar(mContext))
			return;
		try
		{
			mServerManager.checkForForceUpdate(String.valueOf(36), new
					ResponseListener()
					{

						@Override
						public void onSuccessResponse(ServerResponse response)
						{

							Log.d("checkForceUpdate", "Success :: " + response.getData());

							try
							{

								// The response data must be a JSONObject with a "status" field;
								// only "0" opens the force-update dialog, and any other value does
								// nothing.
								JSONObject JSONObj = (JSONObject) response.getData();
								if (JSONObj.getString("status").equals("0"))
								{

									showForceUpdateDialog();
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}

						@Override
						public void onFailedResponse(ServerResponse response)
						{

							super.onFailedResponse(response);

							Log.i("checkForceUpdate", "Failed ");

						}
					});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void updateRequestManagerLocation()
	{
		// A new location manager is made on every call and replaces the previous one.
		mLocationManager = new MyLocationManager(mContext);
		mRequestManager = OkHttpRequestManager1.getInstance(mContext);
		mLocationManager.getCurrentLocation(new MyLocationManager.MyLocationListener()
		{
			@Override
			public void onLocationReceived(Location location)
			{
				// A null fix is ignored. Otherwise latitude and longitude are written as strings,
				// such as 30.5 to "30.5", into both the request headers and the preferences.
				if (location != null)
				{
					Log.d("Location", location.getLatitude() + " " + location.getLongitude());
					mRequestManager.updateRequestManagerLocationHeadersValues(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
					mSharedPreferences.SetStringPreferences(Constants.PREFERENCE_KEY_USER_LATITUDE, String.valueOf(location.getLatitude()));
					mSharedPreferences.SetStringPreferences(Constants.PREFERENCE_KEY_USER_LONGITUDE, String.valueOf(location.getLongitude()));
				}
			}
		});
	}

	public boolean isServiceEnable()
	{
		// Besides returning the service state, this replaces mLocationManager and mRequestManager
		// as a side effect.
		mLocationManager = new MyLocationManager(mContext);
		mRequestManager = OkHttpRequestManager1.getInstance(mContext);
		return mLocationManager.isServiceEnabled();
	}

	/**
	 * Built when the activity is constructed, with this activity and the application's billing
	 * object; onActivityResult forwards results to it.
	 */
	private final ActivityCheckout mCheckout = Checkout.forActivity(
			this, SampleApplication.getInstance().getBilling());
	private BroadcastReceiver billingBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, final Intent intent)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					vRemoveProgressDialog();
					// A missing RESULT extra reads as -1, which falls to the default case and
					// shows nothing.
					int result = intent.getIntExtra("RESULT", -1);
					// The subclass hook runs before the message dialog for every code, including
					// unknown ones.
					onBillingResult(result);
					Log.i(TAG, "onReceive: " + result);
					// 1/2: package purchase success/failure, 3/4: rings purchase success/failure
					switch (result)
					{
						case 1:

							showDialog(getString(R.string.app_name),
									getString(R.string.buy_package_success),
									getString(R.string.general_OK));
							break;
						case 2:

							showDialog(getString(R.string.app_name),
									getString(R.string.buy_package_failed),
									getString(R.string.general_OK));
							break;
						case 3:

							showDialog(getString(R.string.app_name),
									getString(R.string.buy_rings_success),
									getString(R.string.general_OK));
							break;
						case 4:

							showDialog(getString(R.string.app_name),
									getString(R.string.buy_rings_failed),
									getString(R.string.general_OK));
							break;
						default:
							break;
					}

				}
			});
		}
	};

	/**
	 * A hook for subclasses that receives the raw billing result code; the default does nothing.
	 */
	protected void onBillingResult(int result)
	{
	}

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData)
	{
		super.onActivityResult(pRequestCode, pResultCode, pData);
		// Every request code is forwarded to Checkout, including code 1 from the match dialog's
		// profile button.
		mCheckout.onActivityResult(pRequestCode, pResultCode, pData);
	}

	public void buy(String inAppPackage, String itemPrice, String item_name, String itemType)
	{
		// Delegates to IabStuffHolder, which was set up in onCreate, so this must not be called
		// before onCreate.
		mIabStuffHolder.buy(inAppPackage, itemPrice, item_name, itemType);
	}

	@Override
	public void networkAvailable() {
		// A purchase left pending while offline is retried as soon as connectivity returns, as it
		// is in onStart.
		mIabStuffHolder.handlePendingPurchase();
	}

	@Override
	public void networkUnavailable() {

	}
}
