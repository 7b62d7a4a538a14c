/*
 * Holds at most one purchase awaiting server confirmation, cached in a static field and persisted
 * through InternalStorage under one key. Reads use the cache and go to storage only when it is
 * empty or forceGet is set. save and delete change the cache at once but write storage on a new
 * background thread, so the disk copy can lag briefly.
 */
package com.belsavik.telecom.zawajcom.vending.billing;

import android.content.Context;

import com.belsavik.telecom.zawajcom.model.InternalStorage;

import java.io.Serializable;

/**
* Container for purchase payloads
*/

public class PendingPurchase implements Serializable
{
	private static PendingPurchase mPendingPurchase;
	private static final String KEY = "PENDING_PURCHASE";
	private static final long serialVersionUID = 1234567890321L;

	public String buyType;
	public String userId;
	public String purchaseId;
	public String uniqueKey;
	public String originalJson;
	public String token;
	public String sku;
	public String offerId;

	public static PendingPurchase getPendingPurchase(Context context)
	{
		return getPendingPurchase(context, false);
	}

	/**
	 * forceGet reloads from storage, replacing whatever is cached.
	 */
	public static PendingPurchase getPendingPurchase(Context context, boolean forceGet)
	{
		if(mPendingPurchase == null || forceGet) {
			mPendingPurchase = (PendingPurchase) InternalStorage.readObject(context, KEY);
		}
		return mPendingPurchase;
	}

	public void save(final Context ctx)
	{
		mPendingPurchase = this;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				InternalStorage.writeObject(ctx, KEY, PendingPurchase.this);
			}
		}).start();
	}

	public static void delete(final Context ctx)
	{
		// Storage is cleared by writing null under the key rather than removing an entry.
		mPendingPurchase = null;
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				InternalStorage.writeObject(ctx, KEY, null);
			}
		}).start();
	}

	public static boolean exists(Context context)
	{
		return getPendingPurchase(context) != null;
	}
}
