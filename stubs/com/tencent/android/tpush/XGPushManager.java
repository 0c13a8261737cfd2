// Stand-in for Tencent XG push (not served): registration and tags kept on the device; deliver() brings a message to the app's push receiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {

	/** the broadcast that carries a pushed message; the app's MessageReceiver listens for it */
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
	}

	/** makes this device's token once */
	public static void registerPush(Context context) {
		SharedPreferences sp = prefs(context);
		if (sp.getString("token", null) == null)
			sp.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
	}

	public static void setTag(Context context, String tag) {
		Set<String> tags = new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
		tags.add(tag);
		prefs(context).edit().putStringSet("tags", tags).commit();
	}

	/** what the push server does: sends a message to the registered app on this device */
	public static void deliver(Context context, String title, String content) {
		if (XGPushConfig.getToken(context) == null)
			return;
		Intent intent = new Intent(ACTION_PUSH_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		context.sendBroadcast(intent);
	}
}
