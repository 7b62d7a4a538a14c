/*
 * Fetches the advertising ID from Google Play services on a background thread and saves it in
 * shared preferences under PREFERENCE_KEY_ADVERTISING_ID. run calls processAdvertisingId, which
 * asks fetchAdvertisingId for the ID and writes it only when the result is non-null. A failed
 * lookup therefore leaves any earlier stored value in place. The caller must start the thread,
 * because the lookup blocks.
 */
package com.belsavik.telecom.zawajcom.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.myapp.base.utils.MySharedPreferences;

import java.io.IOException;

public class AdvertisingIdThread extends Thread {
    private static final String TAG = AdvertisingIdThread.class.getSimpleName();

    private Context mContext;

    public AdvertisingIdThread(Context context) {
        // Keeps only the application context, so the thread holds no reference to a short-lived
        // component such as an Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        // No Runnable was passed to the constructor, so Thread.run does nothing here and the real
        // work is the next call.
        super.run();
        processAdvertisingId();
    }

    private void processAdvertisingId() {
        String advertisingId = fetchAdvertisingId();
        if (advertisingId != null) {
            new MySharedPreferences(mContext).SetStringPreferences(Constants.PREFERENCE_KEY_ADVERTISING_ID, advertisingId);
            Log.i(TAG, "AdvertisingId: " + advertisingId);
        } else {
            Log.e(TAG, "Couldn't fetch AdvertisingId (null)");
        }
    }

    /**
     * Returns null when Info is null or when any of the three caught exceptions occurs, and each
     * exception is logged.
     */
    private String fetchAdvertisingId() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            if (adInfo != null) {
                return adInfo.getId();
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException");
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, "GooglePlayServicesNotAvailableException");
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(TAG, "GooglePlayServicesRepairableException");
            e.printStackTrace();
        }
        return null;
    }
}
