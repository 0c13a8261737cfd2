/*
 * Checks that PaintDrawable fills its bounds with its background, centres its shape on them, and
 * draws without bounds set.
 */
package pririnex.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintDrawableTest {

	@Test
	public void pathIsDrawnCentredInBoundsAwayFromTheOriginOverItsBackground() {
		PaintDrawable d = new PaintDrawable("BG ff0000 B -10 -10 10 10");
		// Bounds of 20..120 put the centre at (70,70).
		d.setBounds(20, 20, 120, 120);
		Bitmap bitmap = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(bitmap));
		// (10,10) lies outside the bounds and is left untouched.
		assertEquals(0, bitmap.getPixel(10, 10));
		// the shape is what differs from the background: its box is centred on (70,70)
		int background = bitmap.getPixel(25, 25);
		assertEquals(0xFFFF0000, background);
		// Finds the leftmost and rightmost columns inside the bounds that differ from the
		// background.
		int left = 140, right = -1;
		for (int x = 20; x < 120; x++) {
			for (int y = 20; y < 120; y++) {
				if (bitmap.getPixel(x, y) != background) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		// The midpoint of those columns must sit within 2 pixels of 70.
		assertEquals(70, (left + right + 1) / 2f, 2);

		// before any bounds are set
		new PaintDrawable("B -10 -10 10 10").draw(new Canvas(bitmap));
	}
}
