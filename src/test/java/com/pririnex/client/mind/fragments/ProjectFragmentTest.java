/*
 * Exercises the sheet list that the back key opens in DisplayActivity on a 480 by 800 dp screen:
 * switching, adding, renaming, colouring, pasting a branch as a sheet, deleting sheets and editing
 * the project information. The helpers read the row titles into one string, click a row, and
 * answer the latest text dialog, each idling afterwards. Both tests end by choosing home, then
 * reopen the file with a new MindManager to check what was saved and close its database.
 */
package com.pririnex.client.mind.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.mind.activitys.DisplayActivity;
import com.pririnex.client.mind.activitys.Editor;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.ProjectInfo;
import com.pririnex.client.mind.model.Sheet;
import com.pririnex.client.mind.services.MindManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class ProjectFragmentTest {

	/** the back key opens the sheet list */
	static void back(DisplayActivity a) {
		// Calls onKeyUp directly with a back key-up event instead of dispatching the key through
		// the window.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Editor.idle();
	}

	static String rows(DisplayActivity a) {
		ViewGroup list = (ViewGroup) a.findViewById(R.id.sheetList);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			sb.append(((TextView) list.getChildAt(i).findViewById(R.id.titleView)).getText()).append(';');
		// Each title is followed by ';', so three sheets read as 白板 1;白板 2;白板 3; with a trailing
		// separator.
		return sb.toString();
	}

	static void row(DisplayActivity a, int i) {
		((ViewGroup) a.findViewById(R.id.sheetList)).getChildAt(i).performClick();
		Editor.idle();
	}

	static void answer(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Editor.idle();
	}

	@Test
	public void sheetsAreSwitchedAddedRenamedColouredPastedAndDeleted() throws Exception {
		File f = Editor.newMap("白板");
		DisplayActivity a = Editor.open(f);
		back(a);
		// A new map starts with three sheets.
		assertEquals("白板 1;白板 2;白板 3;", rows(a));
		Editor.shot(a, "sheets");
		row(a, 1);
		// Choosing row 1 switches sheets; the title joins the project and sheet names with '-'.
		assertEquals("白板-白板 2", a.getTitle().toString());
		assertTrue(Editor.boxes(a).containsKey("白板 2"));

		back(a);
		Editor.menu(a, "新增白板");
		answer("新白板");
		// The edit applies to the current sheet, 白板 2, which is why the new name lands in the
		// second row.
		Editor.menu(a, "编辑白板");
		answer("改名");
		assertEquals("白板 1;改名;白板 3;新白板;", rows(a));

		Editor.menu(a, "白板背景色");
		Dialog colour = ShadowDialog.getLatestDialog();
		((ColorPicker) colour.findViewById(R.id.colorPicker)).setColor(0xff336699);
		colour.findViewById(R.id.ok).performClick();
		// The dialog is dismissed by hand after ok, and the menu is closed so the canvas shows for
		// the pixel check 100 px above the bottom.
		colour.dismiss();
		a.showContent();
		Editor.idle();
		Bitmap shot = Editor.shot(a, "sheet_colour");
		assertEquals(0xff336699, shot.getPixel(shot.getWidth() / 2, shot.getHeight() - 100));

		// a copied branch pasted as a new sheet becomes that sheet's map
		MindNodeFragmentTest.click(a, "条目 1");
		// A child is added under 条目 1 first, so the copied branch holds two nodes.
		Editor.menu(a, "添加子节点");
		MindNodeFragmentTest.click(a, "条目 1");
		Editor.menu(a, "复制");
		back(a);
		Editor.menu(a, "粘贴为白板");
		answer("贴");
		// Row 4 is the pasted sheet, fifth after the four rows listed above.
		row(a, 4);
		// The added child's text is Item_ followed by a number, so only its form is matched.
		assertTrue(Editor.texts(a).matches("\\[条目 1, Item_\\d+\\]"));

		// deleting the sheet takes its nodes with it
		MindManager mm = Editor.fragment(a).getMindManager();
		// The node count before the deletion, read through an anonymous DBHelper that adds no
		// query constraint.
		long nodes = new DBHelper<Node>(mm.getFileDB()) {}.count();
		back(a);
		Editor.menu(a, "删除白板");
		assertEquals("白板-白板 1", a.getTitle().toString());
		// The pasted sheet is the one deleted: its root, 条目 1 and the added child are the three
		// nodes removed, and the first sheet becomes current.
		assertEquals(nodes - 3, new DBHelper<Node>(mm.getFileDB()) {}.count());

		Editor.menu(a, android.R.id.home);
		assertEquals("新白板[条目 1, 条目 2, 条目 3, 条目 4, 条目 5, 条目 6]", Editor.stored(f, 3));
		mm = new MindManager();
		mm.openMindFile(f);
		List<Sheet> sheets = mm.findSheetList();
		// Four sheets remain, since the pasted one was deleted.
		assertEquals(4, sheets.size());
		assertEquals("改名", sheets.get(1).getText());
		assertEquals(0xff336699, sheets.get(1).getBackgroundColor());
		mm.getFileDB().close();
	}

	@Test
	public void projectInfoIsEditedAndTheLastSheetStays() throws Exception {
		File f = Editor.newMap("项目");
		DisplayActivity a = Editor.open(f);
		back(a);
		Editor.menu(a, "项目信息");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.projectName)).setText("新名");
		((TextView) d.findViewById(R.id.projectMemo)).setText("备忘");
		((TextView) d.findViewById(R.id.authorInput)).setText("作者");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Editor.idle();
		assertEquals("项目信息修改完毕", ShadowToast.getTextOfLatestToast());
		assertEquals("新名", ((TextView) a.findViewById(R.id.projectNameView)).getText().toString());

		// Each deletion removes the current sheet, starting with the first, so 白板 3 is left and
		// the third attempt is refused with a toast.
		Editor.menu(a, "删除白板");
		back(a);
		Editor.menu(a, "删除白板");
		back(a);
		Editor.menu(a, "删除白板");
		assertEquals("最后一个白板不能删除哦", ShadowToast.getTextOfLatestToast());
		assertEquals("白板 3;", rows(a));

		Editor.menu(a, android.R.id.home);
		MindManager mm = new MindManager();
		mm.openMindFile(f);
		ProjectInfo info = mm.getProjectInfo();
		// Name, memo and author entered in the dialog are read back from the reopened file.
		assertEquals("新名 备忘 作者", info.getName() + " " + info.getMemo() + " " + info.getAuthor());
		mm.getFileDB().close();
	}
}
