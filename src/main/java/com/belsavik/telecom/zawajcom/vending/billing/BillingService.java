/*
 * Reports a stored in-app purchase to the server and broadcasts the outcome. Each start reads the
 * pending purchase, picks one of three server requests by its buy type and logs an AppsFlyer
 * event. A static counter keeps only one request in flight, and failures retry the same request.
 * On success the stored purchase is deleted, user data may be refreshed, a result code is
 * broadcast and the service stops itself.
 */
package com.belsavik.telecom.zawajcom.vending.billing;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.belsavik.telecom.zawajcom.managers.ParserManager;
import com.belsavik.telecom.zawajcom.managers.ServerManager;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import org.json.JSONObject;

public class BillingService extends Service
{
	private static final String TAG = BillingService.class.getSimpleName();

	/**
	 * Result codes sent as the RESULT int extra of the broadcast, one success and one failed code
	 * per buy type.
	 */
	public static final int  RESULT_PACKAGE_SUCCESS	    = 1, RESULT_PACKAGE_FAILED = 2, RESULT_RINGS_SUCCESS = 3, RESULT_RINGS_FAILED = 4,
			RESULT_BOOST_SUCCESS = 5, RESULT_BOOST_FAILED = 6;
	public static final String BUY_TYPE_PACKAGE 	    = "buy_package", BUY_TYPE_BOOST = "buy_boost", BUY_TYPE_RINGS = "buy_rings",
							   RESULT 				    = "RESULT";

	/**
	 * Failure handlers retry while mPaymentFails <= 5, so fail counts 0 through 5 each trigger a
	 * retry: up to six retries after the first call, seven server calls in all.
	 */
	public static final long MAX_RETRIES 		= 5;
	/**
	 * Static, so every instance in the process shares it. It goes to 1 when a request is sent and
	 * back to 0 in that request's callback or in onDestroy.
	 */
	private static int sRunningProcesses;

	/**
	 * Action of the result broadcast, so receivers register an IntentFilter for this full class
	 * name.
	 */
	public static final String REG_NAME 		= BillingService.class.getName();

	private ServerManager mServerManager;
	private Context mContext 		= this;
	private IBinder mBinder 		= new ServiceBinder();
	private PendingPurchase mPendingPurchase;
	private int mPaymentFails;
	private boolean destroyed;
	private MySharedPreferences mSharedPreferences;

