/*
 * Checks that MenuPanelView reports STATE_CLOSE, read through a fresh instance, after its icon
 * button is clicked in an app whose target SDK makes world-readable preferences throw.
 */
package com.pririnex.client.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuPanelViewTest {

	@Test
	public void closedPanelStaysClosedWhereWorldReadablePreferencesAreRefused() {
		Application app = RuntimeEnvironment.getApplication();
		// an app that targets Android 7 or later gets a SecurityException for MODE_WORLD_READABLE
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		new MenuPanelView(app).iconButton.performClick();
		// A second instance reads its state anew, so this shows whether the click left any state
		// behind.
		assertEquals(MenuPanelView.STATE_CLOSE, new MenuPanelView(app).getStatus());
	}
}
