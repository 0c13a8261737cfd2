/*
 * Maps the MindCanvas drawing calls onto an Android Canvas, which has to be given through
 * setCanvas before any draw method runs. Every instance draws with the one static paint field, so
 * color, stroke width, fill style, path effect, typeface and shader left by one call carry into
 * later calls and into other instances. beginClear and endClear swap that field between the
 * erasing clearPaint and penPaint. contact builds a connector from the other methods: it draws a
 * cubic curve, switches to fill and solid line, then draws an arrowhead and a dot.
 */
package pririnex.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * android 绘制
 */
public class AndroidCanvas implements MindCanvas {
	Canvas canvas;
	/**
	 * penPaint is the normal pen; paint is the one that is actually drawn with, and it starts out
	 * pointing to penPaint.
	 */
	public static Paint penPaint = new Paint();
	public static Paint paint = penPaint;
	/**
	 * With the CLEAR transfer mode, anything drawn with this paint erases pixels to transparent
	 * instead of painting them.
	 */
	Paint clearPaint = new Paint();
	int style;
	float lineHeight = 1.2f;

	/**
	 * Because paint is static, each new instance turns antialiasing back on and resets the shared
	 * color to opaque black, also for instances already in use.
	 */
	public AndroidCanvas() {
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paint.setAntiAlias(true);
		paint.setColor(0xff000000);
	}

	@Override
	public PointF cubicTo(float x, float y, float x1, float y1, float x2, float y2, float x3, float y3) {
		android.graphics.Path path = new android.graphics.Path();
		path.moveTo(x, y);
		path.cubicTo(x1, y1, x2, y2, x3, y3);
		canvas.drawPath(path, paint);
		// PathMeasure walks the drawn curve, so the returned point lies at half the curve's arc
		// length rather than at half its parameter.
		PathMeasure measure = new PathMeasure(path, false);
		float[] pos = new float[2];
		measure.getPosTan(measure.getLength() * 0.5f, pos, null);
		return new PointF(pos[0], pos[1]);
	}

	public void drawColor(int color) {
		canvas.drawColor(color);
	}

	@Override
	public void drawLine(float sx, float sy, float ex, float ey) {
		canvas.drawLine(sx, sy, ex, ey, paint);
	}

	@Override
	public void drawOval(RectF rectF) {
		canvas.drawOval(rectF, paint);
	}

	public void drawRect(RectF rectF) {
		canvas.drawRect(rectF, paint);
	}

	@Override
	public void drawRect(RectF rectF, float rx, float ry) {
		// Corner radii are divided by defaultScale. With the default 4, rx = 8 gives a radius of 2.
		canvas.drawRoundRect(rectF, rx / CanvasConfig.defaultScale, ry / CanvasConfig.defaultScale, paint);
	}

	@Override
	public void setLineHeight(float height) {
		this.lineHeight = height;
	}

	@Override
	public float getLineHeight() {
		return lineHeight;
	}

