/*
 * Checks ProjectActivity's share and store actions. Sharing starts a chooser around a send intent
 * whose text ends with this package's name, and the store action starts a view intent on that same
 * link.
 */
package com.pririnex.client.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest {

	/**
	 * Gives ProjectActivity's UI hooks empty bodies, so only the share and store calls do any
	 * work.
	 */
	public static class HostActivity extends ProjectActivity {
		public void onUIBefroe() {
		}

		public void onInitUI() {
		}

		public void onUIAfter() {
		}
	}

	@Test
	public void shareSendsTheAppsLinkAndStoreOpensItsPage() {
		HostActivity a = Robolectric.buildActivity(HostActivity.class).setup().get();
		a.onApplicationShare(a);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String link = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(link, link.endsWith("packageName=" + a.getPackageName()));

		// The store intent's data must equal the shared text, so both actions must build the same
		// link.
		a.onApplicationStore(a);
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(link, market.getDataString());
	}
}
