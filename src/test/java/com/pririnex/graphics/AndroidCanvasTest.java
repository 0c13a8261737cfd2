package com.pririnex.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidCanvasTest {

	private static Bitmap contact(RectF source, RectF target, int type) {
		Bitmap bitmap = Bitmap.createBitmap(200, 260, Bitmap.Config.ARGB_8888);
		AndroidCanvas canvas = new AndroidCanvas();
		canvas.setCanvas(new Canvas(bitmap));
		canvas.setColor(0xff000000);
		canvas.setFill(false);
		canvas.setWidth(1);
		canvas.contact(source, target, type, 40);
		return bitmap;
	}

	@Test
	public void anArrowheadIsDrawnOnceAndPointsAtItsTarget() {
		RectF high = new RectF(80, 20, 120, 40);
		RectF low = new RectF(80, 200, 120, 240);
		// the notched head points down at the lower box: the notch behind its tip stays empty
		assertEquals(0, contact(high, low, 1).getPixel(102, 165));
		// it points up at the higher box: tip filled, notch empty
		Bitmap up = contact(low, high, 1);
		assertEquals(0xff000000, up.getPixel(102, 50));
		assertEquals(0, up.getPixel(102, 75));
		// the plain head points up too: wide at its back
		assertEquals(0xff000000, contact(low, high, 2).getPixel(112, 75));
	}
}
