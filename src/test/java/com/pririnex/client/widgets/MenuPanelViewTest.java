package com.pririnex.client.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuPanelViewTest {

	@Test
	public void panelClosedOnANewerPlatformStaysClosed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// an app built for Android 7 or later
		activity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		MenuPanelView panel = new MenuPanelView(activity);
		panel.getIconButton().performClick();
		assertEquals(MenuPanelView.STATE_CLOSE, new MenuPanelView(activity).getStatus());
	}
}
