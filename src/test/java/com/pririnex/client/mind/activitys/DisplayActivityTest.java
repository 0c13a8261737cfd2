/*
 * Exercises the map editor. Each test makes a fresh map with Editor.newMap, opens DisplayActivity
 * on it through an intent, and picks options-menu items by title through Editor.menu, which also
 * runs what the editor posts. Node boxes are found by their text and compared by their centres in
 * window coordinates. The tests cover the three layouts, zoom by menu and by a two-finger spread,
 * and centring on the selection or the root. They also cover what leaving writes into the file and
 * history, creating a new map, a missing file and a root with no children.
 */
package com.pririnex.client.mind.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;

import com.db4o.query.Query;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.db.DataService;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.BasicFile;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mind.userdata.HistoryRecord;
import com.pririnex.client.mind.widgets.NodeLayout;
import com.pririnex.client.widgets.HVScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class DisplayActivityTest {

	@Test
	public void openedMapIsDrawnAndLaidOutBothSidesLeftOrRight() throws Exception {
		// A new map opens on its first sheet, titled with the file name, a dash and the sheet
		// name; its root 白板 1 has six children.
		DisplayActivity a = Editor.open(Editor.newMap("计划"));
		assertEquals("计划-白板 1", a.getTitle().toString());
		Map<String, NodeLayout> boxes = Editor.boxes(a);
		assertEquals("[白板 1, 条目 1, 条目 2, 条目 3, 条目 4, 条目 5, 条目 6]", boxes.keySet().toString());
		// The default both-sides layout splits the six children, with three to the left of the
		// root.
		assertEquals(3, childrenLeftOfRoot(boxes));
		// linePixels fails if any box has no border drawn, then counts the blue pixels outside the
		// boxes; more than 100 means lines between the nodes were drawn.
		assertTrue(Editor.linePixels(Editor.canvas(a), Editor.shot(a, "open")) > 100);

		Editor.menu(a, "向左布局");
		assertEquals(6, childrenLeftOfRoot(Editor.boxes(a)));
		assertTrue(Editor.linePixels(Editor.canvas(a), Editor.shot(a, "layout_left")) > 100);
		Editor.menu(a, "向右布局");
		assertEquals(0, childrenLeftOfRoot(Editor.boxes(a)));
		Editor.menu(a, "两侧布局");
		assertEquals(3, childrenLeftOfRoot(Editor.boxes(a)));
	}

	/**
	 * Counts boxes whose centre lies strictly left of the root's centre. The root itself never
	 * counts, so the result runs from 0 (all on the right) to 6 (all on the left).
	 */
	static int childrenLeftOfRoot(Map<String, NodeLayout> boxes) {
		float root = Editor.centre(boxes.get("白板 1"))[0];
		int n = 0;
		for (NodeLayout b : boxes.values())
			if (Editor.centre(b)[0] < root)
				n++;
		return n;
	}

	@Test
	public void zoomByMenuAndPinchThenGoToCentreOrSelection() throws Exception {
		DisplayActivity a = Editor.open(Editor.newMap("计划"));
		View canvas = a.findViewById(R.id.canvas);
		// Picks 50% inside the 缩放 submenu, which must scale the canvas view to half size.
		Editor.menu(a, "缩放", "50%");
		assertEquals(0.5f, canvas.getScaleX(), 0.001f);
		Editor.shot(a, "zoom_50");

		// two fingers spread apart over the map zoom in
		HVScrollView scroll = (HVScrollView) a.findViewById(R.id.scrollView);
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pp[1].id = 1;
		MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// Two fingers start 60 px apart on one line. Moving them to 150 and 310 below spreads them
		// to 160 px, which must raise the scale above the menu's 50%.
		pc[0].x = 200; pc[0].y = 300; pc[1].x = 260; pc[1].y = 300;
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		// The second finger goes down as pointer index 1, packed into the action's pointer-index
		// bits.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		pc[0].x = 150; pc[1].x = 310;
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		assertTrue(canvas.getScaleX() > 0.5f);
		// Back to 100% before centring, so the box and screen centres are compared without zoom.
		Editor.menu(a, "缩放", "100%");

		// the selected node is brought to the middle of the screen, then the root
		Map<String, NodeLayout> boxes = Editor.boxes(a);
		// The click selects 条目 6, the node that 转到选中节点 then centres on.
		boxes.get("条目 6").performClick();
		// Scrolled to the top-left corner first, so the centring has to move the view.
		scroll.scrollTo(0, 0);
		Editor.menu(a, "转到选中节点");
		assertNearMiddle(scroll, boxes.get("条目 6"));
		Editor.menu(a, "回到中心");
		assertNearMiddle(scroll, boxes.get("白板 1"));
	}

	/**
	 * Both axes of the box's centre must lie within the node padding plus 2 px of the scroll
	 * view's centre.
	 */
	static void assertNearMiddle(View scroll, View box) {
		float[] c = Editor.centre(box), m = Editor.centre(scroll);
		int padding = scroll.getResources().getDimensionPixelSize(R.dimen.canvas_node_item_padding);
		assertEquals(m[0], c[0], padding + 2);
		assertEquals(m[1], c[1], padding + 2);
	}

	@Test
	public void leavingStoresThumbnailCountsAndHistory() throws Exception {
		File f = Editor.newMap("计划");
		DisplayActivity a = Editor.open(f);
		// The thumbnail's stored width must equal this scroll view width, read while the editor is
		// open.
		int width = a.findViewById(R.id.scrollView).getWidth();
		// The home (up) item finishes the editor, and the checks after it read what leaving
		// stored.
		Editor.menu(a, android.R.id.home);
		assertTrue(a.isFinishing());

		// A separate MindManager reopens the file after the editor has left it.
		MindManager mm = new MindManager();
		mm.openMindFile(f);
		// the sheets are nodes too: 3 × 7 nodes and 3 sheets
		assertEquals("24个节点 3个白板 0个图标 1个资源文件 ", mm.getProjectInfo().getCountInfo());
		// Looks up the record whose type is TYPE_PROJECT, which holds the map's thumbnail as image
		// bytes.
		BasicFile thumb = new DBHelper<BasicFile>(mm.getFileDB()) {
			@Override
			public void query(Query query) {
				query.descend("type").constrain(BasicFile.TYPE_PROJECT);
			}
		}.findOne();
		Bitmap b = BitmapFactory.decodeByteArray(thumb.getData(), 0, thumb.getData().length);
		assertEquals(width, b.getWidth());
		assertEquals(a.getResources().getDimensionPixelSize(R.dimen.item_image_height), b.getHeight());
		// The file database is closed before the history check, which reads the separate config
		// database by the file's absolute path.
		mm.getFileDB().close();
		assertNotNull(new DBHelper<HistoryRecord>(DataService.getConfigDB()) {}.findOne("path", f.getAbsolutePath()));
	}

	@Test
	public void newMapOpensWithItsThreeSheets() throws Exception {
		// A path in the library folder that newMap has made, with no file on it yet; the
		// CreateProject action must create it and open it.
		File f = new File(Editor.newMap("x").getParentFile(), "新图.node");
		DisplayActivity a = Editor.open("com.pririnex.client.mind.CreateProject", f).get();
		assertEquals("新图-白板 1", a.getTitle().toString());
		assertEquals(7, Editor.boxes(a).size());
		// A created map has three sheets and shows seven boxes on its first sheet, like the maps
		// made by newMap.
		assertEquals(3, a.mindManager.findSheetList().size());
	}

	@Test
	public void missingFileClosesTheEditor() {
		// No file with this name exists; the editor must show the 文件不存在 toast and finish.
		DisplayActivity a = Editor.open(new File(Editor.newMap("x").getParentFile(), "无.node"));
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void rootWithoutChildrenIsLaidOutRightOrLeft() throws Exception {
		DisplayActivity a = Editor.open(Editor.newMap("独根"));
		// With every child on the right, the root alone is then selected and its children are
		// deleted.
		Editor.menu(a, "向右布局");
		Editor.boxes(a).get("白板 1").performClick();
		// Runs what the click posted before the menu acts on the selection.
		Editor.idle();
		Editor.menu(a, "删除所有子节点");
		assertEquals("[白板 1]", Editor.boxes(a).keySet().toString());
		// Switching to the left layout with no children must keep just the root on the canvas.
		Editor.menu(a, "向左布局");
		assertEquals("[白板 1]", Editor.boxes(a).keySet().toString());
	}
}
