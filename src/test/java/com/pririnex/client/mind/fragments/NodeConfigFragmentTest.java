/*
 * Checks the node configuration panel in the right menu: adding, replacing and removing icons,
 * applying a style, reordering children by dragging, what the preview shows before any tap,
 * leaving the editor early, and a triangle redrawn after its title grows. Most tests select a node
 * through MapScreen, open a tab with menu and tap grid cells with tap(group, cell). They then
 * assert both the node as stored and what the map draws once showContent has closed the menu.
 * Screenshots from Editor.shot are read back pixel by pixel where the drawing itself is under
 * test.
 */
package com.pririnex.client.mind.fragments;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.pririnex.client.mind.activitys.DisplayActivity;
import com.pririnex.client.mind.activitys.Editor;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Icon;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.model.Style;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mind.widgets.NodeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NodeConfigFragmentTest {
	/**
	 * Replaced by a new MapScreen before every test.
	 */
	MapScreen s;

	@Before
	public void open() {
		s = new MapScreen();
	}

	@Test
	public void iconsAreAddedReplacedAndRemoved() throws Exception {
		NodeHolder h = s.select(1);
		// the node's "more" button opens the right menu on the icons
		s.menu(R.id.edit_action);
		// The dialog opened by edit_action is the latest alert dialog; clicking its more button
		// and idling brings up the secondary menu asserted below.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.more).performClick();
		MapScreen.idle();
		assertTrue(s.activity.getSlidingMenu().isSecondaryMenuShowing());
		assertEquals("条目 2", ((TextView) s.preview(R.id.text)).getText().toString());
		// Cells 0,0 and 0,1 share one icon group, so the second replaces the first; 1,3 belongs to
		// another group, which leaves two icons with the replacement first.
		s.tap(0, 0);
		s.tap(0, 1); // same group: replaces
		s.tap(1, 3);
		Node node = h.getNode();
		assertEquals(2, node.getIcons().size());
		assertEquals("root/icon/priority_2.png", node.getIcons().get(0).getFileId());
		assertEquals(2, s.stored(node).getIcons().size());
		ViewGroup icons = (ViewGroup) s.preview(R.id.icons);
		assertEquals(2, icons.getChildCount());
		Editor.shot(s.activity, "config_icons");

		// Clicking an icon in the preview removes it at once, while the map shows the change only
		// after the menu is closed and the looper idles.
		icons.getChildAt(0).performClick();
		assertEquals(1, icons.getChildCount());
		s.activity.showContent();
		MapScreen.idle();
		assertEquals(1, ((ViewGroup) h.view().findViewById(R.id.icons)).getChildCount());
		// After reopening, the one remaining icon is from the progress group and its picture file
		// can still be loaded.
		Node again = s.reopen(node);
		assertEquals(1, again.getIcons().size());
		Icon icon = again.getIcons().get(0);
		assertEquals("progress", icon.getGroup());
		assertNotNull(MindManager.getService().loadFile(icon.getFileId()));
	}

	@Test
	public void styleChangesTheNode() throws Exception {
		NodeHolder h = s.select(4);
		s.menu(R.id.tab_style_action);
		s.tap(0, 1); // rectangle
		s.tap(1, 3); // background #FFF9C4
		s.tap(2, 1); // text #C62828
		s.tap(3, 4); // border #1E88E5
		s.tap(4, 5); // text size 24
		s.tap(5, 4); // line 6
		s.tap(6, 2); // preview canvas #E8F5E9
		Editor.shot(s.activity, "config_style");
		Style st = s.stored(h.getNode()).getStyle();
		assertEquals(1, st.getBorderType());
		assertEquals(0xFFFFF9C4, st.getBackgroundColor());
		assertEquals(0xFFC62828, st.getTextColor());
		assertEquals(0xFF1E88E5, st.getBorderColor());
		assertEquals(24, st.getTextSize());
		assertEquals(6, st.getBorderWidth());
		// The last tap colours the preview canvas rather than the node, so it is read from the
		// node_display background instead of the style.
		assertEquals(0xFFE8F5E9, ((ColorDrawable) s.activity.findViewById(R.id.node_display).getBackground()).getColor());

		s.activity.showContent();
		MapScreen.idle();
		NodeLayout node = (NodeLayout) h.view().findViewById(R.id.node);
		TextView text = (TextView) node.findViewById(R.id.text);
		assertEquals(0xFFC62828, text.getCurrentTextColor());
		Bitmap b = Editor.shot(s.activity, "config_style_canvas");
		int[] at = new int[2];
		node.getLocationInWindow(at);
		// Pixels are taken relative to the node's window position: 9 px in from its top left
		// corner lands inside the fill, and 2 px in at half height lands on the 6 px border.
		assertEquals(0xFFFFF9C4, b.getPixel(at[0] + 9, at[1] + 9));
		assertEquals(0xFF1E88E5, b.getPixel(at[0] + 2, at[1] + node.getHeight() / 2));
		assertEquals(0xFFFFF9C4, s.reopen(h.getNode()).getStyle().getBackgroundColor());
	}

	@Test
	public void childrenAreReordered() throws Exception {
		// -1 selects the root; its first three children must stand more than 1 px apart
		// vertically, or the move checked below would not show.
		NodeHolder root = s.select(-1);
		List<NodeHolder> before = new ArrayList<NodeHolder>(root.items());
		float[] y = new float[3];
		for (int i = 0; i < 3; i++)
			y[i] = before.get(i).view().getY();
		assertNotEquals(y[0], y[2], 1f);
		s.menu(R.id.tab_child_action);
		DragSortListView list = (DragSortListView) s.activity.findViewById(R.id.sortlist);
		// drag the first row by its handle down below the third
		View handle = list.getChildAt(0).findViewById(R.id.handler);
		int[] at = new int[2], l = new int[2];
		handle.getLocationOnScreen(at);
		list.getLocationOnScreen(l);
		// The drag starts at the centre of the handle in screen coordinates; row is the distance
		// between the tops of the first two rows, used as one row's height.
		float x = at[0] + handle.getWidth() / 2f, y0 = at[1] + handle.getHeight() / 2f;
		float row = list.getChildAt(1).getTop() - list.getChildAt(0).getTop();
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, x, y0, l);
		// 25 moves, 20 ms apart, cover 2.2 row heights in equal steps (a 50 px row gives 4.4 px
		// per step and 110 px in all), which carries the dragged row past the third; frames is
		// called after each move and again after the release.
		for (int i = 1; i <= 25; i++) {
			touch(list, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + row * 2.2f * i / 25, l);
			MapScreen.frames();
		}
		touch(list, t + 600, MotionEvent.ACTION_UP, x, y0 + row * 2.2f, l);
		MapScreen.frames();
		// The ok button applies the new order and closes the menu, which the next assertion
		// checks.
		s.activity.findViewById(R.id.ok).performClick();
		MapScreen.idle();

		assertFalse(s.activity.getSlidingMenu().isMenuShowing());
		List<NodeHolder> after = root.items();
		// The old order 0,1,2 becomes 1,2,0: the old second is now first and the old first is now
		// last.
		assertSame(before.get(1), after.get(0));
		assertSame(before.get(0), after.get(2));
		// drawn in the new order: the first item now stands where the third stood
		assertEquals(y[2], before.get(0).view().getY(), 0.5f);
		assertEquals(y[0], before.get(1).view().getY(), 0.5f);
		Editor.shot(s.activity, "config_sort_canvas");
		Node rootNode = root.getNode();
		// Reopening and then loading the children from storage shows the same new order the map
		// drew.
		s.reopen(rootNode);
		List<Node> children = MindManager.getService().loadChild(rootNode);
		assertEquals("条目 2", children.get(0).getText());
		assertEquals("条目 3", children.get(1).getText());
		assertEquals("条目 1", children.get(2).getText());
	}

	static void touch(View v, long t, int action, float x, float y, int[] l) {
		// Built at screen coordinates, then shifted by the list's screen origin l, because
		// dispatchTouchEvent expects coordinates local to the view.
		MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
		ev.offsetLocation(-l[0], -l[1]);
		v.dispatchTouchEvent(ev);
	}

	@Test
	public void previewShowsTheRootBeforeAnyTap() {
		// Before any node is tapped, the preview shows the first sheet's root.
		assertEquals("白板 1", ((TextView) s.preview(R.id.text)).getText().toString());
	}

	@Test
	public void editorLeftWithinTheFirstMomentDoesNotLoadThePanel() {
		// Two passes: the first stops the activity without destroying it, the second also destroys
		// it; with no assertions, the test passes as long as neither pass throws.
		for (int run = 0; run < 2; run++) {
			// Each pass opens a new map file whose path travels in the OpenProject intent's path
			// extra.
			Intent open = new Intent("com.pririnex.client.mind.OpenProject").putExtra("path", Editor.newMap("离开" + run).getAbsolutePath());
			ActivityController<DisplayActivity> c = Robolectric.buildActivity(DisplayActivity.class, open).setup();
			// the map is read after 100 ms; the panel's icons would load 300 ms later
			ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
			// Leaving at 150 ms falls between the two delays named above, so the final idle runs
			// any pending work against a stopped or destroyed activity.
			c.pause().saveInstanceState(new Bundle()).stop();
			if (run == 1)
				c.destroy();
			MapScreen.idle();
		}
	}

	@Test
	public void triangleFollowsTheNodeWhenItsTitleGrows() throws Exception {
		NodeHolder h = s.select(4);
		s.menu(R.id.tab_style_action);
		s.tap(0, 6); // triangle
		s.tap(3, 4); // border #1E88E5
		s.activity.showContent();
		MapScreen.idle();
		NodeLayout node = (NodeLayout) h.view().findViewById(R.id.node);
		Editor.shot(s.activity, "triangle");
		// The long click opens the title dialog; the longer title is entered and confirmed so that
		// the node grows.
		node.performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.titleInput)).setText("条目 5 长了些");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MapScreen.idle();
		Bitmap b = Editor.shot(s.activity, "triangle_grown");
		// the base of the triangle reaches the right end of the grown node
		RectF r = Editor.rect(node);
		// The sample row lies 70% of the node's bounds height below the rect's top; a band 2 to 12
		// px left of the right edge and 8 px high must give Editor.blue a positive result.
		float y = r.top + node.getBounds().bottom * 0.7f;
		assertTrue(Editor.blue(b, new RectF(r.right - 12, y - 4, r.right - 2, y + 4)) > 0);
	}
}
