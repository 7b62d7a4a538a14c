package com.belsavik.telecom.zawajcom.vending.billing;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import java.util.UUID;

/**
 * Builds an identifier string by joining a random UUID, elapsed realtime in nanoseconds, available
 * memory in bytes and battery level with dashes, for example "<uuid>-123456789-2147483648-85".
 */
public class UniqueId
{
	/**
	 * creates Unique id
	 */

	public static String getUniqueId(Context context)
	{
		String id = UUID.randomUUID().toString() + "-" + SystemClock.elapsedRealtimeNanos() + "-" + getAvailableMemory(context)
				+ "-" + getBatteryPercentage(context);
		return id;
	}

	public static int getBatteryPercentage(Context context)
	{
		// A null receiver registers nothing and returns the last sticky battery broadcast, or null
		// when there is none, which yields 0.
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if(batteryIntent == null)
			return 0;
		return batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	}

	public static long getAvailableMemory(Context context)
	{
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Reports 0 when the activity service is unavailable.
		if(activityManager == null)
			return 0;
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}
}
