/*
 * Draws a vector shape, parsed from a data string into a Path, by painting it once into an
 * ARGB_4444 bitmap filled with the background colour. On each draw it then copies that cached
 * bitmap to the top-left corner of the bounds. The constructor takes the path's own background
 * colour when the data gives one. The bitmap is built on the first draw, so the bounds set before
 * then fix its size. Later bounds changes keep the old bitmap until setBitmap(null) clears it.
 */
package com.pririnex.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 一个矢量图形Drawable
 * 
 */

public class PaintDrawable extends Drawable {
	Path path;

	Bitmap bitmap;

	boolean buffer;

	Rect bounds = new Rect(0, 0, 100, 100);

	AndroidCanvas acanvas = new AndroidCanvas() {
	};
	int backgroundColor = 0xfffff5e4;

	Paint paint = new Paint();

	/**
	 * @param data
	 */
	public PaintDrawable(String data) {
		path = new Path(data);
		if (path.backgroundColor != null) {
			backgroundColor = Toolkit.parseColor(path.backgroundColor);
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	private Bitmap drawToBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(getBounds().width(), getBounds()
				.height(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(backgroundColor);

		acanvas.setCanvas(canvas);
		// The path gets a square of the shorter side and the origin moves to the centre, e.g.
		// bounds 200x100 give a 100x100 path size with the origin at (100,50).
		int size = Math.min(bounds.width(), bounds.height());
		path.setSize(size, size);
		path.fill(false);
		canvas.translate(bounds.width() / 2, bounds.height() / 2);

		try {
			// A drawing error is only printed; the partly drawn bitmap is still returned and then
			// cached by draw.
			path.draw(acanvas);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap == null) {
			bitmap = drawToBitmap();
		}
		canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	public boolean isBuffer() {
		return buffer;
	}

	public void setBuffer(boolean buffer) {
		this.buffer = buffer;
	}

	/**
	 * Both overloads keep the local bounds in step with the Drawable's own, since drawToBitmap
	 * takes the bitmap size from getBounds() and the layout from bounds.
	 */
	public void setBounds(int left, int top, int right, int bottom) {
		this.bounds = new Rect(left, top, right, bottom);
		super.setBounds(left, top, right, bottom);
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
		super.setBounds(bounds);
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

}
