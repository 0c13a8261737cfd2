// Stand-in for Tencent MTA stats (not served): custom events are counted on the device and logged.
package com.tencent.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;

public class StatService {

	public static void trackCustomEvent(Context context, String event, String... args) {
		SharedPreferences sp = context.getSharedPreferences("tencent_stat", Context.MODE_PRIVATE);
		sp.edit().putInt(event, sp.getInt(event, 0) + 1).commit();
		Log.i("StatService", event + " " + Arrays.toString(args));
	}
}
