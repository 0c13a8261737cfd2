/*
 * Registers for push, delivers a message with a title and a text through the push manager, then
 * idles the main looper before checking that a notification carries the message text.
 */
package com.pririnex.client.mind.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed message reaches MessageService through the receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	@Test
	public void pushedMessageBecomesNotification() {
		Application app = RuntimeEnvironment.getApplication();
		XGPushManager.registerPush(app);
		XGPushManager.deliver(app, "新消息", "模版库已更新");
		// The notification is looked for only after the main looper has run its queued work.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification posted; an IndexOutOfBoundsException here means none was posted.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("模版库已更新", shadowOf(n).getContentText());
	}
}
