package com.pririnex.client.mind.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.db4o.Db4oEmbedded;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.mind.activitys.DisplayActivity;
import com.pririnex.client.mind.activitys.Editor;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.client.widgets.MenuGridView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A new map opened in DisplayActivity, and the taps a user makes on it. */
class MapScreen {
	File map;
	DisplayActivity activity;
	MindNodeFragment canvas;

	MapScreen() {
		map = Editor.newMap("config");
		activity = Editor.open(map);
		canvas = Editor.fragment(activity);
	}

	static void idle() {
		Editor.idle();
	}

	/**
	 * Runs the main looper frame by frame for about a second. Drag-sort animations post themselves
	 * until their time is up, so idle() alone would never return while one runs.
	 */
	static void frames() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int f = 0; f < 60; f++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			for (int k = 0; k < 100 && !looper.isIdle()
					&& looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); k++)
				looper.runOneTask();
		}
	}

	/** taps a top-level node (or the root for -1) on the canvas */
	NodeHolder select(int child) {
		NodeHolder h = child < 0 ? canvas.rootHolder : canvas.rootHolder.items().get(child);
		h.view().findViewById(R.id.node).performClick();
		idle();
		return h;
	}

	void menu(int id) {
		Editor.menu(activity, id);
	}

	/** the node preview of the right menu */
	View preview(int id) {
		return activity.findViewById(R.id.menu_frame_two).findViewById(R.id.node).findViewById(id);
	}

	/** taps cell pos in the given group of the open icon or style panel */
	void tap(int group, int pos) {
		List<View> grids = new ArrayList<View>();
		find(activity.findViewById(R.id.list_content), MenuGridView.class, grids);
		GridView gv = (GridView) ((ViewGroup) grids.get(group)).getChildAt(0);
		gv.performItemClick(gv.getChildAt(pos), pos, pos);
		idle();
	}

	static void find(View v, Class<?> type, List<View> out) {
		if (type.isInstance(v)) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), type, out);
		}
	}

	/** the node as the file holds it now */
	Node stored(Node node) {
		return new DBHelper<Node>(Db4oEmbedded.openFile(map.getPath())) {}.findOne("id", node.getId());
	}

	/** leaves the map and opens it again through MindManager */
	Node reopen(Node node) {
		activity.finish();
		new MindManager().openMindFile(map);
		return MindManager.getService().findNodeById(node.getId());
	}

}
