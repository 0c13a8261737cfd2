/*
 * Edits maps in DisplayActivity through MindNodeFragment: selecting nodes by their drawn text,
 * adding children, and editing title, memo and label in the long-press dialog. The tests also
 * cover folding, copying, pasting, deleting, batch input and exporting the canvas as a picture.
 * Each test starts from Editor.newMap, finds nodes with Editor.boxes and picks menu items by
 * title. Leaving through the home item saves the map, after which Editor.stored gives the stored
 * tree as text to compare.
 */
package com.pririnex.client.mind.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririnex.client.mind.activitys.DisplayActivity;
import com.pririnex.client.mind.activitys.Editor;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.widgets.NodeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class MindNodeFragmentTest {

	/**
	 * Taps the node box showing that text and idles; a text with no box throws
	 * NullPointerException.
	 */
	static void click(DisplayActivity a, String text) {
		Editor.boxes(a).get(text).performClick();
		Editor.idle();
	}

	@Test
	public void selectAddEditFoldAndDeleteNodes() throws Exception {
		File f = Editor.newMap("编辑");
		DisplayActivity a = Editor.open(f);
		click(a, "白板 1");
		assertTrue(shadowOf(a).getOptionsMenu().findItem(R.id.editor_holder).isVisible());
		Editor.menu(a, "添加子节点");
		click(a, "条目 1");
		Editor.menu(a, "添加子节点");
		// A new map has 7 boxes (the root and six items); the two added children make 9.
		assertEquals(9, Editor.boxes(a).size());

		// A long press opens the edit dialog, whose three fields set the title, memo and label.
		Editor.boxes(a).get("条目 2").performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.titleInput)).setText("新标题");
		((TextView) d.findViewById(R.id.memoInput)).setText("备注");
		((TextView) d.findViewById(R.id.tagInput)).setText("标签");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Editor.idle();
		NodeLayout edited = Editor.boxes(a).get("新标题");
		// The label is drawn in the tag view beside the node box, inside the box's parent.
		assertEquals("标签", ((TextView) ((View) edited.getParent()).findViewById(R.id.tag)).getText().toString());
		// The root also gets a label, which is checked after reopening.
		Editor.boxes(a).get("白板 1").performLongClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.tagInput)).setText("中心");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Editor.idle();

		// the fold control of 条目 1 hides its child, and shows it again
		View handler = ((NodeHolder) Editor.boxes(a).get("条目 1").getTag()).handler();
		handler.performClick();
		Editor.idle();
		// Folding hides the one child of 条目 1: 9 boxes become 8.
		assertEquals(8, Editor.boxes(a).size());
		Editor.shot(a, "folded");
		handler.performClick();
		Editor.idle();
		assertEquals(9, Editor.boxes(a).size());

		click(a, "条目 3");
		Editor.menu(a, "删除节点");
		// Deleting 条目 3 removes 1 item, leaving 8 boxes once the root's deletion is refused.
		assertEquals("已移除了个 1 条目", ShadowToast.getTextOfLatestToast());
		click(a, "白板 1");
		Editor.menu(a, "删除节点");
		assertEquals("根节点不能删除", ShadowToast.getTextOfLatestToast());
		assertEquals(8, Editor.boxes(a).size());
		Editor.shot(a, "edited");

		Editor.menu(a, android.R.id.home);
		// the child added to the root comes last, after the six it had
		assertTrue(Editor.stored(f, 0).matches("白板 1\\[条目 1\\[Item_\\d+\\], 新标题, 条目 4, 条目 5, 条目 6, Item_\\d+\\]"));
		// the root's label is drawn again when the map is reopened
		View root = (View) Editor.boxes(Editor.open(f)).get("白板 1").getParent();
		assertEquals(View.VISIBLE, root.findViewById(R.id.tag).getVisibility());
		assertEquals("中心", ((TextView) root.findViewById(R.id.tag)).getText().toString());
	}

	@Test
	public void copyPasteAndDeleteChildren() throws Exception {
		File f = Editor.newMap("复制");
		DisplayActivity a = Editor.open(f);
		click(a, "条目 1");
		Editor.menu(a, "添加子节点");
		click(a, "条目 1");
		Editor.menu(a, "复制");
		// Copying 条目 1 counts 2 items: the node and its one child.
		assertEquals("已复制 2 项", ShadowToast.getTextOfLatestToast());
		// pasted into a node that has children: those are not shown twice
		click(a, "条目 1");
		Editor.menu(a, "粘贴");
		assertEquals("已粘贴 2 项", ShadowToast.getTextOfLatestToast());
		// 10 texts: the 7 of a new map, the added child, and the pasted copy of 条目 1 with its
		// child.
		assertEquals(10, Editor.texts(a).split(",").length);
		click(a, "条目 6");
		Editor.menu(a, "粘贴");
		// The clipboard is empty after one paste.
		assertEquals("剪贴板已经为空", ShadowToast.getTextOfLatestToast());

		click(a, "条目 2");
		// 条目 2 has no children, so 0 are removed and 10 texts remain.
		Editor.menu(a, "删除所有子节点");
		assertEquals("已移除了个 0 条目", ShadowToast.getTextOfLatestToast());
		assertEquals(10, Editor.texts(a).split(",").length);
		Editor.menu(a, android.R.id.home);
		// The backreference \1 requires the pasted child to keep the same Item_ number as the
		// original.
		assertTrue(Editor.stored(f, 0).matches("白板 1\\[条目 1\\[Item_(\\d+), 条目 1\\[Item_\\1\\]\\], 条目 2, 条目 3, 条目 4, 条目 5, 条目 6\\]"));

		a = Editor.open(f);
		click(a, "条目 1");
		Editor.menu(a, "删除所有子节点");
		// After reopening, 条目 1 holds its child and the pasted copy, so 2 are removed.
		assertEquals("已移除了个 2 条目", ShadowToast.getTextOfLatestToast());
		Editor.menu(a, android.R.id.home);
		assertEquals("白板 1[条目 1, 条目 2, 条目 3, 条目 4, 条目 5, 条目 6]", Editor.stored(f, 0));
	}

	@Test
	public void batchInputMakesNodesUnderTheSelection() throws Exception {
		File f = Editor.newMap("批量");
		DisplayActivity a = Editor.open(f);
		click(a, "条目 5");
		Editor.menu(a, "批量输入");
		Dialog q = ShadowDialog.getLatestDialog();
		TextView text = (TextView) q.findViewById(R.id.editText);
		// blank1 and blank2 are pressed between lines; the stored tree shows the result, with 乙
		// under 甲, 丁 under 乙, and 丙 beside 甲 after the empty line.
		text.append("甲\n");
		q.findViewById(R.id.blank1).performClick();
		text.append("乙\n");
		q.findViewById(R.id.blank2).performClick();
		text.append("丁\n\n丙");
		q.findViewById(R.id.done).performClick();
		Editor.idle();
		// 7 boxes plus the 4 new nodes make 11.
		assertEquals(11, Editor.boxes(a).size());
		Editor.shot(a, "batch");
		Editor.menu(a, android.R.id.home);
		assertEquals("白板 1[条目 1, 条目 2, 条目 3, 条目 4, 条目 5[甲[乙[丁]], 丙], 条目 6]", Editor.stored(f, 0));
	}

	@Test
	public void mapIsExportedAsPictureAtTheChosenSizeAndShared() throws Exception {
		DisplayActivity a = Editor.open(Editor.newMap("导出"));
		View canvas = a.findViewById(R.id.canvas);
		// Each pass picks one size; the picture's width is the canvas width times the percent, so
		// 80% of a 1000 px canvas gives 800.
		int[] percent = { 100, 80, 50 };
		String[] item = { "原大 100%", "80%", "50%" };
		for (int i = 0; i < 3; i++) {
			Editor.menu(a, "保存为图片", item[i]);
			Intent view = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			File picture = new File(view.getData().getPath());
			// (the folder is fixed when the class loads, under the storage of the first test that loads it)
			assertTrue(picture.getParent().endsWith("/思维导图/导出"));
			assertTrue(picture.getName().startsWith("白板 1_" + percent[i] + "_"));
			Bitmap b = BitmapFactory.decodeStream(new FileInputStream(picture));
			assertEquals((int) (canvas.getWidth() * percent[i] / 100f), b.getWidth());
			// the sheet's title above the map and the project's name below it are in the picture
			assertTrue(b.getHeight() > (int) (canvas.getHeight() * percent[i] / 100f) + 50 * percent[i] / 100);
			// Copies go to target/screens for viewing; FileOutputStream fails if that folder is
			// missing.
			FileOutputStream o = new FileOutputStream("target/screens/export_" + percent[i] + ".png");
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
			o.close();
		}

		// Sharing wraps an ACTION_SEND with the picture as EXTRA_STREAM inside a chooser.
		Editor.menu(a, "分享图片");
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(BitmapFactory.decodeStream(new FileInputStream(stream.getPath())));
	}

	@Test
	public void pictureThatCannotBeWrittenIsNotShown() throws Exception {
		DisplayActivity a = Editor.open(Editor.newMap("导出失败"));
		// a sheet named with a slash: its picture's folder does not exist, so the picture is not written
		ProjectFragmentTest.back(a);
		Editor.menu(a, "编辑白板");
		ProjectFragmentTest.answer("上/下");
		// showContent returns to the canvas before the export.
		a.showContent();
		Editor.idle();
		Editor.menu(a, "保存为图片", "50%");
		// No view intent is started, and the header and footer views used for the picture are left
		// empty.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.node_head)).getChildCount());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.node_footer)).getChildCount());
	}
}
