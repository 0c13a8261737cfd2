/*
 * Declares the drawing surface that the drawables render through. The callers shown set color,
 * stroke width and fill mode before each shape or text call. FontDrawable passes an AndroidCanvas
 * where a MindCanvas is expected, binds it to an Android Canvas with setCanvas and scales it
 * first. The interface also holds alignment, line-cap, style and paint-level constants, and
 * BitmapMaker for blur.
 */
package pririnex.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public interface MindCanvas {

	/**
	 * Interface fields are implicitly public static final, whether or not they repeat public as
	 * the later groups do.
	 */
	int ALIGN_LEFT = 0;
	int ALIGN_CENTER = 1;
	int ALIGN_RIGHT = 2;

	int LINE_CAP_C = 0;
	int LINE_CAP_B = 1;

	public int STYLE_LINE = 0;
	public int STYLE_DASH_S = 1;
	public int STYLE_DASH_M = 2;

	public int PAINT_LEVEL_LOW = 1;
	public int PAINT_LEVEL_MID = 2;
	public int PAINT_LEVEL_HIGH = 3;

	public void setColor(int argb);

	public void setColor(int startColor, int endColor, int width, int height);

	public void setWidth(float width);

	public void setFill(boolean fill);

	public void setStyle(int style);

	public void setPaintLevel(int level);

	public void drawText(String text, float x, float y, int halign,
			String spec, int size);

	/**
	 * FontDrawable calls this at its center point with ALIGN_CENTER and a MindFile from
	 * Toolkit.loadFont.
	 */
	public void drawText(String text, float x, float y, int halign,
			MindFile file, int size);

	public void drawText(String text, RectF bound, String spec, int halign);

	public void drawText(String text, RectF bound, MindFile file, int halign);

	public void drawOval(RectF bound, int startAngle, int endAngle);

	public void drawOval(RectF bound);

	public void drawCircle(RectF bound, float width);

	public void drawRect(RectF bound, float rx, float ry);

	public void drawRect(RectF bound);

	public void drawLine(float x1, float y1, float x2, float y2);

	public void drawColor(int a);

	public void drawShadow(RectF srcBound, int shadowRadius, int color, float dx,
			float dy);
	
	public void drawShadow(RectF srcBound, int shadowRadius, int color, float dx,
			float dy, float rx, float ry);

	public void debug(RectF bound);

	public void debug(RectF bound, int color);

	public void rotate(float degrees);

	/**
	 * FontDrawable passes angles converted with Math.toRadians and undoes each rotation with the
	 * negated value about the same point.
	 */
	public void rotate(float angles, float px, float py);

	public void tranlate(float dx, float dy);

	public float getTranslateX();

	public float getTranslateY();

	public PointF cubicTo(float x1, float y1, float cx1, float cy1, float cx2,
			float cy2, float x2, float y2);

	public void beginClip(RectF bound);

	public void endClip();

	public RectF getClip();

	public void drawPath(android.graphics.Path path);

	public void save();

	public void restore();

	public void reset(RectF newClip);

	public void reset(int width, int height);

	public void setLineCap(int lineCap);

	public void beginClear();

	public void endClear();

	public void scale(float scale);

	public RectF quadTo(float x1, float y1, float x2, float y2, float centerX,
			float centerY);

	public PointF contact(RectF source, RectF target, PointF ps, PointF pe,
			float scale);

	public PointF contact(RectF cBound, RectF tBound, int type, float size);

	public void drawBitmap(Bitmap bitmap, float left, float top);

	public void drawBitmap(Bitmap bitmap, Rect src, RectF dst);

	public void blur(RectF bound, int filterWidth, Bitmap image, Bitmap target,
			BitmapMaker bitmapMaker);

	public void drawTriangle(PointF p1, PointF p2, PointF p3);

	public float getLineHeight();

	public void setLineHeight(float lineHeight);

	public MindFile loadFont(String fileName);

	public void light(RectF bound);

	public void alpha(int alpha);

	public MindCanvas newCanvas(RectF bound);

	/**
	 * FontDrawable rebinds its AndroidCanvas on each Android draw, and LevelPaintDrawable binds a
	 * new one per layer.
	 */
	public void setCanvas(Canvas target);

	/**
	 * Supplies the filter array and the bitmap transform that blur receives alongside its bounds
	 * and bitmaps.
	 */
	public interface BitmapMaker {
		public float[] getFilter();

		public Bitmap execute(Bitmap bitmap);
	}

}
