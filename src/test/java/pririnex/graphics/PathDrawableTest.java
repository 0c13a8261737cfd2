/*
 * Checks PathDrawable's colour parsing, how offset and offsetTo move its path, and how a round
 * rectangle keeps its corners when drawn as a nine-patch.
 */
package pririnex.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathDrawableTest {

	private static AndroidCanvas canvasOn(Bitmap bitmap) {
		AndroidCanvas c = new AndroidCanvas();
		c.setCanvas(new Canvas(bitmap));
		c.setColor(Color.BLACK);
		c.setFill(true);
		return c;
	}

	/**
	 * Reads the left edge of the drawable's path as it stands, which shows where the offsets have
	 * put it.
	 */
	private static float left(PathDrawable d) {
		RectF r = new RectF();
		d.path.computeBounds(r, true);
		return r.left;
	}

	@Test
	public void upperCaseColourEndingInBIsAColour() {
		assertEquals(0xFF00000B, new PathDrawable("shape://n/M 0 0 L 10 10/#FF00000B").getColor());
	}

	@Test
	public void offsetMovesByEachStepAndOffsetToMovesToTheSpot() {
		PathDrawable d = new PathDrawable("shape://n/B 0 0 10 10");
		d.offset(5, 5);
		// Drawing in between does not undo the offset.
		d.draw(canvasOn(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
		assertEquals(5, left(d), 0);
		d.offset(5, 5);
		// Offsets add up: 5 and then 5 more gives 10.
		assertEquals(10, left(d), 0);
		d.offsetTo(20, 20);
		// offsetTo is absolute: two calls end at 30, not at 50.
		d.offsetTo(30, 30);
		assertEquals(30, left(d), 0);
	}

	@Test
	public void roundRectKeepsItsCornerRadiiInANinePatch() {
		// corners of radius 6 on a nine-patch of 10 on each side, stretched to 100 x 100
		PathDrawable d = new PathDrawable("shape://n/R 0 0 36 36 6 6/10 10 10 10NP");
		Bitmap bitmap = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
		AndroidCanvas c = canvasOn(bitmap);
		c.tranlate(50, 50);
		d.draw(c, new RectF(0, 0, 100, 100));
		// the rectangle runs from (10,10) to (126,126) on the bitmap
		assertNotEquals(0, bitmap.getPixel(68, 68));
		assertNotEquals(0, bitmap.getPixel(16, 11));
		// (10,10) is the rectangle's very corner, cut away by the radius, while (16,11) lies past
		// the curve along the top edge.
		assertEquals(0, bitmap.getPixel(10, 10));
	}
}