	//========================================================================================================================
	// Initialisations
	//========================================================================================================================

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i(TAG, "onStartCommand()");
		init();
		// The system does not restart the service after a kill, but the purchase stays stored
		// until a success deletes it, so the next start sends it again.
		return Service.START_NOT_STICKY;
	}

	public void init()
	{
		mServerManager 	= ServerManager.getInstance(mContext);
		// Gives the cached copy, or reads storage when nothing is cached; null means there is
		// nothing to report.
		mPendingPurchase = PendingPurchase.getPendingPurchase(this);
		mSharedPreferences = new MySharedPreferences(mContext);
		if(mPendingPurchase == null) {
			stopSelf();
			return;
		}

		// For packages the event name depends on the sku: "gold_offer" logs Offer_Purchase, while
		// a sku without "offer" logs Package_Purchase.
		if(mPendingPurchase.buyType.equals(BUY_TYPE_PACKAGE)) {
			requestSetPackage();
			if(mPendingPurchase.sku.contains("offer")) {
				AppsFlyerLib.getInstance().trackEvent(this,"Offer_Purchase",null);
			}
			else
				AppsFlyerLib.getInstance().trackEvent(this,"Package_Purchase",null);
		}
		else if(mPendingPurchase.buyType.equals(BUY_TYPE_RINGS)) {
			requestSetRings();
			AppsFlyerLib.getInstance().trackEvent(this,"Ring_Purchase",null);
		}
		else if(mPendingPurchase.buyType.equals(BUY_TYPE_BOOST)) {
			requestSetBoost();
			AppsFlyerLib.getInstance().trackEvent(this,"Boost_Purchase",null);
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Log.i(TAG, "onBind()");
		return mBinder;
	}

	//========================================================================================================================
	// Communication with UI
	//========================================================================================================================

	public class ServiceBinder extends Binder
	{
		/**
		 * Hands a bound client this instance so it can call the request methods directly.
		 */
		public BillingService getService()
		{
			Log.i(TAG, "Binder::getService()");
			return BillingService.this;
		}
	}

	private void publishResponseReady(int result)
	{
		// Receivers read the code with getIntExtra(RESULT, ...) and compare it with the RESULT_
		// constants.
		Intent publishIntent = new Intent(REG_NAME);
		publishIntent.putExtra(RESULT, result);
		sendBroadcast(publishIntent);
	}

	//========================================================================================================================
	// Server requests
	//========================================================================================================================

	public void requestSetBoost()
	{
		if (mPendingPurchase == null)
		{	// no pending purchase to report
			this.stopSelf();
			return;
		}

		// With the counter above zero another request is awaiting its callback, so this call sends
		// nothing.
		if (destroyed || sRunningProcesses > 0)
		{ // Service has been destroyed or another process is already running
			return;
		}

		sRunningProcesses++;
		mServerManager.boost_profile(mPendingPurchase.userId, new ResponseListener()
		{
			@Override
			public void onSuccessResponse(ServerResponse response)
			{
				Log.i(TAG, "requestSetBoost: success");
				// After onDestroy the callback does nothing; onDestroy has already reset the
				// counter.
				if (destroyed)
				{
					return;
				}
				sRunningProcesses--;
				// The stored purchase is removed only after the server confirms it, so a failed
				// run leaves it for a later start.
				PendingPurchase.delete(mContext);
				publishResponseReady(RESULT_BOOST_SUCCESS);
				stopSelf();
			}

			@Override
			public void onFailedResponse(ServerResponse response)
			{
				Log.i(TAG, "requestSetBoost: fail");
				if (destroyed)
				{
					return;
				}
				// The counter must drop before the retry, or the recursive call would see it
				// positive and return without sending.
				sRunningProcesses--;
				if (mPaymentFails <= MAX_RETRIES)
				{
					mPaymentFails++;
					requestSetBoost();
				}
				else
				{
					publishResponseReady(RESULT_BOOST_FAILED);
					stopSelf();
				}
			}
		});
	}

	public void requestSetPackage()
	{
		if (mPendingPurchase == null)
		{	// no pending purchase to report
			this.stopSelf();
			return;
		}

		if (destroyed || sRunningProcesses > 0)
		{ // Service has been destroyed or another process is already running
			return;
		}

		sRunningProcesses++;
		mServerManager.set_package_for_user(mPendingPurchase, new ResponseListener()
		{
			@Override
			public void onSuccessResponse(ServerResponse response)
			{
				Log.i(TAG, "requestSetPackage: success");
				if (destroyed)
				{
					return;
				}
				sRunningProcesses--;
				PendingPurchase.delete(mContext);
				// Package and rings responses refresh cached user data; the boost handler does
				// not.
				saveUserData(response.getData().toString());
				publishResponseReady(RESULT_PACKAGE_SUCCESS);
				stopSelf();
			}

			@Override
			public void onFailedResponse(ServerResponse response)
			{
				Log.i(TAG, "requestSetPackage: fail");
				if (destroyed)
				{
					return;
				}
				sRunningProcesses--;
				if (mPaymentFails <= MAX_RETRIES)
				{
					mPaymentFails++;
					requestSetPackage();
				}
				else
				{
					publishResponseReady(RESULT_PACKAGE_FAILED);
					stopSelf();
				}
			}
		});
	}

	public void requestSetRings()
	{
		if (mPendingPurchase == null)
		{	// no pending purchase to report
			this.stopSelf();
			return;
		}

		if (destroyed || sRunningProcesses > 0)
		{ // Service has been destroyed or another process is already running
			return;
		}

		sRunningProcesses++;
		mServerManager.set_more_rings_offers(mPendingPurchase, new ResponseListener()
		{
			@Override
			public void onSuccessResponse(ServerResponse response)
			{
				Log.i(TAG, "requestSetRings: success");
				if (destroyed)
				{
					return;
				}
				sRunningProcesses--;
				PendingPurchase.delete(mContext);
				saveUserData(response.getData().toString());
				publishResponseReady(RESULT_RINGS_SUCCESS);
				stopSelf();
			}

			@Override
			public void onFailedResponse(ServerResponse response)
			{
				Log.i(TAG, "requestSetRings: fail");
				if (destroyed)
				{
					return;
				}
				sRunningProcesses--;
				if (mPaymentFails <= MAX_RETRIES)
				{
					mPaymentFails++;
					requestSetRings();
				}
				else
				{
					publishResponseReady(RESULT_RINGS_FAILED);
					stopSelf();
				}
			}
		});
	}

	//========================================================================================================================
	// other
	//========================================================================================================================

	private void saveUserData(String jsonString)
	{
		try
		{
			JSONObject data = new JSONObject(jsonString);
			ParserManager parserManager = new ParserManager(mContext);
			User mUser = parserManager.parseUser(data.getJSONObject("user_data"));
			// Both preferences are written only when the package type is non-empty. A missing
			// "user_data" key or a parse error is caught and printed, and the caller still
			// broadcasts success.
			if (!SampleUtil.isNullOrEmpty(mUser.getPackages_type()))
			{
				mSharedPreferences.SetStringPreferences("user_subscription", mUser.getPackages_type());
				mSharedPreferences.SetStringPreferences("remaining_messages", mUser.getRemaining_direct_messages());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * True while a request awaits its server callback.
	 */
	public static boolean isRunning()
	{
		return sRunningProcesses > 0;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.i(TAG, "onUnbind()");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy()");
		// Resetting lets a later instance send a request, and destroyed makes late callbacks of
		// this instance return early.
		sRunningProcesses = 0;
		destroyed = true;
		super.onDestroy();
	}
}
