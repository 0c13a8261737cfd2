/*
 * Logs in through UserService against StandInBackend set to ask for the updater page, with a uuid
 * already in the public_config preferences. It waits for tokenId to appear in those preferences.
 * It then advances the main looper three seconds and expects AppConfigActivity to start with the
 * info page url.
 */
package com.pririnex.client.lib.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pririnex.backend.StandInBackend;
import com.pririnex.client.pay.AppConfigActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** Login as LoadingActivity runs it against the backend stand-in: the tokenId is stored; a reply with "updater" opens the config page. */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {
	@After
	public void tearDown() {
		StandInBackend.stop();
	}

	@Test
	public void loginStoresTokenAndOpensConfigPage() throws Exception {
		// The backend is started inside the test, so tearDown only stops it.
		StandInBackend.start();
		StandInBackend.setUpdaterPage(true);
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences sp = app.getSharedPreferences("public_config", Context.MODE_WORLD_READABLE);
		// The uuid goes into the same preferences file the login later stores tokenId in.
		sp.edit().putString("uuid", "device-1").commit();
		new UserService(app).requestLogin();
		for (int i = 0; i < 100 && sp.getString("tokenId", null) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(sp.getString("tokenId", null));
		// idleFor runs tasks scheduled up to three seconds ahead, so a delayed start of the config
		// page has run before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AppConfigActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/user/app/index?info=true", intent.getStringExtra("url"));
	}
}
