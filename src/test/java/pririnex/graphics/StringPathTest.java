/*
 * Checks that StringPath records drawing commands and replays them on an AndroidCanvas. Each test
 * builds a path, renders it into a fresh 100x100 bitmap through draw(), and then inspects single
 * pixels or the path's toString text.
 */
package pririnex.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path.Direction;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StringPathTest {

	/**
	 * Fill is off, so lines are stroked. The bitmap starts fully transparent, so any pixel with
	 * alpha comes from the path's replay.
	 */
	private static Bitmap draw(StringPath path) {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		AndroidCanvas canvas = new AndroidCanvas();
		canvas.setCanvas(new Canvas(bitmap));
		canvas.setFill(false);
		path.draw(canvas);
		return bitmap;
	}

	@Test
	public void commandsAfterACloseAreReplayed() {
		StringPath path = new StringPath();
		path.size(4);
		path.moveTo(10, 10);
		path.lineTo(50, 10);
		path.close();
		path.lineTo(50, 50);
		StringPath outer = new StringPath();
		outer.addPath(path);
		outer.lineTo(90, 50);
		Bitmap bitmap = draw(outer);
		// (50,30) lies on the segment from (50,10) to (50,50) that follows close(). (70,50) lies
		// on the outer lineTo toward (90,50), so the added path's end point carries on into the
		// outer path.
		assertTrue(Color.alpha(bitmap.getPixel(50, 30)) > 0);
		assertTrue(Color.alpha(bitmap.getPixel(70, 50)) > 0);
	}

	@Test
	public void boundHoldsQuadPointsAndSurvivesDrawing() {
		StringPath path = new StringPath();
		path.addRect(new RectF(10, 10, 50, 30), Direction.CW);
		// the end point lies left of and above the control point
		path.quadTo(60, 40, 55, 5);
		// The bound spans x 10..60 and y 5..40 because it takes in both the control point (60,40)
		// and the end point (55,5), which gives a size of 50 by 35.
		assertTrue(path.toString().startsWith("SZ 50.0,35.0 "));
		StringPath outer = new StringPath();
		outer.addPath(path);
		draw(outer);
		// Drawing the outer path must leave its recorded size unchanged.
		assertTrue(outer.toString().startsWith("SZ 50.0,35.0 "));
	}

	@Test
	public void replayStartsInAbsoluteModeBeforeAPercentSwitch() {
		StringPath path = new StringPath();
		path.setSize(200, 200);
		path.size(4);
		path.moveTo(10, 10);
		path.lineTo(30, 10);
		path.percent(true);
		path.moveTo(40, 40);
		path.lineTo(45, 40);
		Bitmap bitmap = draw(path);
		// (20,10) is on the absolute line from x 10 to 30. After percent(true) on a 200x200 size,
		// the line runs from (80,80) to (90,80), so (85,80) is its midpoint.
		assertTrue(Color.alpha(bitmap.getPixel(20, 10)) > 0);
		assertTrue(Color.alpha(bitmap.getPixel(85, 80)) > 0);
	}

	@Test
	public void offsetMovesARoundRectButNotItsCorners() {
		StringPath path = new StringPath();
		path.offset(40, 40);
		path.fill(true);
		path.addRoundRect(new RectF(0, 0, 40, 40), 0, 0, Direction.CW);
		Bitmap bitmap = draw(path);
		// The offset moves the 40x40 rect to 40..80, so (40,40) is filled opaque and (39,39), just
		// outside it, stays empty. Radii of 0 keep the corners square.
		assertEquals(255, Color.alpha(bitmap.getPixel(40, 40)));
		assertEquals(0, Color.alpha(bitmap.getPixel(39, 39)));
	}

	@Test
	public void aColourSetAgainAfterResetIsReplayed() {
		StringPath path = new StringPath();
		path.color(0xFFFF0000);
		path.reset();
		path.color(0xFFFF0000);
		path.size(4);
		path.moveTo(0, 50);
		path.lineTo(100, 50);
		assertEquals(0xFFFF0000, draw(path).getPixel(50, 50));
	}
}
