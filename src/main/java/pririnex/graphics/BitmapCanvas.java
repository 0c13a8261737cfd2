/*
 * Offscreen buffer: drawing goes through the AndroidCanvas from getCanvas into an ARGB bitmap.
 * draw later copies that bitmap onto another MindCanvas, and destroy recycles it.
 */
package pririnex.graphics;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapCanvas{
	Bitmap bufferBitmap;
	AndroidCanvas canvas;
	Rect source;
	RectF target;

	public BitmapCanvas(int width, int height) {
		bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new AndroidCanvas();
		Canvas cc = new Canvas();
		cc.setBitmap(bufferBitmap);
		canvas.setCanvas(cc);
		// Source and target both span the whole bitmap, so the copy is unscaled and starts at the
		// target's origin.
		source = new Rect(0, 0, width, height);
		target = new RectF(source);
	}

	@SuppressLint("NewApi")
	public void draw(MindCanvas c) {
		if (c == null)
			return;
		if (bufferBitmap == null)
			return;
		c.drawBitmap(bufferBitmap, source, target);
	}

	public void destroy() {
		if (bufferBitmap != null)
			bufferBitmap.recycle();
	}

	public MindCanvas getCanvas() {
		return canvas;
	}
	public Bitmap getBufferBitmap() {
		return bufferBitmap;
	}

}
