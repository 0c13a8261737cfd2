/*
 * Renders a Path, built from a description string, into a cached bitmap the size of the drawable's
 * bounds and then copies that bitmap onto the target canvas on each draw. The first draw fills the
 * background colour, moves the origin to the centre and draws the path into a square whose side is
 * the smaller bound dimension. Later draws reuse the bitmap until setBitmap(null) clears it, so
 * bound changes made after the first draw do not repaint the shape.
 */
package pririnex.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class PaintDrawable extends Drawable {
	
	Rect bounds = new Rect(0, 0, 100, 100); 
	
	Bitmap bitmap;
	Path path;	
	
	AndroidCanvas acanvas = new AndroidCanvas(){};
	int backgroundColor = 0xFFFFF5E4;
	boolean buffer ;
	Paint paint = new Paint();
	
	
	public PaintDrawable(String s) {
		path = new Path(s);
		// A background colour given by the path replaces the default one.
		if (path.backgroundColor != null) 
			backgroundColor = Toolkit.parseColor(path.backgroundColor);
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	private Bitmap drawToBitmap() {
		Bitmap screenBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_4444) ;
		Canvas c = new Canvas (screenBitmap)  ;
		c.drawColor(backgroundColor);
		acanvas.setCanvas(c);
		// Example: bounds of 200 by 100 give a 100 by 100 path drawn around the point (100, 50).
		int s = Math.min(bounds.width(), bounds.height());
		path.setSize(s, s);
		path.fill(false);
		c.translate(bounds.width() / 2, bounds.height() / 2);
		
		
		// A drawing failure is printed, and the partly drawn bitmap is still returned and cached.
		try {
			path.draw(acanvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return screenBitmap;
	}
	
	

	
	

	
	@Override
	public void draw(Canvas canvas) {
		if (bitmap == null) {
			bitmap = drawToBitmap();
		}
		
		canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);


	}



	public boolean isBuffer() {
		return buffer;
	}

	public void setBuffer(boolean buffer) {
		this.buffer = buffer;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		bounds = new Rect(left,top,right,bottom);
		super.setBounds(left, top, right, bottom);
	}

	@Override
	public void setBounds(Rect bounds) {
		// Keeps the caller's Rect object itself, so changing that Rect later moves where the
		// bitmap is drawn.
		this.bounds = bounds;
		super.setBounds(bounds);
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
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

	
}
