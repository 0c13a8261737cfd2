/*
 * Plays a mind map as slides in PPTActivity and drives it from the screen and from a PC channel on
 * loopback port 8888 through ShadowLoopbackServer. The first test builds a map whose first item
 * has a memo, label, image, icon and a child, and whose second item has a telephone action. It
 * opens the map from the home screen, walks into a child and back, switches sheets and changes the
 * shown node over HTTP. After finish() it checks that the server stops accepting connections and
 * that the change is in the file. The other tests check that the guide opens alike from the
 * welcome dialog and the menu, and that a text-only request changes the text.
 */
package com.pririnex.client.mind.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.service.impl.ImageCache;

import com.pririnex.client.mind.actions.TelAction;
import com.pririnex.client.mind.adapters.FileHolder;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.BasicFile;
import com.pririnex.client.mind.model.Icon;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mind.services.SetupManager;
import com.pririnex.client.mobile.servers.ShadowLoopbackServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoopbackServer.class, instrumentedPackages = "com.pririnex.client.mobile.servers")
public class PPTActivityTest {


	// looks in the slide only: the left menu's sheet rows have a titleView too
	static View slide(PPTActivity a, int id) {
		return a.findViewById(R.id.fragment).findViewById(id);
	}

	/**
	 * Reads a TextView inside the slide fragment; an id naming another kind of view throws
	 * ClassCastException.
	 */
	static String text(PPTActivity a, int id) {
		return ((TextView) slide(a, id)).getText().toString();
	}

