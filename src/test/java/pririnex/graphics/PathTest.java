/*
 * Checks Path's text format and its drawing. A written path reads back to the same text, and
 * shapes and quads widen the SZ size written first. Colours and texts stay with their own
 * segments, an offset applies to shapes added after it, and a colour set after reset is drawn.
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
public class PathTest {

	/**
	 * A bitmap of the given width and 100 high, in stroke mode; colour and width come from the
	 * path.
	 */
	private static Bitmap draw(Path path, int width) {
		Bitmap bitmap = Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888);
		AndroidCanvas canvas = new AndroidCanvas();
		canvas.setCanvas(new Canvas(bitmap));
		canvas.setFill(false);
		path.draw(canvas);
		return bitmap;
	}

	@Test
	public void arcAndTranslateSurviveAWriteAndRead() {
		Path path = new Path();
		path.addArc(new RectF(10, 10, 50, 50), 30, 90);
		path.tranlate(5, 5);
		path.lineTo(60, 70);
		String written = path.toString();
		// Reading the text back and writing it again must give the same text, arc and translation
		// included.
		assertEquals(written, new Path(written).toString());
	}

	@Test
	public void shapesAndQuadsWidenTheWrittenSize() {
		Path path = new Path();
		path.addRect(new RectF(10, 10, 50, 30), Direction.CW);
		path.addOval(new RectF(60, 10, 80, 40), Direction.CW);
		path.addRoundRect(new RectF(20, 50, 40, 70), 2, 2, Direction.CW);
		// the end point lies left of and above the control point
		path.quadTo(90, 90, 85, 5);
		// The written text starts with the SZ size, which every shape and the quad widen.
		assertTrue(path.toString().startsWith("SZ 80.0,85.0 "));
	}

	@Test
	public void aCoordinateOf103KeepsColourChangesApart() {
		Path path = new Path();
		path.size(4);
		path.color(0xFFFF0000);
		path.moveTo(0, 10);
		// Each colour stays with the line drawn after it: red at y 10, blue at y 50.
		path.lineTo(103, 10);
		path.color(0xFF0000FF);
		path.moveTo(0, 50);
		path.lineTo(103, 50);
		Bitmap bitmap = draw(path, 200);
		assertEquals(0xFFFF0000, bitmap.getPixel(50, 10));
		assertEquals(0xFF0000FF, bitmap.getPixel(50, 50));
	}

	@Test
	public void mergedPathsKeepTheirOwnTexts() {
		Path path = new Path();
		path.text("one", 0, "", 12);
		Path other = new Path();
		other.text("two", 0, "", 12);
		path.addPath(other);
		String written = path.toString();
		// "b25l" and "dHdv" are the Base64 forms of "one" and "two"
		assertTrue(written.contains("T b25l,"));
		assertTrue(written.contains("T dHdv,"));
	}

	@Test
	public void offsetMovesARoundRectButNotItsCorners() {
		Path path = new Path();
		// The offset is set before the shape and still moves it: the 0..40 square lands at 40..80.
		path.offset(40, 40);
		path.fill(true);
		path.addRoundRect(new RectF(0, 0, 40, 40), 0, 0, Direction.CW);
		Bitmap bitmap = draw(path, 100);
		assertEquals(255, Color.alpha(bitmap.getPixel(40, 40)));
		// With radius 0 the corner is square: (40,40) is fully opaque, and (39,39), just outside,
		// is empty.
		assertEquals(0, Color.alpha(bitmap.getPixel(39, 39)));
	}

	@Test
	public void aColourSetAgainAfterResetIsDrawn() {
		Path path = new Path();
		path.color(0xFFFF0000);
		// reset discards the first colour, so it is set again, and the line must come out red.
		path.reset();
		path.color(0xFFFF0000);
		path.size(4);
		path.moveTo(0, 50);
		path.lineTo(100, 50);
		assertEquals(0xFFFF0000, draw(path, 100).getPixel(50, 50));
	}
}
