/*
 * Checks the home screen, building a fresh MainActivity for each test after the image cache is set
 * up. The tests cover the welcome dialog shown once per app version, the right panel's help text,
 * and the back key opening the side menu, whose exit entry finishes the activity. They also cover
 * sharing a screenshot through a chooser, and the About and purchase dialogs reached from the
 * options menu.
 */
package com.pririnex.client.mind.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.pririnex.client.mind.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import cn.trinea.android.common.service.impl.ImageCache;

import pririnex.io.FileUtils;

/** The home screen's panels, welcome dialog and back key; its menu's share, About and purchase page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	MainActivity main;

	@Before
	public void setUp() {
		// as LoadingActivity leaves it
		ImageCache.init(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs what onCreate posted, so the welcome dialog and the panels are in place before each
		// test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void welcomeHelpPanelAndBackToTheMenu() throws Exception {
		assertEquals("新手入门", shadowOf(latest()).getTitle().toString());
		// Closing the welcome dialog with the negative button records it as seen for this app
		// version.
		latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The default of true makes the check fail if the key was never written.
		assertFalse(main.getSharedPreferences("config", 1).getBoolean("welcome_" + main.getString(R.string.app_version), true));
		// Forgetting the last dialog lets the null check below show that the second MainActivity
		// opened none.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// enable_pay is 0: the right panel shows help.txt
		TextView help = (TextView) main.findViewById(R.id.menu_frame_two).findViewById(R.id.textView1);
		assertEquals(FileUtils.loadAssets(main, "help.txt"), help.getText().toString());

		// Back does not leave the home screen; it opens the side menu, whose exit entry then
		// finishes the activity.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSlidingMenu().isOneMenuShowing());
		main.findViewById(R.id.exitView).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void shareTheAppWithAScreenshot() throws Exception {
		// Sharing starts a chooser around an ACTION_SEND of an image; the streamed file must
		// decode as a bitmap as wide as the screen.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.about_share_action));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream Uri's path is read as a local file path.
		File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		byte[] jpeg = Files.readAllBytes(shot.toPath());
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertNotNull(bitmap);
		assertEquals(main.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
	}

	@Test
	public void aboutAndPurchasePage() {
		assertEquals("关于", shadowOf(main).getOptionsMenu().findItem(R.id.about_me_action).getTitle().toString());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.about_me_action));
		// About opens a dialog titled with the app's name and carrying a custom view.
		assertEquals("极品思维导图", shadowOf(latest()).getTitle().toString());
		assertNotNull(shadowOf(latest()).getView());

		main.onOptionsItemSelected(new RoboMenuItem(R.id.about_help_action));
		// The help action's dialog reports the unpaid state, with a message starting 未购买.
		assertTrue(shadowOf(latest()).getMessage().toString().startsWith("未购买"));
	}
}
