/*
 * Drives the application, document and module list widgets inside Robolectric against a local HTTP
 * backend on port 18080. Each test either registers data through the backend's URLs or hands JSON
 * straight to a view. It then attaches the view to the activity, waits for rows, and checks row
 * texts and what a tap or a menu pick starts. setUp and tearDown start and stop the backend around
 * every test. Apps that a test expects to launch are first registered in the activity's shadow
 * package manager with install.
 */
package com.pririnex.client.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.trinea.android.common.service.impl.ImageCache;

import com.pririnex.backend.StandInBackend;
import com.pririnex.client.lib.updater.ApplicationService;
import com.pririnex.client.lib.updater.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list views ask the backend stand-in, show its answer as rows, and a tap opens the doc page or the app. */
@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {
	/**
	 * Rebuilt in every setUp; it is the views' context, the owner of the package manager that
	 * install fills, and the recorder of started intents.
	 */
	Activity activity;

	@Before
	public void setUp() throws Exception {
		// Started before the activity and any view exist, since the list views fetch their rows
		// from this server.
		StandInBackend.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Needs a context, so it follows the activity's creation; it runs before any list view is
		// built.
		ImageCache.init(activity.getApplicationContext());
	}

	@After
	public void tearDown() {
		StandInBackend.stop();
		// Only moduleListPutsRowsBeyondMaxInTheMoreMenu sets this property; clearing it keeps real
		// spinner selection from carrying over into later tests in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Asserts an HTTP 200 answer, then reads the whole body as one token: the \A delimiter matches
	 * only at the start of input, so Scanner returns everything, and an empty body makes next()
	 * throw.
	 */
	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * Rows arrive after a reply is posted to the main thread, so this polls: up to 100 rounds of a
	 * 50 ms sleep and a main looper idle, about 5 s in all, stopping as soon as one child exists.
	 * On timeout it returns quietly and leaves the following count assertion to fail.
	 */
	void waitForRows(MenuList list) throws InterruptedException {
		for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Throws if the row has no view with that id or if that view is not a TextView.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** installs packageName with a launcher activity packageName.Main */
	void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
		// The installed package alone has no launchable activity; this entry is what a query for
		// the package's MAIN/LAUNCHER activity resolves to, naming packageName.Main.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
	}

	@Test
	public void applicationListShowsLinkedAppsAndStartsAnInstalledOne() throws Exception {
		// Read from the app's resources so the registered apps carry the group the view asks for.
		String group = activity.getString(R.string.package_group);
		get("http://127.0.0.1:18080/user/app/login?userId=u1&packageName=org.example.notes&versionName=2.1&packageGroup=" + group);
		get("http://127.0.0.1:18080/user/app/login?userId=u1&packageName=org.example.draw&versionName=1.0&packageGroup=" + group);
		// Only notes is installed, so the two rows differ: notes shows its registered version 2.1,
		// and draw shows the download prompt.
		install("org.example.notes");

		ApplicationListView list = new ApplicationListView(activity);
		activity.setContentView(list);
		waitForRows(list);

		// One row per registered app, in registration order: notes first, draw second.
		assertEquals(2, list.getChildCount());
		View notes = list.getChildAt(0);
		assertEquals("org.example.notes", text(notes, R.id.titleView));
		assertEquals("版本 2.1", text(notes, R.id.memoView));
		assertEquals("org.example.draw", text(list.getChildAt(1), R.id.titleView));
		assertEquals("点击下载", text(list.getChildAt(1), R.id.memoView));

		// the row's "line" view is its click target (MenuList gives it the row index as id)
		((ViewGroup) notes).getChildAt(0).performClick();
		// Pops the intent the tap started; notes resolves through the launcher entry that install
		// added.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("org.example.notes.Main", started.getComponent().getClassName());
		// The tap also hides the row's new marker and records notes as read in the view's service.
		assertEquals(View.GONE, notes.findViewById(R.id.icon_new).getVisibility());
		assertTrue(list.service.isHasRead("org.example.notes"));
	}

	@Test
	public void documentListShowsTheCategoryAndOpensTheDocPage() throws Exception {
		// Two documents in two categories; only one of them becomes a row.
		StandInBackend.addDocument("新手入门", "第一张导图", "<p>从中心主题开始</p>");
		StandInBackend.addDocument("高级", "幻灯片", "<p>PPT</p>");

		DocumentListView list = new DocumentListView(activity);
		activity.setContentView(list);
		waitForRows(list);

		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("第一张导图", text(row, R.id.titleView));
		// An unopened document shows the new marker, and the marker is hidden once the row is
		// tapped.
		assertEquals(View.VISIBLE, row.findViewById(R.id.icon_new).getVisibility());

		((ViewGroup) row).getChildAt(0).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The intent's data is a URL on the backend, and fetching it returns the document's HTML
		// body.
		assertTrue(get(view.getData().toString()).contains("从中心主题开始"));
		assertEquals(View.GONE, row.findViewById(R.id.icon_new).getVisibility());
	}

	@Test
	public void moduleListPutsRowsBeyondMaxInTheMoreMenu() throws Exception {
		String group = activity.getString(R.string.package_group);
		// Registers six apps, org.example.app0 to app5, in this order; only app4, the first app
		// past the four rows, is installed.
		for (int i = 0; i < 6; i++)
			get("http://127.0.0.1:18080/user/app/login?userId=u1&versionName=1.0&packageGroup=" + group + "&packageName=org.example.app" + i);
		install("org.example.app4");
		final ModuleListView list = new ModuleListView(activity);
		activity.setContentView(list);
		// a host fills it with the app list
		new ApplicationService(activity) {
			@Override
			public void onJsonBack(JSONObject json) {
				super.onJsonBack(json);
				list.setData(json);
			}
		}.requestApplication();
		waitForRows(list);

		// 4 rows and the "more" menu holding the other 2
		assertEquals(5, list.getChildCount());
		// Children 0 to 3 are the rows for app0 to app3, and child 4 is the more menu.
		assertEquals("org.example.app3", text(list.getChildAt(3), R.id.titleView));
		Spinner more = list.getMoreMenu();
		// Three entries for two overflowing apps: position 0 is an extra entry, so app4 sits at 1
		// and app5 at 2.
		assertEquals(3, more.getAdapter().getCount());
		// the spinner picks as on a device: the listener gets the row view after layout
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Idling before the pick lets layout run; idling after it delivers the selection to the
		// listener.
		shadowOf(Looper.getMainLooper()).idle();
		more.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("org.example.app4.Main", started.getComponent().getClassName());
		// After a pick, the menu returns to position 0.
		assertEquals(0, more.getSelectedItemPosition());
	}

	/**
	 * Builds the reply shape that setData reads, a data array of icon, name and packageName
	 * objects, without the network; for example, apps(2) gives app0 and app1.
	 */
	static JSONObject apps(int n) throws Exception {
		JSONObject data = new JSONObject().put("data", new org.json.JSONArray());
		for (int i = 0; i < n; i++)
			data.getJSONArray("data").put(new JSONObject().put("icon", "").put("name", "应用" + i).put("packageName", "org.example.app" + i));
		return data;
	}

	@Test
	public void oneItemMoreThanMaxGoesInTheMoreMenu() throws Exception {
		ModuleListView list = new ModuleListView(activity);
		// setData fills rows at once, so no waiting is needed: five apps make four rows plus the
		// menu, which holds the one extra app and its position 0 entry.
		list.setData(apps(5));
		assertEquals(5, list.getChildCount());
		assertEquals(2, list.getMoreMenu().getAdapter().getCount());
	}

	@Test
	public void replyThatFailsToReadKeepsTheRowsClickable() throws Exception {
		install("org.example.app1");
		ModuleListView list = new ModuleListView(activity);
		// Two good rows first; app1, in row 1, is the installed one.
		list.setData(apps(2));
		// a later reply whose second entry is no object
		list.setData(new JSONObject().put("data", new org.json.JSONArray().put(apps(1).getJSONArray("data").get(0)).put("x")));
		// After the half-readable reply there are still two children, and row 1 still launches
		// app1.
		assertEquals(2, list.getChildCount());
		((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();
		assertEquals("org.example.app1.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
