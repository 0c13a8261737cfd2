/*
 * Drives the map screen's action panel under Robolectric to check that phone, SMS and application
 * actions are attached to a node, start the expected intent when the node is tapped, and are
 * removed again. Each test gets a fresh MapScreen from open(), selects a node by index and opens
 * the action tab with menu. It then either fills a dialog through input or picks from the
 * application grid. run goes back to the map, taps a view on the node and takes the next started
 * activity from the shadow Application, so each run call reads the intent its own tap started.
 */
package com.pririnex.client.mind.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pririnex.client.mind.actions.ApplicationAction;
import com.pririnex.client.mind.actions.SMSAction;
import com.pririnex.client.mind.actions.TelAction;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.services.MindManager;

import com.pririnex.client.mind.activitys.Editor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NodeActionFragmentTest {
	/**
	 * Replaced by a new MapScreen before every test.
	 */
	MapScreen s;
	Application app;

	@Before
	public void open() {
		s = new MapScreen();
		// The application whose shadow records started activities, which run reads.
		app = RuntimeEnvironment.getApplication();
	}

	/** fills the phone or SMS dialog that the action panel opens */
	void input(int button, String number, String sms) {
		s.activity.findViewById(button).performClick();
		// Lets the queued work from the click finish, so the dialog exists before
		// getLatestAlertDialog reads it.
		MapScreen.idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.numberInput)).setText(number);
		// Null stands for the phone dialog, so the SMS field is only filled for the SMS button.
		if (sms != null)
			((TextView) d.findViewById(R.id.smsInput)).setText(sms);
		// Confirming with the positive button is what stores the action; idling afterwards lets
		// that finish before the caller asserts.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MapScreen.idle();
	}

	/** closes the right menu and taps the view on the node in the map */
	Intent run(NodeHolder h, int view) {
		// The right menu covers the map, so it is closed and idled before the node's view is
		// tapped.
		s.activity.showContent();
		MapScreen.idle();
		h.view().findViewById(view).performClick();
		MapScreen.idle();
		// Null if the tap started no activity, which would make the callers' getAction throw
		// NullPointerException.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void phoneAndSmsActionsAreAttachedRunAndRemoved() throws Exception {
		NodeHolder h = s.select(2);
		Node node = h.getNode();
		s.menu(R.id.tab_action);
		input(R.id.action_tel, "10086", null);
		assertEquals("10086", ((TelAction) s.stored(node).getAction()).getNumber());
		// The phone action leaves the node's text as it was; the application action in the other
		// test replaces it with the app's label.
		assertEquals("条目 3", node.getText());
		assertEquals(View.VISIBLE, s.preview(R.id.action).getVisibility());
		Editor.shot(s.activity, "config_action_tel");
		Intent dial = run(h, R.id.action);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		// Selected again because run closed the menu; the SMS action replaces the phone action on
		// the same node, and its message is kept as the node's memo, which the intent carries as
		// sms_body.
		s.select(2);
		s.menu(R.id.tab_action);
		input(R.id.action_sms, "10010", "晚上见");
		assertEquals("晚上见", s.stored(node).getMemo());
		Intent sms = run(h, R.id.action);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10010", sms.getDataString());
		assertEquals("晚上见", sms.getStringExtra("sms_body"));

		s.select(2);
		s.menu(R.id.tab_action);
		// Tapping the action icon in the preview clears the action; the map then hides its action
		// view, and reopening the file shows the removal was kept.
		s.preview(R.id.action).performClick();
		assertNull(s.stored(node).getAction());
		s.activity.showContent();
		MapScreen.idle();
		assertEquals(View.GONE, h.view().findViewById(R.id.action).getVisibility());
		assertNull(s.reopen(node).getAction());
	}

	@Test
	public void applicationActionLaunchesTheAppOrItsMarketPage() throws Exception {
		// Registers a fake installed package with a launcher activity, so the application list
		// offers it and launching resolves to main.
		String pkg = "com.example.notes";
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = "便签";
		pm.installPackage(pi);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);

		NodeHolder h = s.select(3);
		Node node = h.getNode();
		s.menu(R.id.tab_action);
		s.activity.findViewById(R.id.action_app).performClick();
		MapScreen.idle();
		ApplicationListFragment list = (ApplicationListFragment) s.activity.getSupportFragmentManager()
				.findFragmentByTag("application");
		GridView grid = list.gridView;
		// Finds the package's position in the list; the loop has no bound, so it throws
		// IndexOutOfBoundsException if the package is not listed.
		int pos = 0;
		while (!list.applist.get(pos).packageName.equals(pkg))
			pos++;
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		MapScreen.idle();

		Node stored = s.stored(node);
		assertEquals(pkg, ((ApplicationAction) stored.getAction()).getPackageName());
		// Choosing an app sets the node's text to the app's label and stores the app's picture as
		// a file the node refers to by image id.
		assertEquals("便签", stored.getText());
		assertNotNull(MindManager.getService().loadFile(stored.getImageId()));
		assertEquals(View.VISIBLE, s.preview(R.id.imageView).getVisibility());
		Editor.shot(s.activity, "config_action_app");

		Intent start = run(h, R.id.imageView);
		assertEquals(main, start.getComponent());

		// With the package gone, the same tap falls back to a VIEW intent; only the end of its
		// data is checked, so the test does not depend on the rest of the address.
		pm.removePackage(pkg);
		Intent market = run(h, R.id.imageView);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().endsWith("packageName=" + pkg));

		// tapping the app's picture in the preview removes the action and the picture
		s.select(3);
		s.menu(R.id.tab_action);
		s.preview(R.id.imageView).performClick();
		assertNull(s.stored(node).getAction());
		assertNull(s.stored(node).getImageId());
		assertEquals(View.GONE, s.preview(R.id.imageView).getVisibility());
	}
}
