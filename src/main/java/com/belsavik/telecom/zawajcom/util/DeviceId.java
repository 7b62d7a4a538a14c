/*
 * Returns a per-install device identifier and caches it in a static field after the first call.
 * The first call reads PREFERENCE_KEY_UDID, and if nothing is stored it builds a random UUID plus
 * "-" plus SystemClock.elapsedRealtimeNanos() and saves it. Later calls return the cached value
 * without touching the context.
 */
package com.belsavik.telecom.zawajcom.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.myapp.base.utils.MySharedPreferences;

import java.util.UUID;

public class DeviceId {

    private static final String TAG = DeviceId.class.getSimpleName();

    private static String uuid;

    public static String getDeviceId(Context context) {

        if (uuid == null) {
            MySharedPreferences sharedPreferences = new MySharedPreferences(context);
            uuid = sharedPreferences.GetStringPreferences(Constants.PREFERENCE_KEY_UDID, null);

            if (uuid == null) {
                uuid = UUID.randomUUID().toString() + "-" + SystemClock.elapsedRealtimeNanos();

                sharedPreferences.SetStringPreferences(Constants.PREFERENCE_KEY_UDID, uuid);
            }

            Log.i(TAG, uuid);
        }

        return uuid;

    }
}
