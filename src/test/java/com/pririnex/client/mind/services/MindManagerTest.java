/*
 * Checks MindManager's file handling in a temporary folder. A map that is created, changed, closed
 * and reopened must come back with its project name, three sheets, children in order, style,
 * current point and a stored file. An icon whose picture stream fails to read must leave no file
 * behind. findRoot queries the file database for the node whose parentId is a sheet's id, and
 * luminance weighs a colour's channels to compare text and background brightness.
 */
package com.pririnex.client.mind.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Point;

import com.db4o.query.Query;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.mind.model.BasicFile;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.model.Sheet;
import com.pririnex.client.mind.model.Style;
import com.pririnex.client.mind.renderer.RootBasicRenderer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MindManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void createdMapIsReadBackWholeAfterReopening() throws Exception {
		// The project name read back is this file name without .node.
		File f = new File(folder.getRoot(), "计划.node");
		MindManager mm = new MindManager();
		mm.createMindFile(f);
		Sheet first = mm.findSheetList().get(0);
		first.setCurrentPoint(new Point(5, 7));
		// The sheet is stored straight through the database rather than through save.
		mm.getFileDB().store(first);
		// moving the first item to the end, by storing the same node again
		Node item1 = mm.loadChild(findRoot(mm, first)).get(0);
		// Index 10 is past the six items, so after reopening 条目 1 comes last, and only in the
		// first sheet.
		item1.setIndex(10);
		mm.save(item1);
		// A three-byte file that is saved now and read back by id after reopening.
		com.pririnex.client.mind.model.File file = BasicFile.fromInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		mm.save(file);
		// Closed so that the second manager opens the file afresh.
		mm.getFileDB().close();

		MindManager reopened = new MindManager();
		reopened.openMindFile(f);
		assertEquals("计划", reopened.getProjectInfo().getName());
		List<Sheet> sheets = reopened.findSheetList();
		assertEquals(3, sheets.size());
		for (int i = 0; i < 3; i++) {
			Sheet sheet = sheets.get(i);
			assertEquals("白板 " + (i + 1), sheet.getText());
			assertTrue(sheet.getRenderer() instanceof RootBasicRenderer);
			Node root = findRoot(reopened, sheet);
			assertEquals(sheet.getText(), root.getText());
			// With the parent set, the root's style must be the very same object as the sheet's
			// style.
			root.parent(sheet);
			assertSame(sheet.getStyle(), root.style());
			List<String> texts = new ArrayList<String>();
			for (Node child : reopened.loadChild(root)) {
				texts.add(child.getText());
			}
			String order = i == 0 ? "[条目 2, 条目 3, 条目 4, 条目 5, 条目 6, 条目 1]" : "[条目 1, 条目 2, 条目 3, 条目 4, 条目 5, 条目 6]";
			assertEquals(order, texts.toString());
		}
		assertEquals(new Point(5, 7), sheets.get(0).getCurrentPoint());
		Style style = sheets.get(0).getStyle();
		// The text must be more than half the 0 to 1 scale darker than the background; black text
		// (0) on white (1) passes.
		assertTrue(luminance(style.getTextColor()) + 0.5 < luminance(style.getBackgroundColor()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, reopened.loadFile(file.getId()).getData());
	}

	@Test
	public void anIconWhosePictureCannotBeReadIsNotApplied() throws Exception {
		File f = new File(folder.getRoot(), "图标.node");
		MindManager mm = new MindManager();
		mm.createMindFile(f);
		Node item1 = mm.loadChild(findRoot(mm, mm.findSheetList().get(0))).get(0);
		// a stream already closed, so reading it throws IOException
		InputStream in = new FileInputStream(f);
		in.close();
		// A NodeHolder with only the node set; because reading the picture fails, no file may
		// exist under the icon's id afterwards.
		mm.applyNodeIcon(new NodeHolder(null, item1, null), "flag", "root/a.png", in);
		assertFalse(mm.existFile("root/a.png"));
		mm.getFileDB().close();
	}

	static Node findRoot(MindManager mm, final Sheet sheet) {
		return new DBHelper<Node>(mm.getFileDB()) {
			@Override
			public void query(Query query) {
				// Matches nodes whose parentId equals the sheet's id, which these tests take as
				// the sheet's root.
				query.descend("parentId").constrain(sheet.getId());
			}
		}.findOne();
	}

	static double luminance(int color) {
		// The weights 0.299, 0.587 and 0.114 apply to 0 to 255 channels, and dividing by 255 gives
		// a 0 to 1 range: white gives 1.0 and black gives 0.
		return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
	}
}
