/*
 * Opens maps in ReviewActivity through the OpenProject action with a path extra. It checks that a
 * map is drawn with its lines and cannot be edited, and that a missing file shows a toast and
 * finishes the activity. Map creation, node boxes, pixel counting and screenshots come from the
 * Editor helper.
 */
package com.pririnex.client.mind.activitys;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class ReviewActivityTest {

	/**
	 * Builds and sets up the activity, then idles so that the map loaded after setup is drawn.
	 */
	static ReviewActivity review(File f) {
		Intent i = new Intent("com.pririnex.client.mind.OpenProject").putExtra("path", f.getAbsolutePath());
		ReviewActivity a = Robolectric.buildActivity(ReviewActivity.class, i).setup().get();
		Editor.idle();
		return a;
	}

	@Test
	public void mapIsShownReadOnly() throws Exception {
		ReviewActivity a = review(Editor.newMap("回顾"));
		assertEquals("回顾-白板 1", a.getTitle().toString());
		ViewGroup canvas = (ViewGroup) a.mif.getNodeView();
		assertEquals("[白板 1, 条目 1, 条目 2, 条目 3, 条目 4, 条目 5, 条目 6]", Editor.boxes(canvas).keySet().toString());
		// More than 100 line pixels in the screenshot means the connecting lines were drawn.
		assertTrue(Editor.linePixels(canvas, Editor.shot(a, "review")) > 100);
		// nothing to edit: a long press opens no input dialog
		Editor.boxes(canvas).get("条目 1").performLongClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void missingFileClosesTheReview() {
		ReviewActivity a = review(new File(Editor.newMap("x").getParentFile(), "无.node"));
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
