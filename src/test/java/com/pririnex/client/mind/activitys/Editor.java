package com.pririnex.client.mind.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.db4o.query.Query;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.mind.fragments.MindNodeFragment;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.Sheet;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.mind.widgets.NodeLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** What the editor tests share: a map made for the run, the editor opened on it as a user would, screenshots. */
public class Editor {

	public static File newMap(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "思维导图/项目库");
		dir.mkdirs();
		File f = new File(dir, name + ".node");
		MindManager mm = new MindManager();
		mm.createMindFile(f);
		mm.getFileDB().close();
		return f;
	}

	public static ActivityController<DisplayActivity> open(String action, File f) {
		Intent i = new Intent(action).putExtra("path", f.getAbsolutePath());
		ActivityController<DisplayActivity> c = Robolectric.buildActivity(DisplayActivity.class, i).setup();
		idle();
		return c;
	}

	public static DisplayActivity open(File f) {
		return open("com.pririnex.client.mind.OpenProject", f).get();
	}

	/** runs what the editor posts (the file is read 100 ms after start, layouts and exports are posted) */
	public static void idle() {
		for (int k = 0; k < 3; k++)
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	public static MindNodeFragment fragment(DisplayActivity a) {
		return a.nodeFragment;
	}

	/** a sheet's tree as stored in the file, read after the editor has closed it: text[children] */
	public static String stored(File f, int sheet) {
		MindManager mm = new MindManager();
		mm.openMindFile(f);
		final Sheet s = mm.findSheetList().get(sheet);
		Node root = new DBHelper<Node>(mm.getFileDB()) {
			@Override
			public void query(Query query) {
				query.descend("parentId").constrain(s.getId());
			}
		}.findOne();
		String tree = tree(mm, root);
		mm.getFileDB().close();
		return tree;
	}

	static String tree(MindManager mm, Node node) {
		List<String> texts = new ArrayList<String>();
		for (Node child : mm.loadChild(node))
			texts.add(tree(mm, child));
		return node.getText() + (texts.isEmpty() ? "" : texts.toString());
	}

	/** the node boxes shown on the editor's canvas, by their text (the first one of a text) */
	public static Map<String, NodeLayout> boxes(DisplayActivity a) {
		return boxes(canvas(a));
	}

	/** the editor's canvas (PaintView) */
	public static ViewGroup canvas(DisplayActivity a) {
		return (ViewGroup) a.nodeFragment.getRootView().findViewById(R.id.node);
	}

	public static Map<String, NodeLayout> boxes(ViewGroup canvas) {
		Map<String, NodeLayout> map = new LinkedHashMap<String, NodeLayout>();
		for (NodeLayout n : shown(canvas))
			map.putIfAbsent(n.getData().getText(), n);
		return map;
	}

	static List<NodeLayout> shown(ViewGroup canvas) {
		List<NodeLayout> shown = new ArrayList<NodeLayout>();
		for (int i = 0; i < canvas.getChildCount(); i++) {
			View v = canvas.getChildAt(i).findViewById(R.id.node);
			if (v instanceof NodeLayout && v.isShown())
				shown.add((NodeLayout) v);
		}
		return shown;
	}

	/** the texts of the shown node boxes, in the order they were added */
	public static String texts(DisplayActivity a) {
		List<String> texts = new ArrayList<String>();
		for (NodeLayout n : shown(canvas(a)))
			texts.add(n.getData().getText());
		return texts.toString();
	}

	/** a view's box in the window */
	public static RectF rect(View v) {
		RectF r = new RectF(0, 0, v.getWidth(), v.getHeight());
		Matrix m = new Matrix();
		v.transformMatrixToGlobal(m);
		m.mapRect(r);
		return r;
	}

	/** blue pixels (the borders' and lines' colour) of a screenshot in the given box */
	public static int blue(Bitmap shot, RectF box) {
		int count = 0;
		for (int y = Math.max(0, (int) box.top); y < Math.min(shot.getHeight(), box.bottom); y++)
			for (int x = Math.max(0, (int) box.left); x < Math.min(shot.getWidth(), box.right); x++) {
				int c = shot.getPixel(x, y);
				if (Color.blue(c) - Color.red(c) >= 40)
					count++;
			}
		return count;
	}

	/** checks that every node box has its border drawn, and returns the blue pixels outside the boxes: the lines between them */
	public static int linePixels(ViewGroup canvas, Bitmap shot) {
		int inside = 0;
		for (NodeLayout n : boxes(canvas).values()) {
			RectF r = rect(n);
			r.inset(-4, -4);
			int border = blue(shot, r);
			if (border < 20)
				throw new AssertionError("no border drawn around " + n.getData().getText());
			inside += border;
		}
		return blue(shot, new RectF(0, 0, shot.getWidth(), shot.getHeight())) - inside;
	}

	/** a view's centre in the window */
	public static float[] centre(View v) {
		float[] p = { v.getWidth() / 2f, v.getHeight() / 2f };
		Matrix m = new Matrix();
		v.transformMatrixToGlobal(m);
		m.mapPoints(p);
		return p;
	}

	/** a menu item picked as the user does: through the activity's menu dispatch, to the activity and its fragments */
	public static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		idle();
	}

	/** an item of the shown options menu picked by its title, as the user picks it; more titles pick down submenus */
	public static void menu(Activity a, String... titles) {
		MenuItem item = find(shadowOf(a).getOptionsMenu(), titles[0]);
		for (int i = 1; item != null && i < titles.length; i++)
			item = find(item.getSubMenu(), titles[i]);
		if (item == null)
			throw new AssertionError("no menu item " + Arrays.toString(titles));
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		idle();
	}

	static MenuItem find(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(String.valueOf(item.getTitle())))
				return item;
			if (item.hasSubMenu() && find(item.getSubMenu(), title) != null)
				return find(item.getSubMenu(), title);
		}
		return null;
	}

	public static Bitmap shot(Activity a, String name) throws Exception {
		View d = a.getWindow().getDecorView();
		int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
		d.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		return b;
	}
}
