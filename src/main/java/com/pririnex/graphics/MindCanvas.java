/*
 * Declares the drawing surface the graphics code paints through, with constants for line caps,
 * dash styles, text alignment and paint levels. Color, fill, stroke width, transforms and clipping
 * are state the implementation keeps between calls, and callers such as FontDrawable set fill,
 * width and color before each pass. setCanvas points an implementation at an Android Canvas before
 * drawing.
 */
package com.pririnex.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public interface MindCanvas {
    public final static int LINE_CAP_C = 0;
    public final static int LINE_CAP_B = 1;
    public final static int STYLE_LINE = 0;
    public final static int STYLE_DASH_S = 1;
    public final static int STYLE_DASH_M = 2;
    /**
     * FontDrawable always passes ALIGN_CENTER.
     */
    public final static int ALIGN_LEFT = 0;
    public final static int ALIGN_CENTER = 1;
    public final static int ALIGN_RIGHT = 2;
    /**
     * Three ascending levels, 1 to 3.
     */
    public final static int PAINT_LEVEL_LOW = 1;
    public final static int PAINT_LEVEL_MID = 2;
    public final static int PAINT_LEVEL_HIGH = 3;

    /**
     * Passed to blur; execute maps a source bitmap to a new one.
     */
    interface BitmapMaker {
        public Bitmap execute(Bitmap src);

        public float[] getFilter();
    }

    public void tranlate(float offsetX, float offsetY);

    public float getTranslateX();

    public float getTranslateY();

    public void drawOval(RectF rect);

    public void drawOval(RectF oval, int startAngle, int endAngle);

    public void drawLine(float x1, float y1, float x2, float y2);

    public void drawCircle(RectF rect, float radius);

    public void drawTriangle(PointF a, PointF b, PointF c);

    public void drawRect(RectF rect);

    public void drawRect(RectF rect, float rx, float ry);

    public void setWidth(float width);

    public void setColor(int color);

    public void setColor(int startColor, int endColor, int width, int height);

    /**
     * Fill stays in effect for later shapes and text until changed; FontDrawable turns it off to
     * stroke outlines at the width from setWidth.
     */
    public void setFill(boolean fill);

    public void drawText(String text, float x, float y, int align, String fileName, int size);

    /**
     * FontDrawable uses this MindFile form for its glyphs, drawn centered at (x, y).
     */
    public void drawText(String text, float x, float y, int align, MindFile file, int size);

    /**
     * FontDrawable calls this with CanvasConfig.defaultScale before each Android draw.
     */
    public void scale(float sx);

    public void drawBitmap(Bitmap bitmap, float l, float t);

    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst);

    public void save();

    public void restore();

    public void setStyle(int style);

    /**
     * The angle is in radians; FontDrawable converts degrees and undoes the turn with the negated
     * angle around the same point.
     */
    public void rotate(float a, float x, float y);

    public void rotate(float a);

    public MindFile loadFont(String name);

    /**
     * FontDrawable draws bound through this when CanvasConfig.debug is set.
     */
    public void debug(RectF rect);

    public void debug(RectF rect, int color);

    public void reset(int width, int height);

    public void reset(RectF rect);

    public MindCanvas newCanvas(RectF rect);

    public void drawText(String text, RectF rect, MindFile file, int align);

    public void drawText(String text, RectF rect, String fontName, int align);

    public void setPaintLevel(int level);

    public void drawPath(android.graphics.Path path);

    public RectF quadTo(float x1, float y1, float x2, float y2, float x3, float y3);

    public PointF cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    public void blur(RectF rect, int radius, Bitmap src, Bitmap dest, BitmapMaker maker);

    public void drawShadow(RectF rect, int shadowRadius, int color, float dx, float dy, float rx, float ry);

    public void drawShadow(RectF rect, int shadowRadius, int color, float dx, float dy);

    public void setLineHeight(float lineHeight);

    public float getLineHeight();

    public void alpha(int alpha);

    public PointF contact(RectF fromRect, RectF toRect, PointF fp, PointF tp, float dis);

    public PointF contact(RectF fromRect, RectF toRect, int type, float size);

    /**
     * Binds the implementation to an Android Canvas; both drawables use AndroidCanvas this way.
     */
    public void setCanvas(Canvas canvas);

    public void drawColor(int color);

    public RectF getClip();

    public void setLineCap(int cap);

    public void beginClip(RectF rect);

    public void endClip();

    public void light(RectF rect);

    public void beginClear();

    public void endClear();
}