	@Override
	public void drawText(String text, RectF rect, String fontFamily, int size) {
		if (fontFamily != null && fontFamily.length() != 0)
			paint.setTypeface(Toolkit.getFont(fontFamily, size));
		else
			paint.setTypeface(null);
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.LEFT);
		if (text == null)
			return;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centers the glyph box vertically in rect. With ascent -8, descent 2, top 0 and height
		// 20: 10 - 2 + 5 = 13, so the glyphs span 5 to 15 around the middle at 10.
		float y = rect.height() / 2 - fm.descent + (fm.descent - fm.ascent) / 2 + rect.top;
		canvas.drawText(text, rect.left, y, paint);
	}

	@Override
	public void drawText(String text, RectF rect, MindFile fontFamily, int size) {
		Typeface typeface = Toolkit.getFont(fontFamily);
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.LEFT);
		if (text == null)
			return;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float y = rect.height() / 2 - fm.descent + (fm.descent - fm.ascent) / 2 + rect.top;
		canvas.drawText(text, rect.left, y, paint);
	}

	@Override
	public void drawText(String text, float x, float y, int align, String fontFamily, int size) {
		if (fontFamily != null && fontFamily.length() != 0)
			paint.setTypeface(Toolkit.getFont(fontFamily, size));
		else
			paint.setTypeface(null);
		paint.setTextSize(size);
		// The typeface and size are set before this check, so a null text still changes the shared
		// paint.
		if (text == null)
			return;
		// align: 1 居中, 0 左对齐, 2 右对齐
		if (align == ALIGN_CENTER)
			paint.setTextAlign(Paint.Align.CENTER);
		else if (align == ALIGN_LEFT)
			paint.setTextAlign(Paint.Align.LEFT);
		else if (align == ALIGN_RIGHT)
			paint.setTextAlign(Paint.Align.RIGHT);
		else
			paint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = paint.getFontMetrics();
		String[] texts = text.split("\n");
		if (texts.length == 1) {
			// y is the vertical center of the text. The last term lifts the baseline by half the
			// extra line spacing: with size 10 and CanvasConfig.lineHeight 1.2 it moves up by 1.
			y = y - fm.descent + (fm.descent - fm.ascent) / 2 - size * ((CanvasConfig.lineHeight - 1) / 2);
			canvas.drawText(text, x, y, paint);
		} else {
			// Lines are stacked around y. height counts size per line, but each step adds this
			// instance's lineHeight * size. For three lines of size 10, the first baseline is y +
			// 2 + half the glyph height - 15, and each next line is 12 lower.
			float height = texts.length * size;
			y = y + 0.2f * size;
			for (String t : texts) {
				float yy = y + (fm.descent - fm.ascent) / 2 - height / 2;
				canvas.drawText(t, x, yy, paint);
				y += lineHeight * size;
			}
		}
	}

	public int parseColor(String color) {
		return Color.parseColor(color);
	}

	@Override
	public void drawText(String text, float x, float y, int align, MindFile fontFamily, int size) {
		Typeface typeface = Toolkit.getFont(fontFamily);
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		// CENTER is the fallback here, so an align value other than the three constants centers
		// the text, while the String overload falls back to LEFT.
		paint.setTextAlign(Paint.Align.CENTER);
		if (align == ALIGN_CENTER)
			paint.setTextAlign(Paint.Align.CENTER);
		if (align == ALIGN_LEFT)
			paint.setTextAlign(Paint.Align.LEFT);
		if (align == ALIGN_RIGHT)
			paint.setTextAlign(Paint.Align.RIGHT);
		if (text == null)
			return;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Draws a single line only, and centers the glyph box on y without the line-spacing lift
		// of the String overload.
		y = y - fm.descent + (fm.descent - fm.ascent) / 2;
		canvas.drawText(text, x, y, paint);
	}

	@Override
	public void drawTriangle(PointF pointF, PointF pointF2, PointF pointF3) {
		android.graphics.Path path = new android.graphics.Path();
		path.moveTo(pointF.x, pointF.y);
		path.lineTo(pointF2.x, pointF2.y);
		path.lineTo(pointF3.x, pointF3.y);
		path.close();
		canvas.drawPath(path, paint);
	}

	public MindFile loadFont(String name) {
		return Toolkit.loadFont(name);
	}

	/**
	 * Clearing the shader matters because a gradient set by the four-argument setColor would
	 * otherwise keep overriding this solid color.
	 */
	public void setColor(int color) {
		paint.setColor(color);
		paint.setShader(null);
	}

	@Override
	public void setFill(boolean fill) {
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);

	}

	@Override
	public void setStyle(int style) {
		if (style == STYLE_LINE) {
			paint.setPathEffect(null);
		} else if (style == STYLE_DASH_S) {
			// Dash and gap both equal the current stroke width, so setWidth has to come before
			// setStyle for them to match: width 3 gives 3 on, 3 off. Only STYLE_LINE removes the
			// effect, and other values keep the previous one.
			DashPathEffect dashPathEffect = new DashPathEffect(new float[] { paint.getStrokeWidth(), paint.getStrokeWidth() }, 1);
			paint.setPathEffect(dashPathEffect);
		} else if (style == STYLE_DASH_M) {
			DashPathEffect dashPathEffect = new DashPathEffect(new float[] { paint.getStrokeWidth(), paint.getStrokeWidth() }, 1);
			paint.setPathEffect(dashPathEffect);
		}
		this.style = style;
	}

	@Override
	public void setWidth(float width) {
		paint.setStrokeWidth(width);
	}

	@Override
	public void tranlate(float tx, float ty) {
		canvas.translate(tx, ty);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		// Replaces the static field, so every instance draws with the new paint until beginClear
		// or endClear reassigns it.
		AndroidCanvas.paint = paint;
	}

	@Override
	public void drawPath(android.graphics.Path path) {
		canvas.drawPath(path, paint);
	}

	@Override
	public RectF quadTo(float x, float y, float mx, float my, float mx2, float my2) {
		android.graphics.Path path = new android.graphics.Path();
		path.moveTo(x, y);
		path.quadTo(mx, my, mx2, my2);
		canvas.drawPath(path, paint);
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		return bounds;
	}

	@Override
	public void drawCircle(RectF rectF, float arc) {
	}

	/**
	 * 三角形箭头，pos 为 0 时朝下，否则朝上
	 */
	public RectF drawTriangleArrow(RectF r, float m, int pos) {
		// The triangle is built around the origin and then moved so that its tip touches r. With m
		// 10 and r.top 100, pos 0 gives a downward triangle from y 90 to 100. Any other pos points
		// it up, with the tip on r.bottom.
		android.graphics.Path path = new android.graphics.Path();
		if (pos == 0) {
			path.moveTo(-m / 2, -m / 2);
			path.lineTo(m / 2, -m / 2);
			path.lineTo(0, m / 2);
		} else {
			path.moveTo(0, -m / 2);
			path.lineTo(m / 2, m / 2);
			path.lineTo(-m / 2, m / 2);
		}
		path.close();
		Matrix matrix = new Matrix();
		matrix.setTranslate(r.centerX(), pos == 0 ? r.top - m / 2 : r.bottom + m / 2);
		path.transform(matrix);
		canvas.drawPath(path, paint);
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		return bounds;
	}

	/**
	 * 向下的箭头
	 */
	public RectF drawNotchedArrow(RectF r, float m, int pos) {
		android.graphics.Path path = new android.graphics.Path();
		// Four points: the notch at (0, -m/4) lies between the two back corners, and the tip is at
		// (0, m/2).
		path.moveTo(-m / 2, -m / 2);
		path.lineTo(0, -m / 4);
		path.lineTo(m / 2, -m / 2);
		path.lineTo(0, m / 2);
		path.close();
		Matrix matrix = new Matrix();
		// preTranslate moves the shape to the anchor first, then setRotate turns it about that
		// anchor by pos degrees. For 180 the tip, at anchor + m/2 after the move, swings to anchor
		// - m/2, which is r.bottom. For 0 the tip lands on r.top.
		matrix.setRotate(pos == 0 ? 0 : (pos), r.centerX(), pos == 0 ? r.top - m / 2 : r.bottom + m / 2);
		matrix.preTranslate(r.centerX(), pos == 0 ? r.top - m / 2 : r.bottom + m / 2);
		path.transform(matrix);
		canvas.drawPath(path, paint);
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		return bounds;
	}

	/**
	 * 实心箭头
	 */
	public RectF drawSolidArrow(RectF r, float m, int pos) {
		android.graphics.Path path = new android.graphics.Path();
		path.moveTo(-m / 2, -m / 2);
		path.lineTo(0, m / 2);
		path.lineTo(m / 2, -m / 2);
		path.close();
		Matrix matrix = new Matrix();
		// Here the shape turns about the origin, where it is centered, and only then does
		// postTranslate move it, which gives the same placement as drawNotchedArrow.
		matrix.setRotate(pos == 0 ? 0 : (pos));
		matrix.postTranslate(r.centerX(), pos == 0 ? r.top - m / 2 : r.bottom + m / 2);
		path.transform(matrix);
		canvas.drawPath(path, paint);
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		return bounds;
	}

	@Override
	public PointF contact(RectF location, RectF widgetLocation, int type, float size) {
		// Control points sit dis * size beyond the facing edges. With size 10, that is
		// 80 px. The curve ends size short of the widget edge, where the arrowhead base
		// lies.
		float dis = 8;
		PointF midPoint = cubicTo(location.centerX(), location.centerY() > widgetLocation.centerY() ? location.top : location.bottom,
				location.centerX(), location.centerY() > widgetLocation.centerY() ? location.top - size * dis : location.bottom + size * dis,
				widgetLocation.centerX(),
				widgetLocation.centerY() > location.centerY() ? widgetLocation.top - size * dis : widgetLocation.bottom + size * dis,
				widgetLocation.centerX(), widgetLocation.centerY() > location.centerY() ? widgetLocation.top - size : widgetLocation.bottom
						+ size);

		// 画一个点示意
		setFill(true);
		// The dot is a square of half the arrow size, so size 10 gives 5 by 5, centered
		// horizontally on location.
		float m = size / 2;
		RectF b = new RectF(0, 0, m, m);
		b.offsetTo(location.centerX() - b.height() / 2,
				location.centerY() > widgetLocation.centerY() ? location.top : location.bottom - b.height() / 2);
		// Fill and the solid line both stay set on the shared paint after contact returns.
		setStyle(STYLE_LINE);
		// pos is 0 or 180. drawTriangleArrow only distinguishes zero from non-zero.
		if (type == 0) {
			drawTriangleArrow(widgetLocation, size, location.centerY() < widgetLocation.centerY() ? 0 : 180);
		} else if (type == 1) {
			drawNotchedArrow(widgetLocation, size, location.centerY() < widgetLocation.centerY() ? 0 : 180);
		} else if (type == 2) {
			drawSolidArrow(widgetLocation, size, location.centerY() < widgetLocation.centerY() ? 0 : 180);
		}

		// 画实心的点
		canvas.drawOval(b, paint);
		return midPoint;
	}

	public void debug(RectF r) {
		if (r == null)
			return;
		// These settings stay on the shared paint after the outline is drawn.
		paint.setStrokeWidth(2);
		paint.setColor(0xaa07a9fd);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(r, paint);
	}

	@Override
	public PointF contact(RectF from, RectF to, PointF s, PointF e, float arrowSize) {
		return null;
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect source, RectF target) {
		if (bitmap != null)
			canvas.drawBitmap(bitmap, source, target, paint);
	}

	@Override
	public void debug(RectF r, int color) {
		paint.setColor(color);
		paint.setStrokeWidth(1);
		// Only the color and width are set, so the rectangle follows whatever fill style is
		// current.
		canvas.drawRoundRect(r, 8, 8, paint);
	}

	@Override
	public void setPaintLevel(int paintLevel) {
		// Only the high level turns antialiasing on. Mid and low both turn it off, and any other
		// value leaves it as it was.
		if (paintLevel == PAINT_LEVEL_HIGH) {
			paint.setAntiAlias(true);
		} else if (paintLevel == PAINT_LEVEL_MID) {
			paint.setAntiAlias(false);
		} else if (paintLevel == PAINT_LEVEL_LOW) {
			paint.setAntiAlias(false);
		}
	}

	@Override
	public void rotate(float d, float cx, float cy) {
		canvas.rotate(d, cx, cy);
	}

	@Override
	public void rotate(float d) {
		canvas.rotate(d);
	}

	@Override
	public void setColor(int color, int color2, int x, int y) {
		// The gradient runs from (0,0) to (x,y) in current canvas coordinates, and CLAMP repeats
		// the end colors beyond that. It stays on the paint until setColor(int) clears it.
		LinearGradient linearGradient = new LinearGradient(0, 0, x, y, color, color2, Shader.TileMode.CLAMP);// 创建一个线性渐变  
        // 对画笔设置这个线性渐变  
        paint.setShader(linearGradient);

	}

	@Override
	public void beginClip(RectF r) {
		// Must be paired with endClip, since endClip restores whatever save was made last.
		canvas.save();
		canvas.clipRect(r);
	}

	@Override
	public void endClip() {
		canvas.restore();
	}

	@Override
	public void drawShadow(RectF r, int shadowRadius, int shadowColor, float x, float y, float roundx, float roundy) {
		setFill(true);
		// The shadow is cleared right after drawing so that later shapes do not get it. The paint
		// is left in fill style.
		paint.setShadowLayer(shadowRadius, x, y, shadowColor);
		canvas.drawRoundRect(r, roundx, roundy, paint);
		paint.clearShadowLayer();
	}

	@Override
	public void save() {
		canvas.save();
	}

	@Override
	public void restore() {
		canvas.restore();
	}

	@Override
	public void scale(float s) {
		canvas.scale(s, s);
	}

	@Override
	public void setLineCap(int cap) {
	}

	@Override
	public void alpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void drawOval(RectF rect, int startAngle, int sweepAngle) {
		// The third argument is subtracted from the start, so it acts as an end angle: 30 and 90
		// draw a 60-degree wedge from 30 degrees, closed through the center.
		canvas.drawArc(rect, startAngle, sweepAngle - startAngle, true, paint);
	}

	@Override
	public void drawShadow(RectF r, int shadowRadius, int shadowColor, float x, float y) {
		setFill(true);
		paint.setShadowLayer(shadowRadius, x, y, shadowColor);
		canvas.drawOval(r, paint);
		paint.clearShadowLayer();
	}

	@Override
	public void beginClear() {
		// this.paint writes the static field, so clear mode applies to every instance until
		// endClear.
		this.paint = clearPaint;
	}

	@Override
	public void endClear() {
		// Returns to penPaint, not to any paint that was given to setPaint.
		this.paint = penPaint;
	}

	@Override
	public void blur(RectF location, int radius, Bitmap src, Bitmap target, BitmapMaker maker) {
	}

	@Override
	public MindCanvas newCanvas(RectF location) {
		// location is not used. The new instance shares this Canvas and the static paint, and its
		// constructor resets the shared color to black.
		AndroidCanvas c = new AndroidCanvas();
		c.setCanvas(this.canvas);
		return c;
	}

	@Override
	public void drawBitmap(Bitmap b, float left, float top) {
		canvas.drawBitmap(b, left, top, paint);
	}

	@Override
	public void reset(RectF location) {
		// Erases everything inside the current clip; location is not used.
		canvas.drawPaint(clearPaint);
	}

	@Override
	public void reset(int width, int height) {
		RectF l = new RectF(0, 0, width, height);
		// Erases only the width by height area at the current origin, in transformed coordinates.
		canvas.drawRect(l, clearPaint);
	}

	@Override
	public RectF getClip() {
		return null;
	}

	@Override
	public void light(RectF r) {
	}

	@Override
	public float getTranslateX() {
		return 0;
	}

	@Override
	public float getTranslateY() {
		return 0;
	}
}
