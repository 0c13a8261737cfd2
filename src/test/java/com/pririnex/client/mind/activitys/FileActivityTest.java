/*
 * Drives the file browser from the home screen. Map files are made under the library and template
 * folders on external storage, and MainActivity is built. Rows are then tapped to follow the
 * intents they start into FileActivity and DisplayActivity. list idles the main looper and lays
 * out the rows; tap clicks the row of a named file and returns the next started intent. The
 * history test puts its own records in the static config database.
 */
package com.pririnex.client.mind.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.pririnex.client.db.DBConfig;
import com.pririnex.client.db.DataService;
import com.pririnex.client.mind.adapters.FileHolder;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mind.userdata.HistoryRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Browsing folders, the recently opened list and a new map from a template, as the home screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {
	/**
	 * The app's top folder on Robolectric's external storage, with the library 项目库 and the
	 * templates 模版库 under it.
	 */
	File root = new File(Environment.getExternalStorageDirectory(), "思维导图");

	/** the config database (history) is static: closed, so the next test opens its own */
	@After
	public void tearDown() {
		DBConfig.getDbConfig().close();
		DBConfig.setDbConfig(null);
	}

	static void map(File f) {
		f.getParentFile().mkdirs();
		// createMindFile writes a new map at the path, and what it returns is closed at once,
		// leaving the file for the activities to open.
		new MindManager().createMindFile(f).close();
	}

	static ListView list(Activity activity) {
		// Runs what the activity posted, such as loading the folder, before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Lays out the adapter's rows as child views so that getChildAt finds them.
		shadowOf(list).populateItems();
		return list;
	}

	/** taps the row showing that file and returns the activity it starts */
	static Intent tap(Activity activity, ListView list, String name) {
		// Checks every position but the last and clicks each row whose file has that name. If none
		// matches, nothing starts and the method returns null.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
			if (((FileHolder) list.getItemAtPosition(i)).getFile().getName().equals(name))
				shadowOf(list).performItemClick(i);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void folderRowsOpenFileActivityDownTheTree() {
		// 工作 holds a sub-folder 2024 and a map 计划.node, so its list gets one folder row and one
		// file row.
		map(new File(root, "项目库/工作/2024/总结.node"));
		map(new File(root, "项目库/工作/计划.node"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = tap(main, list(main), "工作");
		assertEquals(FileActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(new File(root, "项目库/工作").getAbsolutePath(), intent.getStringExtra("path"));

		FileActivity folder = Robolectric.buildActivity(FileActivity.class, intent).setup().get();
		// The folder's title is its path below the app's top folder.
		assertEquals("/项目库/工作", folder.getTitle().toString());
		ListView list = list(folder);
		// The count is 3 for two entries: the adapter has one more item than the folder holds, the
		// position tap leaves out.
		assertEquals(3, list.getCount());
		intent = tap(folder, list, "2024");
		assertEquals(new File(root, "项目库/工作/2024").getAbsolutePath(), intent.getStringExtra("path"));
		// A map row opens the editor through the OpenProject action, while folder rows open
		// FileActivity.
		intent = tap(folder, list, "计划.node");
		assertEquals(DisplayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("com.pririnex.client.mind.OpenProject", intent.getAction());
	}

	@Test
	public void historyListsRecentMapsNewestFirstAndOpensThemWithNoFileActions() {
		// a config database of this test's own
		DBConfig.setDbConfig(null);
		DBConfig.getDbConfig().setAppDB(null);
		// DataService is given the test application as its context before getConfigDB is used
		// below.
		DataService.context = RuntimeEnvironment.getApplication();
		String[] paths = { new File(root, "项目库/旧.node").getAbsolutePath(), new File(root, "项目库/新.node").getAbsolutePath() };
		for (int i = 0; i < 2; i++) {
			map(new File(paths[i]));
			// stored as DisplayActivity stores it
			HistoryRecord hr = new HistoryRecord(paths[i]);
			hr.setFile(null);
			// Creation times 1000 and 1001 make 新.node the newer record, so it must head the list.
			hr.setCreateTime(1000 + i);
			DataService.getConfigDB().store(hr);
		}
		// Committed before MainActivity is built, so the history list reads both records.
		DataService.getConfigDB().commit();

		// the left menu's entry
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.historyView).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The history entry opens FileActivity with a history extra.
		assertTrue(intent.hasExtra("history"));

		FileActivity history = Robolectric.buildActivity(FileActivity.class, intent).setup().get();
		assertEquals("历史记录", history.getTitle().toString());
		ListView list = list(history);
		assertEquals("新.node", ((FileHolder) list.getItemAtPosition(0)).getFile().getName());
		assertEquals("旧.node", ((FileHolder) list.getItemAtPosition(1)).getFile().getName());
		// none of the library's file actions: the list has no folder to act in
		android.view.Menu menu = shadowOf(history).getOptionsMenu();
		// The options menu may not exist at all; if it does, neither the new-map action nor the
		// select action may be on it.
		assertTrue(menu == null || menu.findItem(R.id.new_node_action) == null && menu.findItem(R.id.action) == null);
		// nor a select box on any row
		for (int i = 0; i < 2; i++)
			assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.action).getVisibility());
		// Tapping the older record opens its stored path in the editor.
		intent = tap(history, list, "旧.node");
		assertEquals(DisplayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(paths[0], intent.getStringExtra("path"));
	}

	@Test
	public void templateIsCopiedIntoTheLibraryAndOpened() throws Exception {
		map(new File(root, "项目库/计划.node"));
		map(new File(root, "模版库/读书笔记.node"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The item is chosen by id through onMenuItemSelected, as the options panel delivers it.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.new_node_from_template_action));
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The template picker is FileActivity opened on the 模版库 folder.
		assertEquals(new File(root, "模版库").getAbsolutePath(), intent.getStringExtra("path"));

		FileActivity templates = Robolectric.buildActivity(FileActivity.class, intent).setup().get();
		// Tapping a template starts nothing at once; a dialog asks for the copy's name first.
		assertNull(tap(templates, list(templates), "读书笔记.node"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The name offered is the template's name as a folder, then the template's name, an
		// underscore and today's date as yyyy-MM-dd.
		String name = "读书笔记/读书笔记_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(name, ((EditText) shadowOf(dialog).getView()).getText().toString());
		// Confirming copies the template into 项目库 under that name plus .node and opens the copy in
		// the editor.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File copy = new File(root, "项目库/" + name + ".node");
		intent = shadowOf(templates).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("com.pririnex.client.mind.OpenProject", intent.getAction());
		assertEquals(copy.getAbsolutePath(), intent.getStringExtra("path"));
		MindManager opened = new MindManager();
		opened.openMindFile(copy);
		// The copy keeps the template's project name, not the dated file name.
		assertEquals("读书笔记", opened.getProjectInfo().getName());
	}
}
