package com.pririnex.ui.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Base of the simple shape drawables: one pen, the bounds as a RectF, a border width and a colour.
 * The border is the pen's stroke width; setAlpha scales the colour's own alpha.
 */
public abstract class BaseDrawable extends Drawable {

	protected RectF bound = new RectF();

	protected Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);

	protected float border = 1;

	protected int color = 0xff000000;

	protected int alpha = 255;

	public BaseDrawable() {
		pen.setStrokeWidth(border);
		applyColor();
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		bound.set(left, top, right, bottom);
	}

	private void applyColor() {
		pen.setColor(color);
		pen.setAlpha((color >>> 24) * alpha / 255);
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		applyColor();
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		pen.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public RectF getBound() {
		return bound;
	}

	public Paint getPen() {
		return pen;
	}

	public float getBorder() {
		return border;
	}

	public void setBorder(float border) {
		this.border = border;
		pen.setStrokeWidth(border);
		invalidateSelf();
	}

	public void setColor(int color) {
		this.color = color;
		applyColor();
		invalidateSelf();
	}
}
