/*
 * Checks that a Path survives being written and reparsed, keeps the texts of merged paths, and
 * paints each shape in the colour set before it. It also checks that a StringPath scales percent
 * coordinates by its size.
 */
package com.pririnex.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path.Direction;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathTest {

	/**
	 * Only the line style is set here; colour and fill come from each path.
	 */
	private static AndroidCanvas canvasOn(Bitmap bitmap) {
		AndroidCanvas canvas = new AndroidCanvas();
		canvas.setCanvas(new Canvas(bitmap));
		canvas.setStyle(MindCanvas.STYLE_LINE);
		return canvas;
	}

	@Test
	public void aPathReparsesToWhatItHolds() {
		Path path = new Path();
		// Both paths use the same scale so the reparsed paint stream can match the original.
		path.setScale(2);
		path.size(3);
		path.addArc(new RectF(0, 0, 10, 20), 30, 90);
		path.moveTo(5, 5);
		Path parsed = new Path();
		parsed.setScale(2);
		parsed.parse(path.toString());
		assertEquals(path.getPaintStream(), parsed.getPaintStream());

		Path one = new Path();
		one.text("one", 0, "", 10);
		Path two = new Path();
		two.text("two", 0, "", 10);
		one.addPath(two);
		String merged = one.toString();
		// Each text is written Base64-encoded after T, so the merged path holds both texts.
		assertTrue(merged, merged.contains("T b25l,"));
		assertTrue(merged, merged.contains("T dHdv,"));
	}

	@Test
	public void shapesArePaintedInTheirColourAndWithTheirCorners() {
		Path path = new Path();
		path.fill(true);
		path.color(0xffff0000);
		path.addRect(new RectF(10, 10, 40, 40), Direction.CW);
		// A colour change applies to shapes added after it: red for the first box, blue for the
		// second, which spans x 60..103.
		path.color(0xff0000ff);
		path.addRect(new RectF(60, 10, 103, 40), Direction.CW);
		Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
		path.draw(canvasOn(bitmap));
		assertEquals(0xffff0000, bitmap.getPixel(25, 25));
		assertEquals(0xff0000ff, bitmap.getPixel(80, 25));

		Path round = new Path();
		round.fill(true);
		round.color(0xff00ff00);
		round.addRoundRect(new RectF(0, 0, 40, 40), 4, 4, Direction.CW);
		// The offset of 50 puts the box at 50..90; (55,51) lies on the top edge past the radius 4
		// curve, so it is filled.
		round.offset(50, 50);
		bitmap = Bitmap.createBitmap(120, 100, Bitmap.Config.ARGB_8888);
		round.draw(canvasOn(bitmap));
		assertEquals(0xff00ff00, bitmap.getPixel(55, 51));
	}

	@Test
	public void aStringPathReplaysAClosedPathAddedToIt() {
		StringPath src = new StringPath();
		src.moveTo(0, 0);
		src.lineTo(10, 10);
		src.close();
		StringPath path = new StringPath("SZ 200.0,100.0 ");
		// In percent mode, coordinates are shares of the SZ size 200 x 100: the line from (10,50)
		// to (90,50) lands at (20,50) to (180,50), passing through (100,50).
		path.percent(true);
		path.addPath(src);
		path.color(0xffff0000);
		path.size(4);
		path.moveTo(10, 50);
		path.lineTo(90, 50);
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		path.draw(canvasOn(bitmap));
		assertEquals(0xffff0000, bitmap.getPixel(100, 50));
	}
}
