/*
 * Drives StartActivity and reads the preferences it writes. The first test builds two activities
 * and counts onFirstStart calls. The second checks that a start still stores the UUID when the
 * target SDK is N. The hosts leave every other hook empty.
 */
package com.pririnex.client.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** StartActivity counts starts; the first one gets a UUID and runs onFirstStart, later ones keep it. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	/**
	 * Static because each buildActivity makes a new HostActivity, and the count must span both
	 * starts.
	 */
	static int firstStarts;

	public static class HostActivity extends StartActivity {
		public void onInitApplicationResource(Context context, int startTimes) {
		}

		public void onStartMainActivity(Context context) {
		}

		public void onFirstStart(Context context) {
			firstStarts++;
		}

		public void onUIBefroe() {
		}

		public void onInitUI() {
		}

		public void onUIAfter() {
		}

		public void doBundle(Context context, Bundle bundle) {
		}
	}

	@Test
	public void firstStartRunsOnce() {
		HostActivity first = Robolectric.buildActivity(HostActivity.class).setup().get();
		SharedPreferences sp = first.getSharedPreferences(IStartActivity.APPLICATION, Context.MODE_WORLD_READABLE);
		String uuid = sp.getString(IStartActivity.UUID, null);
		assertNotNull(uuid);
		// A second start on the same preferences must raise START_TIMES to 2 without running
		// onFirstStart again or replacing the UUID.
		Robolectric.buildActivity(HostActivity.class).setup();
		assertEquals(1, firstStarts);
		assertEquals(2, sp.getInt(IStartActivity.START_TIMES, 0));
		assertEquals(uuid, sp.getString(IStartActivity.UUID, null));
	}

	/** leaves firstStarts to firstStartRunsOnce */
	public static class OtherHostActivity extends HostActivity {
		public void onFirstStart(Context context) {
		}
	}

	@Test
	public void startsWhereWorldReadablePreferencesAreRefused() {
		// an app that targets Android 7 or later gets a SecurityException for MODE_WORLD_READABLE
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		HostActivity first = Robolectric.buildActivity(OtherHostActivity.class).setup().get();
		// Reads with MODE_PRIVATE, since under this target the world-readable mode would itself
		// throw.
		assertNotNull(first.getSharedPreferences(IStartActivity.APPLICATION, Context.MODE_PRIVATE).getString(IStartActivity.UUID, null));
	}
}