	/**
	 * Runs the tasks posted to the main looper, so work that clicks and loads post is done before
	 * asserting.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mapPlaysAsSlidesAndThePcChangesTheShownNode() throws Exception {
		ImageCache.init(RuntimeEnvironment.getApplication()); // as LoadingActivity does at start
		File lib = new File(Environment.getExternalStorageDirectory(), "思维导图/项目库");
		lib.mkdirs();
		File map = new File(lib, "计划.node");
		File png = new File(Environment.getExternalStorageDirectory(), "图.png");
		// A 4x4 PNG on storage serves as the item's image, which makes the slide's imageView
		// visible.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		MindManager mm = new MindManager();
		mm.createMindFile(map);
		// The first sheet's root node, then its six items.
		Node root = mm.loadChild(mm.findSheetList().get(0)).get(0);
		List<Node> items = mm.loadChild(root);
		Node item1 = items.get(0);
		item1.setMemo("备注");
		item1.setLabel("标签");
		item1.setImageURL(png.getAbsolutePath());
		// An icon refers to a stored BasicFile by id, so the file is saved first to get that id.
		BasicFile iconFile = (BasicFile) BasicFile.fromBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		mm.save(iconFile);
		Icon icon = new Icon();
		icon.setFileId(iconFile.getId());
		item1.setIcons(new ArrayList<Icon>());
		item1.getIcons().add(icon);
		// The item is saved once all its fields are set; the child is then created under it.
		mm.save(item1);
		mm.createNode(item1, "子 1");
		// The TelAction built on the second item makes its row show the contact name and an action
		// icon that dials 10086.
		new TelAction(items.get(1), null, "张三", "10086");
		mm.save(items.get(1));
		// The database is closed so that the activities below open the file themselves.
		mm.getFileDB().close();

		// the home screen's row: its play button, or selected and ppt_action
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		ListView files = (ListView) main.findViewById(R.id.listView);
		// populateItems lays out the ListView's rows so that getChildAt returns views.
		shadowOf(files).populateItems();
		assertEquals(map, ((FileHolder) files.getItemAtPosition(0)).getFile());
		files.getChildAt(0).findViewById(R.id.playAction).performClick();
		// The play button's intent and the one from selecting the row and choosing ppt_action must
		// name the same activity and carry the map's path.
		Intent intent = shadowOf(main).getNextStartedActivity();
		files.getChildAt(0).findViewById(R.id.action).performClick();
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.ppt_action));
		Intent fromMenu = shadowOf(main).getNextStartedActivity();
		assertEquals(intent.getComponent(), fromMenu.getComponent());
		assertEquals(map.getAbsolutePath(), fromMenu.getStringExtra("path"));
		PPTActivity a = Robolectric.buildActivity(PPTActivity.class, intent).setup().get();
		idle();
		assertEquals("白板 1", text(a, R.id.titleView));
		ViewGroup rows = (ViewGroup) slide(a, R.id.list);
		// One row for each of the root's six items.
		assertEquals(6, rows.getChildCount());
		assertEquals("张三", ((TextView) rows.getChildAt(1).findViewById(R.id.text)).getText().toString());

		// a child's action icon dials
		rows.getChildAt(1).findViewById(R.id.action).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		// a tap on a child opens its slide
		rows.getChildAt(0).performClick();
		idle();
		assertEquals("条目 1", text(a, R.id.titleView));
		assertEquals("白板 1", text(a, R.id.parentView));
		assertEquals("标签", text(a, R.id.labelView));
		assertEquals("备注", text(a, R.id.textView));
		// The image URL set on the item makes the image view visible.
		assertEquals(View.VISIBLE, slide(a, R.id.imageView).getVisibility());
		ViewGroup icons = (ViewGroup) slide(a, R.id.icons);
		assertEquals(1, icons.getChildCount());
		assertNotNull(((ImageView) icons.getChildAt(0)).getDrawable());
		ViewGroup children = (ViewGroup) slide(a, R.id.node);
		assertEquals("子 1", ((TextView) children.getChildAt(0).findViewById(R.id.text)).getText().toString());

		// the PC reads the shown slide and changes it
		JSONObject shown = new JSONObject(new String(ShadowLoopbackServer.get(8888, "/aa/a"), "UTF-8"));
		assertEquals("计划", shown.getString("title"));
		assertEquals("条目 1", shown.getString("text"));
		assertEquals("备注", shown.getString("memo"));
		// text and memo are URL-encoded; label and image are "+", an encoded space, and the stored
		// label comes back null after reopening.
		ShadowLoopbackServer.get(8888, "/node/add?text=%E6%96%B0&memo=%E8%AF%B4%E6%98%8E&label=+&image=+");
		idle();

		// Back returns from the child's slide to its parent's.
		a.onBackPressed();
		idle();
		assertEquals("白板 1", text(a, R.id.titleView));

		// the left menu switches sheet
		((ViewGroup) a.findViewById(R.id.sheetList)).getChildAt(1).performClick();
		idle();
		assertEquals("白板 2", text(a, R.id.titleView));
		// The PC channel follows the sheet switch and reports the new sheet's text.
		assertEquals("白板 2", new JSONObject(new String(ShadowLoopbackServer.get(8888, "/aa/a"), "UTF-8")).getString("text"));

		a.finish();
		// a connection may still get in while the closed server's accept returns
		for (int i = 0;; i++) {
			try {
				new Socket("127.0.0.1", ShadowLoopbackServer.port(8888)).close();
			} catch (ConnectException e) {
				break;
			}
			assertTrue("finish() leaves the server running", i < 20);
			Thread.sleep(100);
		}
		// A fresh MindManager reads the file, which shows the PC's change was saved and not only
		// displayed.
		MindManager reopened = new MindManager();
		reopened.openMindFile(map);
		Node changed = reopened.findNodeById(item1.getId());
		assertEquals("新", changed.getText());
		assertEquals("说明", changed.getMemo());
		assertEquals(null, changed.getLabel());
		reopened.getFileDB().close();
	}

	@Test
	public void guidePlaysFromTheWelcomeDialogAndTheMenu() throws Exception {
		ImageCache.init(RuntimeEnvironment.getApplication());
		// the guide as the first run unpacks it from template.zip
		new File(Environment.getExternalStorageDirectory(), "思维导图/模版库/__v4").mkdirs();
		// setupFolder lays out the library with the __v4 folder already present, so the guide can
		// be played.
		SetupManager.getService(RuntimeEnvironment.getApplication()).setupFolder();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent fromWelcome = shadowOf(main).getNextStartedActivity();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.guid_action));
		Intent fromMenu = shadowOf(main).getNextStartedActivity();
		// The menu and the welcome dialog start the same activity with the same path.
		assertEquals(fromWelcome.getComponent(), fromMenu.getComponent());
		assertEquals(fromWelcome.getStringExtra("path"), fromMenu.getStringExtra("path"));

		PPTActivity a = Robolectric.buildActivity(PPTActivity.class, fromMenu).setup().get();
		idle();
		// The activity's title is the guide map's name.
		assertEquals("1.《极品思维导图》使用指南", a.getTitle().toString());
		String first = text(a, R.id.titleView);
		ViewGroup rows = (ViewGroup) slide(a, R.id.list);
		assertTrue(rows.getChildCount() > 0);
		String child = ((TextView) rows.getChildAt(0).findViewById(R.id.text)).getText().toString();
		rows.getChildAt(0).performClick();
		idle();
		// Opening the first row makes its text the title and the former title the parent line.
		assertEquals(child, text(a, R.id.titleView));
		assertEquals(first, text(a, R.id.parentView));
		a.onBackPressed();
		idle();
		assertEquals(first, text(a, R.id.titleView));
		a.finish();
	}

	@Test
	public void thePcChangesOnlyTheTextOfTheShownNode() throws Exception {
		ImageCache.init(RuntimeEnvironment.getApplication());
		File lib = new File(Environment.getExternalStorageDirectory(), "思维导图/项目库");
		lib.mkdirs();
		File map = new File(lib, "计划.node");
		MindManager mm = new MindManager();
		mm.createMindFile(map);
		mm.getFileDB().close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPTActivity.class);
		intent.putExtra("path", map.getAbsolutePath());
		// The powerpoint extra is set to true; no assertion depends on its effect.
		intent.putExtra("powerpoint", true);
		PPTActivity a = Robolectric.buildActivity(PPTActivity.class, intent).setup().get();
		idle();
		// a request with the text alone, without memo, label and image
		ShadowLoopbackServer.get(8888, "/node/add?text=%E6%96%B0");
		idle();
		// Only the shown text is checked back through /aa/a.
		assertEquals("新", new JSONObject(new String(ShadowLoopbackServer.get(8888, "/aa/a"), "UTF-8")).getString("text"));
		a.finish();
	}
}
