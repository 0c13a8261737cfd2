// Stand-in for Tencent XG push's config (not served): the token that registration made for this device.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static boolean debug;

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}

	/** the device token, null before registerPush */
	public static String getToken(Context context) {
		return XGPushManager.prefs(context).getString("token", null);
	}
}
