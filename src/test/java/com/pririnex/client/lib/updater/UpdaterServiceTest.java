/*
 * Runs UpdaterService's daily check against StandInBackend, which offers a chosen version code. An
 * offer of 81 must start UpdaterActivity with the backend's text and a download url carrying this
 * package name and the version code. An offer of 80 must start nothing and leave checkDay false.
 */
package com.pririnex.client.lib.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pririnex.backend.StandInBackend;
import com.pririnex.client.activitys.UpdaterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily update check against the backend stand-in: a newer version opens UpdaterActivity, an older one nothing. */
@RunWith(RobolectricTestRunner.class)
public class UpdaterServiceTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StandInBackend.start();
	}

	@After
	public void tearDown() {
		StandInBackend.stop();
	}

	/** runs the check and waits until its answer has been handled */
	private void check(UpdaterService service) throws Exception {
		// The answer is awaited by polling for updater_cache in the service's config, idling the
		// main looper between 50 ms sleeps for up to about five seconds.
		service.checkUpdaterEveryDay();
		for (int i = 0; i < 100 && service.getConfig().getString("updater_cache", null) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no answer from the backend", service.getConfig().getString("updater_cache", null));
	}

	@Test
	public void newerVersionOpensUpdater() throws Exception {
		// No file is given, since this test looks only at the offer, not the download.
		StandInBackend.setUpdate(81, "7.2", "修复问题", null);
		check(new UpdaterService(app));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(UpdaterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("修复问题", intent.getStringExtra("text"));
		// The query carries packageName before versionCode, and this exact comparison depends on
		// that order.
		assertEquals("http://127.0.0.1:18080/service/app/download?packageName=" + app.getPackageName() + "&versionCode=81",
				intent.getStringExtra("url"));
	}

	@Test
	public void sameOrOlderVersionOpensNothing() throws Exception {
		StandInBackend.setUpdate(80, "7.1", "当前版本", null);
		UpdaterService service = new UpdaterService(app);
		check(service);
		// An offer of 80 must not start any activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		// checked once a day only
		assertEquals(false, service.checkDay());
	}
}
