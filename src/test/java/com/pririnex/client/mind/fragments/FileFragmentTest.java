/*
 * Builds a project library in setUp and drives MainActivity's file list over it with the options
 * menu and dialogs. The library holds a map inside a folder, an empty folder and a map last opened
 * and left in DisplayActivity. The helpers read row names, tap a row's action icon, pick menu
 * items and answer the latest dialog. tearDown closes the static config database, so each test
 * opens its own.
 */
package com.pririnex.client.mind.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pririnex.client.db.DBConfig;
import com.pririnex.client.mind.activitys.DisplayActivity;
import com.pririnex.client.mind.activitys.MainActivity;
import com.pririnex.client.mind.adapters.FileHolder;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.services.MindManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Managing the project library from the home screen: select rows, new folder, rename, delete, edit, new map. */
@RunWith(RobolectricTestRunner.class)
public class FileFragmentTest {
	/**
	 * The fields are set anew in setUp for each test.
	 */
	File lib;
	MainActivity main;
	ListView list;

	@Before
	public void setUp() {
		lib = new File(Environment.getExternalStorageDirectory(), "思维导图/项目库");
		new File(lib, "空目录").mkdirs();
		// A map inside a folder, which makes that folder non-empty for the delete check.
		map(new File(lib, "旅行/行程.node"));
		// a map the editor has been left on: its row shows the counts stored then
		map(new File(lib, "计划.node"));
		Intent open = new Intent("com.pririnex.client.mind.OpenProject").putExtra("path", new File(lib, "计划.node").getAbsolutePath());
		// The editor runs for one second of looper time before finish, so delayed work in it gets
		// done.
		DisplayActivity editor = Robolectric.buildActivity(DisplayActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		editor.finish();
		// MainActivity is built after the editor closes, so its list reads the files as they now
		// are.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) main.findViewById(R.id.listView);
	}

	/** the config database (history) is static: closed, so the next test opens its own */
	@After
	public void tearDown() {
		DBConfig.getDbConfig().close();
		DBConfig.setDbConfig(null);
	}

	/**
	 * Makes the parent folders, then a new map, closing what createMindFile returns so the file is
	 * not held open.
	 */
	static void map(File f) {
		f.getParentFile().mkdirs();
		new MindManager().createMindFile(f).close();
	}

	/** the rows' names, maps first, folders sorted (the file system gives them in any order) */
	String rows() {
		List<String> maps = new ArrayList<String>(), dirs = new ArrayList<String>();
		// The loop leaves out the adapter's last item.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			File f = ((FileHolder) list.getAdapter().getItem(i)).getFile();
			(f.isDirectory() ? dirs : maps).add(f.getName());
		}
		Collections.sort(dirs);
		maps.addAll(dirs);
		return String.join(" ", maps);
	}

	/** taps the action icon of the named row */
	void select(String name) {
		shadowOf(list).populateItems();
		// Each row with that name is tapped. Child index equals item index only while every row is
		// laid out, hence populateItems first.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
			if (((FileHolder) list.getItemAtPosition(i)).getFile().getName().equals(name))
				list.getChildAt(i).findViewById(R.id.action).performClick();
	}

	/** the date, size and counts line of the named row as shown */
	String counts(String name) {
		// Returns null when no shown row has that name.
		for (int i = 0; i < list.getChildCount(); i++)
			if (name.equals(((FileHolder) list.getItemAtPosition(i)).getFile().getName()))
				return ((TextView) list.getChildAt(i).findViewById(R.id.dateView)).getText().toString();
		return null;
	}

	/**
	 * Hands a fake item to MainActivity as an options-panel selection.
	 */
	void menu(int id) {
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
	}

	/** types into the latest dialog's field and presses its positive button */
	static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null text skips typing and only confirms.
		if (text != null)
			((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void selectRenameDeleteAndEdit() {
		assertEquals("计划.node 旅行 空目录", rows());
		Menu options = shadowOf(main).getOptionsMenu();
		select("计划.node");
		// A selected map's row ends with its resource-file count.
		assertTrue(counts("计划.node"), counts("计划.node").endsWith("个资源文件 "));
		// Selecting a map shows the edit and action items.
		assertTrue(options.findItem(R.id.edit_action).isVisible());
		assertTrue(options.findItem(R.id.action).isVisible());
		menu(R.id.edit_action);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("com.pririnex.client.mind.OpenProject", edit.getAction());
		assertEquals(new File(lib, "计划.node").getAbsolutePath(), edit.getStringExtra("path"));

		menu(R.id.rename_action);
		// The rename dialog offers the name without .node.
		assertEquals("计划", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		answer("年度计划");
		assertEquals("年度计划.node 旅行 空目录", rows());
		// The action item is hidden once the rename is done.
		assertFalse(options.findItem(R.id.action).isVisible());

		// a folder with a map in it stays; the empty one and the map go
		select("年度计划.node");
		select("旅行");
		select("空目录");
		// One delete acts on all three selections: the non-empty folder is refused with a toast
		// and stays, while the other two are removed.
		menu(R.id.delete_action);
		assertEquals("不能删除非空目录", ShadowToast.getTextOfLatestToast());
		assertEquals("行程.node 旅行", rows());
		assertTrue(new File(lib, "旅行/行程.node").exists());
		assertFalse(new File(lib, "空目录").exists());
		assertFalse(new File(lib, "年度计划.node").exists());
	}

	@Test
	public void newFolderAndNewMap() {
		menu(R.id.new_dir_action);
		answer("工作");
		assertTrue(new File(lib, "工作").isDirectory());
		assertEquals("计划.node 工作 旅行 空目录", rows());

		menu(R.id.new_node_action);
		// A blank name is refused with a toast.
		answer(" ");
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		menu(R.id.new_node_action);
		// A named map is created in the library and opened in DisplayActivity with the
		// CreateProject action.
		answer("周报");
		File created = new File(lib, "周报.node");
		assertTrue(created.isFile());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("com.pririnex.client.mind.CreateProject", intent.getAction());
		assertEquals(created.getAbsolutePath(), intent.getStringExtra("path"));
	}
}
