/*
 * Checks FontDrawable's grid layout by drawing a glyph grid and scanning every pixel, and checks
 * how it parses a colour.
 */
package pririnex.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontDrawableTest {

	@Test
	public void gridDrawsEachGlyphInItsColourOverItsCellsBackground() {
		final int glyph = 0xff0000ff, background = 0xff00ff00;
		FontDrawable d = new FontDrawable("icon://none.ttf/u0048/40DP/2FY/50W/60H");
		d.setColor(glyph);
		d.setBackgroundColor(background);
		Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		AndroidCanvas c = new AndroidCanvas();
		c.setCanvas(new Canvas(bitmap));
		// The 50 x 120 rect fits one 50-wide column of cells and two 60-high rows.
		d.draw(new RectF(0, 0, 50, 120), c);

		// Counts pixels in the exact glyph colour, and keeps the first and last rows that hold the
		// background colour; their span measures the total height of the rows.
		int glyphPixels = 0, firstRow = -1, lastRow = -1;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int p = bitmap.getPixel(x, y);
				if (p == glyph) {
					glyphPixels++;
				} else if (p == background) {
					if (firstRow < 0)
						firstRow = y;
					lastRow = y;
				}
			}
		}
		assertTrue("glyphs drawn in the set colour", glyphPixels > 20);
		// two rows of cells, each 60 high
		assertEquals(120, lastRow - firstRow + 1, 2);
	}

	@Test
	public void upperCaseColourEndingInBIsAColour() {
		// #FF00000B must be read as the colour 0xFF00000B, with B as its last hex digit.
		assertEquals(0xFF00000B, new FontDrawable("icon://none.ttf/u0048/#FF00000B").getColor());
	}
}
