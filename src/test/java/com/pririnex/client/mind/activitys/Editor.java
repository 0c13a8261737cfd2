package com.pririnex.client.mind.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pririnex.client.db.DBHelper;
import com.pririnex.client.mind.fragments.MindNodeFragment;
import com.pririnex.client.mind.lib.R;
import com.db4o.query.Query;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.Sheet;
import com.pririnex.client.mind.widgets.NodeLayout;
import com.pririnex.client.mind.services.MindManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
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
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (Node child : mm.loadChild(node))
			texts.add(tree(mm, child));
		return node.getText() + (texts.isEmpty() ? "" : texts.toString());
	}

	/** the node boxes on the canvas, by their text (the first one of a text) */
	public static Map<String, NodeLayout> boxes(DisplayActivity a) {
		Map<String, NodeLayout> map = new LinkedHashMap<String, NodeLayout>();
		ViewGroup canvas = (ViewGroup) a.nodeFragment.getRootView().findViewById(R.id.node);
		for (int i = 0; i < canvas.getChildCount(); i++) {
			View v = canvas.getChildAt(i).findViewById(R.id.node);
			if (v instanceof NodeLayout && v.isShown())
				map.putIfAbsent(((NodeLayout) v).getData().getText(), (NodeLayout) v);
		}
		return map;
	}

	/** the texts of the shown node boxes, in the order they were added */
	public static String texts(DisplayActivity a) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		ViewGroup canvas = (ViewGroup) a.nodeFragment.getRootView().findViewById(R.id.node);
		for (int i = 0; i < canvas.getChildCount(); i++) {
			View v = canvas.getChildAt(i).findViewById(R.id.node);
			if (v instanceof NodeLayout && v.isShown())
				texts.add(((NodeLayout) v).getData().getText());
		}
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

	/** pixels of the line colour (blue) drawn outside every node box: the links between the boxes */
	public static int linePixels(DisplayActivity a, Bitmap shot) {
		java.util.List<RectF> boxes = new java.util.ArrayList<RectF>();
		for (NodeLayout n : boxes(a).values()) {
			RectF r = rect(n);
			r.inset(-4, -4);
			boxes.add(r);
		}
		int count = 0;
		for (int y = 0; y < shot.getHeight(); y++)
			pixel: for (int x = 0; x < shot.getWidth(); x++) {
				int c = shot.getPixel(x, y);
				if (Color.blue(c) - Color.red(c) < 40)
					continue;
				for (RectF r : boxes)
					if (r.contains(x, y))
						continue pixel;
				count++;
			}
		return count;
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
			throw new AssertionError("no menu item " + java.util.Arrays.toString(titles));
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
