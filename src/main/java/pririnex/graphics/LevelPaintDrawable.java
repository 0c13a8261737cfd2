/*
 * Renders each path as a layer into one cached bitmap over white, offsetting each layer diagonally
 * from the last, and draws that bitmap at the top-left of the bounds.
 */
package pririnex.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LevelPaintDrawable extends Drawable {

	Path paths[];
	Rect bounds = new Rect(0, 0, 100, 100);

	Paint paint = new Paint();
	Bitmap bitmap;

	/**
	 * Null data, or data of 30 characters or fewer, leaves a null slot that drawToBitmap skips,
	 * though paths.length still counts it in the layer inset.
	 */
	public LevelPaintDrawable(String pathData[]) {
		System.out.println("++==" + paths);
		paths = new Path[pathData.length];
		int i = 0;
		for (String data : pathData) {
			if (data != null && data.length() > 30) {
				paths[i] = new Path(data);
			}
			i++;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Built once on the first draw; later setBounds calls move where the bitmap is drawn but
		// never rebuild it at the new size.
		if (bitmap == null) {
			bitmap = drawToBitmap();
		}
		canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
	}

	private Bitmap drawToBitmap() {
		Rect bound = new Rect(bounds);
		// Each layer steps l = height / 15 down and right, and the layer area shrinks by l per
		// path, half on each side. Height 150 with 3 paths gives l = 10, an inset of 15, and
		// layers at 0, 10 and 20.
		int l = bounds.height() / 15;
		bound.inset(l * paths.length / 2, l * paths.length / 2);
		Bitmap bmp = Bitmap.createBitmap(bounds.width(), bounds
				.height(), Bitmap.Config.ARGB_8888);
		Canvas bcanvas = new Canvas(bmp);
		bcanvas.drawColor(Color.WHITE);
		final int shadow = -1712394514;

		int offset = 0;

		for (Path path : paths) {
			if (path == null) {
				continue;
			}

			// Each layer is filled with the shadow color and gets the path scaled to its size. It
			// is then framed by a stroke 3 units outside, copied in at the current offset and
			// recycled.
			Bitmap dst = Bitmap.createBitmap(bound.width(),
					bound.height(), Bitmap.Config.ARGB_8888);
			AndroidCanvas c = new AndroidCanvas();
			Canvas dcanvas = new Canvas(dst);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(shadow);
			dcanvas.drawRect(0, 0, bound.width(), bound.height(), paint);

			c.setCanvas(dcanvas);
			path.setSize(bound.width(), bound.height());
			path.fill(false);
			paint.setColor(Color.BLACK);
			path.draw(c);
			paint.setStyle(Paint.Style.FILL);

			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0x99000000);
			bound.offsetTo(offset, offset);
			bound.inset(-3, -3);
			bcanvas.drawRect(bound, paint);
			bound.inset(3, 3);
			bcanvas.drawBitmap(dst, offset, offset, paint);
			offset += l;
			dst.recycle();
		}
		return bmp;
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		bounds = new Rect(left, top, right, bottom);
		super.setBounds(left, top, right, bottom);
	}

	@Override
	public void setBounds(Rect dst) {
		// Keeps the caller's Rect itself, whereas the four-int overload stores a new one.
		bounds = dst;
		super.setBounds(dst);
	}

}
