/*
 * Carries out MindCanvas drawing on an Android Canvas supplied through setCanvas, which must be
 * called before any drawing. The paint is static and is shared by every instance. Color, width,
 * fill, dash, typeface, shader and anti-alias settings therefore carry over into later calls and
 * other instances until they are changed. beginClear and endClear swap that shared paint for a
 * CLEAR transfer-mode paint and back again. The curve, arrow and connector methods build a path,
 * draw it with the shared paint, and return a point or bounds computed from that path.
 */
package com.pririnex.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

public class AndroidCanvas implements MindCanvas {

	/**
	 * Every draw targets this Canvas. It is null until setCanvas runs, so drawing before then
	 * throws NullPointerException.
	 */
	Canvas canvas;

	/**
	 * Used only as the per-line step in multi-line drawText. Single-line centring uses
	 * CanvasConfig.lineHeight instead.
	 */
	float lineHeight=1.2f;
	/**
	 * penPaint is the normal pen. endClear always returns paint to it, so a paint installed by
	 * setPaint is dropped after a clear.
	 */
	public static Paint penPaint=new Paint();
	public static Paint paint=penPaint;
	Paint clearPaint=new Paint();
	{
		// This instance initializer runs on every construction, so each new AndroidCanvas turns
		// anti-aliasing back on and resets the shared paint to black.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
	}

	/**
	 * Returns the point at half the curve's arc length, as measured by PathMeasure. This is not
	 * the point at curve parameter 0.5.
	 */
	@Override
	public PointF cubicTo(float x, float y, float x1, float y1, float x2,
			float y2, float x3, float y3) {
		android.graphics.Path path=new android.graphics.Path();
		path.moveTo(x, y);
		path.cubicTo(x1, y1, x2, y2, x3, y3);
		canvas.drawPath(path, paint);
		PathMeasure pm=new PathMeasure(path, false);
		float[] position=new float[2];
		pm.getPosTan(pm.getLength()/2, position, null);
		return new PointF(position[0], position[1]);
	}

	@Override
	public void drawColor(int color) {
		this.canvas.drawColor(color);
	}

	@Override
	public void drawLine(float sx, float sy, float ex, float ey) {
		canvas.drawLine(sx, sy, ex, ey, paint);
	}

	@Override
	public void drawOval(RectF rect) {
		canvas.drawOval(rect, paint);
	}

	@Override
	public void drawRect(RectF rect) {
		canvas.drawRect(rect, paint);
	}

