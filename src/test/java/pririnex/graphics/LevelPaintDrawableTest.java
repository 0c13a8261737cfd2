/*
 * Checks that LevelPaintDrawable draws inside its bounds, opaque, with a shaded corner, and that
 * it copes with null layers and with bounds that were never set.
 */
package pririnex.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelPaintDrawableTest {

	@Test
	public void eightLayersAreDrawnOpaqueAtTheBoundsWithTheirShadowFromTheCorner() {
		// Only the first of the eight layers has a path; the other seven stay null.
		String[] layers = new String[8];
		layers[0] = "M 100 100 L 120 100 L 120 120 L 100 120 z";
		LevelPaintDrawable d = new LevelPaintDrawable(layers);
		d.setBounds(20, 20, 170, 170);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(bitmap));
		// (10,10) lies outside the bounds 20..170 and stays transparent.
		assertEquals(0, bitmap.getPixel(10, 10));
		assertEquals(Color.WHITE, bitmap.getPixel(140, 140));
		// the first layer's top left corner is shaded
		assertNotEquals(Color.WHITE, bitmap.getPixel(22, 22));

		// before any bounds are set
		new LevelPaintDrawable(layers).draw(new Canvas(bitmap));
	}
}
