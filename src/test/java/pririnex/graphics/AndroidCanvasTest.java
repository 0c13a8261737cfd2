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
public class AndroidCanvasTest {

	/** Draws a connector from a node below up to the node at (100,100,200,140), arrowhead 40 high. */
	private Bitmap contactFromBelow(int style) {
		Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		AndroidCanvas c = new AndroidCanvas();
		c.setCanvas(new Canvas(bitmap));
		c.setColor(Color.BLACK);
		c.setWidth(2);
		c.setFill(false);
		c.contact(new RectF(100, 300, 200, 340), new RectF(100, 100, 200, 140), style, 40);
		return bitmap;
	}

	@Test
	public void connectorFromBelowGetsOneArrowheadPointingUp() {
		// style 1: the notched arrow, tip at the node's bottom (150,140), notch at (150,170)
		Bitmap notched = contactFromBelow(1);
		assertNotEquals(0, notched.getPixel(150, 145));
		assertEquals(0, notched.getPixel(150, 175));
		// style 2: the solid arrow, tip up at (150,140), base from (130,180) to (170,180)
		Bitmap solid = contactFromBelow(2);
		assertNotEquals(0, solid.getPixel(135, 175));
		assertEquals(0, solid.getPixel(135, 145));
	}
}