	@Override
	public void drawRect(RectF rect, float rx, float ry) {
		// The corner radii are divided by CanvasConfig.defaultScale, so rx 16 at scale 4 draws a
		// radius of 4.
		canvas.drawRoundRect(rect, rx/CanvasConfig.defaultScale, ry/CanvasConfig.defaultScale, paint);
	}
	@Override
	public void setLineHeight(float lineHeight) {
		this.lineHeight=lineHeight;
	}
	@Override
	public float getLineHeight(){
		return lineHeight;
	}
	/**
	 * A null or empty font name clears the typeface. The baseline is chosen so the glyph box is
	 * centred in the rectangle. With height 40, ascent -16 and descent 4, y = 20 - 4 + 10 = top +
	 * 26, so the glyphs span top+10 to top+30.
	 */
	@Override
	public void drawText(String text, RectF rectF, String fontname, int size) {
		if (fontname == null||fontname.length()==0) {
			paint.setTypeface(null);
		} else {
			Typeface font = Toolkit.getFont(fontname, size);
			paint.setTypeface(font);
		}
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.LEFT);
		// Font, size and alignment are already written to the shared paint, so they persist even
		// when there is no text to draw.
		if (text == null) {
			return;
		}
		Paint.FontMetrics fontMetrics= paint.getFontMetrics();
		float y=(rectF.height()/2f-fontMetrics.descent)+(fontMetrics.descent-fontMetrics.ascent)/2f+rectF.top;
		this.canvas.drawText(text, rectF.left, y, paint);
	}
	@Override
	public void drawText(String text,RectF rectF,MindFile fontname, int size) {
		Typeface font = Toolkit.getFont(fontname);
		paint.setTypeface(font);
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.LEFT);
		this.setColor(-6732749);
		paint.setStrokeWidth(2);
		if (text == null) {
			return;
		}
		Paint.FontMetrics fontMetrics= paint.getFontMetrics();
		float y=(rectF.height()/2f-fontMetrics.descent)+(fontMetrics.descent-fontMetrics.ascent)/2f+rectF.top;
		this.canvas.drawText(text, rectF.left, y, paint);
	}
	@Override
	public void drawText(String text, float x, float y, int align, String fontname, int size) {
		if (fontname == null||fontname.length()==0) {
			paint.setTypeface(null);
		} else {
			Typeface font = Toolkit.getFont(fontname, size);
			paint.setTypeface(font);
		}
		paint.setTextSize(size);
		if (text == null) {
			return;
		}
		// 0 aligns left, 1 centres and 2 aligns right. Any other value aligns left.
		if(align==ALIGN_CENTER){
			paint.setTextAlign(Paint.Align.CENTER);
		}else if(align==ALIGN_LEFT){
			paint.setTextAlign(Paint.Align.LEFT);
		}else if(align==ALIGN_RIGHT){
			paint.setTextAlign(Paint.Align.RIGHT);
		}else{
			paint.setTextAlign(Paint.Align.LEFT);
		}
		Paint.FontMetrics fontMetrics= paint.getFontMetrics();
		String[] lines=text.split("\n");
		// For a single line, the baseline is centred on y and then raised by
		// size*(CanvasConfig.lineHeight-1)/2. With size 20 and lineHeight 1.2, that raises it by
		// 2.
		if(lines.length==1){
			y=y-fontMetrics.descent+(fontMetrics.descent-fontMetrics.ascent)/2f-size*((CanvasConfig.lineHeight-1)/2);
			this.canvas.drawText(text, x, y, paint);
		}else{
			
			// The block is centred on y using lines*size as its height. Each baseline steps by
			// size*lineHeight. For three lines of size 20: totalHeight is 60, the first baseline
			// is y+4+h/2-30 (h being the text height), and each later line is 24 lower.
			float totalHeight=lines.length*size;
			float startY=y+size*(0.20f);
			for(String l:lines){
				float textY=startY +(fontMetrics.descent-fontMetrics.ascent)/2f-totalHeight/2f;
				this.canvas.drawText(l, x, textY, paint);
				startY+=size*(lineHeight);
			}
			
		}
		
	}
	/**
	 * Color.parseColor throws IllegalArgumentException for strings it does not recognise.
	 */
	public int parseColor(String string) {
		return Color.parseColor(string);
	}

	@Override
	public void drawText(String text, float x, float y, int align, MindFile fontFile, int size) {
		Typeface font = Toolkit.getFont(fontFile);
		paint.setTypeface(font);
		paint.setTextSize(size);
		// Unlike the String-font overload, align values other than 0, 1 or 2 leave the text
		// centred.
		paint.setTextAlign(Paint.Align.CENTER);
		if(align==ALIGN_CENTER){
			paint.setTextAlign(Paint.Align.CENTER);
		}
		if(align==ALIGN_LEFT){
			paint.setTextAlign(Paint.Align.LEFT);
		}
		if(align==ALIGN_RIGHT){
			paint.setTextAlign(Paint.Align.RIGHT);
		}
		if (text == null) {
			return;
		}
		Paint.FontMetrics fontMetrics= paint.getFontMetrics();
		// Unlike the String-font overload, there is no line-height correction and no splitting on
		// newlines.
		y=y-fontMetrics.descent+(fontMetrics.descent-fontMetrics.ascent)/2f;
		this.canvas.drawText(text, x, y, paint);
	}

	/**
	 * Whether the triangle is filled or outlined depends on the last setFill call.
	 */
	@Override
	public void drawTriangle(PointF p1, PointF p2, PointF p3) {
		android.graphics.Path tr=new android.graphics.Path();
		tr.moveTo(p1.x, p1.y);
		tr.lineTo(p2.x, p2.y);
		tr.lineTo(p3.x, p3.y);
		tr.close();
		canvas.drawPath(tr, paint);
	}

	@Override
	public MindFile loadFont(String fontname) {
		return Toolkit.loadFont(fontname);
	}

	@Override
	public void setColor(int color) {
		paint.setColor(color);
		paint.setShader(null);
	}

	@Override
	public void setFill(boolean fill) {
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
	}
	/**
	 * Records the last requested style, even one that matched no branch.
	 */
	int style;
	@Override
	public void setStyle(int style) {
		// Dash lengths come from the current stroke width, so setWidth must come before setStyle.
		// Width 3 gives 3 on, 3 off, phase 1. An unrecognised style leaves the existing path
		// effect in place.
		if (style == STYLE_LINE) {
			PathEffect effects=null;
			paint.setPathEffect(effects);
		}else if (style == STYLE_DASH_S) {
			PathEffect effects=new DashPathEffect(new float[] { paint.getStrokeWidth(), paint.getStrokeWidth() }, 1);
			paint.setPathEffect(effects);
		}else if (style == STYLE_DASH_M) {
			PathEffect effects=new DashPathEffect(new float[] { paint.getStrokeWidth(), paint.getStrokeWidth() }, 1);
			paint.setPathEffect(effects);
		}
		this.style=style;
	}

	@Override
	public void setWidth(float size) {
		paint.setStrokeWidth(size);
	}

	@Override
	public void tranlate(float dx, float dy) {
		canvas.translate(dx, dy);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	@Override
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		AndroidCanvas.paint = paint;
	}

	@Override
	public void drawPath(android.graphics.Path path) {
		
		canvas.drawPath(path, paint);
	}

	/**
	 * Returns the exact bounds of the drawn curve, computed after drawing.
	 */
	@Override
	public RectF quadTo(float x, float y, float x1, float y1, float x2, float y2) {
		android.graphics.Path path=new android.graphics.Path();
		path.moveTo(x, y);
		path.quadTo(x1, y1, x2, y2);
		canvas.drawPath(path, paint);
		RectF rect=new RectF();
		path.computeBounds(rect, true);
		return rect;
	}

	/**
	 * With orient 0 the triangle points down, and its centre is placed size/2 above rect.top so
	 * the tip touches the top. For example, size 10 and top 100 give vertices from y 90 to 100.
	 * Any other orient points it up, touching the bottom. The returned value is the bounds after
	 * translation.
	 */
	public RectF drawTriangleArrow(RectF rect, float size, int orient) {
		android.graphics.Path tr=new android.graphics.Path();
		if(orient==0){
			tr.moveTo(-size/2, -size/2);
			tr.lineTo(size/2,-size/2);
			tr.lineTo(0, size/2);
		}else{
			tr.moveTo(0, -size/2);
			tr.lineTo(size/2, size/2);
			tr.lineTo(-size/2, size/2);
		}
		tr.close();
		Matrix m=new Matrix();
		m.setTranslate(rect.centerX(),orient==0?rect.top-size/2:rect.bottom+size/2);
		tr.transform(m);
		canvas.drawPath(tr, paint);
		RectF rF=new RectF();
		tr.computeBounds(rF, true);
		return rF;
	}
	/**
	 * setRotate about the anchor combined with preTranslate moves the shape onto the anchor and
	 * then rotates it there. 180 therefore flips the arrow to point up below rect.bottom. The
	 * vertex at (0,-size/4) forms the notch at the back.
	 */
	public RectF drawNotchedArrow(RectF rect, float size, int orient) {
		android.graphics.Path tr=new android.graphics.Path();
		tr.moveTo(-size/2, -size/2);
		tr.lineTo(0,-size/4);
		tr.lineTo(size/2, -size/2);
		tr.lineTo(0, size/2);
		tr.close();
		Matrix m=new Matrix();
		m.setRotate(orient==0?0:orient,rect.centerX(),orient==0?rect.top-size/2:rect.bottom+size/2);
		m.preTranslate(rect.centerX(),orient==0?rect.top-size/2:rect.bottom+size/2);
		tr.transform(m);
		canvas.drawPath(tr, paint);
		RectF rF=new RectF();
		tr.computeBounds(rF, true);
		return rF;
	}
	/**
	 * Rotates about the origin first and then post-translates to the anchor. This gives the same
	 * placement as the notched arrow, without the notch.
	 */
	public RectF drawSolidArrow(RectF rect, float size, int orient) {
		android.graphics.Path tr=new android.graphics.Path();
		tr.moveTo(-size/2, -size/2);
		tr.lineTo(0, size/2);
		tr.lineTo(size/2, -size/2);
		tr.close();
		Matrix m=new Matrix();
		m.setRotate(orient==0?0:orient);
		m.postTranslate(rect.centerX(),orient==0?rect.top-size/2:rect.bottom+size/2);
		tr.transform(m);
		canvas.drawPath(tr, paint);
		RectF rF=new RectF();
		tr.computeBounds(rF, true);
		return rF;
	}

	/**
	 * Draws a curve from the source edge facing the target to size short of the target edge, then
	 * an arrowhead and a dot. Example: source centreY 50 and bottom 70, target centreY 200 and top
	 * 180, size 4. The curve runs (sx,70), (sx,102), (tx,148), (tx,176), and the triangle spans y
	 * 176 to 180. The curve uses the current fill and dash. The paint is left filled with no dash.
	 * Types other than 0 to 2 draw no arrowhead but still draw the dot.
	 */
	@Override
	public PointF contact(RectF source, RectF target, int type, float size) {
		float ry=source.centerY()>target.centerY()?source.top:source.bottom;
		float dy=source.centerY()>target.centerY()?source.top-8*size:8*size+source.bottom;
		
		PointF midPoint=this.cubicTo(source.centerX(),ry, source.centerX(), dy, target.centerX(), target.centerY()>source.centerY()?target.top-8*size:target.bottom+8*size, target.centerX(), target.centerY()>source.centerY()?target.top-size:target.bottom+size);
		setFill(true);
		RectF bubbleRect=new RectF(0, 0, size/2, size/2);
		// Ternary precedence makes y either source.top or source.bottom minus half the dot's
		// height.
		bubbleRect.offsetTo(source.centerX()-bubbleRect.height()/2, source.centerY()>target.centerY()?source.top:source.bottom-bubbleRect.height()/2);
		setStyle(STYLE_LINE);
		// orient is 0 when the target is below the source and 180 otherwise. drawTriangleArrow only
		// treats 0 specially; the other two rotate their arrowhead by it.
		if(type==0){
			drawTriangleArrow(target, size, source.centerY()<target.centerY()?0:180);
		}else if (type==1) {
			drawNotchedArrow(target, size, source.centerY()<target.centerY()?0:180);
		}else if (type==2) {
			drawSolidArrow(target, size, source.centerY()<target.centerY()?0:180);
		}
		canvas.drawOval(bubbleRect, paint);
		return midPoint;
	}

	/**
	 * Changes width, color and style on the shared paint without restoring them, so later draws
	 * inherit them.
	 */
	@Override
	public void debug(RectF region) {
		if(region==null){
			return;
		}
		paint.setStrokeWidth(2);
		paint.setColor(0xaa07a9fd);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(region, paint);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, RectF des) {
		if(bitmap!=null){
			canvas.drawBitmap(bitmap, src, des, paint);
		}
		
	}

	/**
	 * Unlike the other overload, this keeps the current fill or stroke style.
	 */
	@Override
	public void debug(RectF region, int color) {
		paint.setColor(color);
		paint.setStrokeWidth(1);
		canvas.drawRoundRect(region, 8,8,paint);
	}

	@Override
	public void setLineCap(int type) {
		
	}

	@Override
	public PointF contact(RectF source, RectF target, PointF p1, PointF p2,
			float arrowSize) {
		return null;
		
	}

	@Override
	public void drawCircle(RectF rect, float size) {
		
	}

	@Override
	public void light(RectF lightRegion) {
	}

	/**
	 * Only anti-aliasing changes. MID and LOW both turn it off, and any other level leaves it as
	 * it was.
	 */
	@Override
	public void setPaintLevel(int level) {
		if(level==PAINT_LEVEL_HIGH){
			// level 3: highest
			paint.setAntiAlias(true);
		}else if(level==PAINT_LEVEL_MID){
			paint.setAntiAlias(false);
		}else if(level==PAINT_LEVEL_LOW){
			// level 1: lowest
			paint.setAntiAlias(false);
		}
		
	}

	@Override
	public void rotate(float degrees, float px, float py) {
		canvas.rotate(degrees, px, py);
	}

	@Override
	public void rotate(float degrees) {
		canvas.rotate(degrees);
	}

	/**
	 * The gradient runs from (0,0) to (width,height) in canvas coordinates and is clamped beyond
	 * that. setColor(int) removes it.
	 */
	@Override
	public void setColor(int startColor, int endColor, int width, int height) {
		Shader shader=new LinearGradient(0, 0, width, height, startColor, endColor, Shader.TileMode.CLAMP);
		paint.setShader(shader);
	}

	/**
	 * This uses the same save stack as save/restore, so every beginClip needs exactly one endClip.
	 */
	@Override
	public void beginClip(RectF rectTarget) {
		canvas.save();
		canvas.clipRect(rectTarget);
	}

	@Override
	public void endClip() {
		this.canvas.restore();
	}

	/**
	 * Leaves the shared paint in fill style. The shadow layer is removed after the one draw.
	 */
	@Override
	public void drawShadow(RectF rect, int shadowRadius, int color,
			float dx, float dy, float rx, float ry) {
		setFill(true);
		paint.setShadowLayer(shadowRadius, dx,dy, color);
		canvas.drawRoundRect(rect, rx, ry, paint);
		paint.clearShadowLayer();
	}

	@Override
	public void save() {
		canvas.save();;
	}

	@Override
	public void restore() {
		this.canvas.restore();
	}

	@Override
	public RectF getClip() {
		return null;
	}

	@Override
	public float getTranslateX() {
		return 0;
	}

	@Override
	public float getTranslateY() {
		return 0;
	}

	@Override
	public void scale(float scale) {
		canvas.scale(scale, scale);
	}

	/**
	 * A later setColor replaces this alpha, because Paint.setColor sets the alpha channel too.
	 */
	@Override
	public void alpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void drawShadow(RectF rect, int shadowRadius, int color,
			float dx, float dy) {
		setFill(true);
		paint.setShadowLayer(shadowRadius, dx,dy, color);
		canvas.drawOval(rect, paint);
		paint.clearShadowLayer();
	}

	@Override
	public void drawOval(RectF rect, int startAngle, int endAngle) {
		// The third argument is the end angle, not the sweep. For example, 30 and 120 give a
		// 90-degree wedge closed to the centre.
		canvas.drawArc(rect, startAngle,endAngle-startAngle, true, paint) ;
	}

	@Override
	public void drawBitmap(Bitmap bitmap, float dx, float dy) {
		canvas.drawBitmap(bitmap, dx, dy, paint);
	}

	@Override
	public void blur(RectF rectTarget, int radius, Bitmap source,Bitmap target,BitmapMaker maker) {
	
	}

	/**
	 * paint is static, so every instance draws with the CLEAR paint until endClear.
	 */
	@Override
	public void beginClear() {
		this.paint=clearPaint;
	}

	@Override
	public void endClear() {
		this.paint=penPaint;
	}
	/**
	 * drawPaint covers the whole current clip, clearing it to transparent.
	 */
	@Override
	public void reset(RectF region) {
		canvas.drawPaint(clearPaint);
	}

	/**
	 * Clears only the rectangle from (0,0) to (width,height) in current canvas coordinates.
	 */
	@Override
	public void reset(int width, int height) {
		RectF region=new RectF(0, 0, width, height);
		canvas.drawRect(region, clearPaint);
	}

	/**
	 * The returned wrapper draws into the same Canvas and shares the static paint, so its saves,
	 * clips and paint changes affect this one.
	 */
	@Override
	public MindCanvas newCanvas(RectF r) {
		AndroidCanvas canvas=new AndroidCanvas();
		canvas.setCanvas(this.canvas);
		return canvas;
	}
}
