package com.pririnex.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The frame of a tag: a rounded box outline, border thick, kept inside the bounds.
 */
public class TagItemDrawable extends BaseDrawable {

	@Override
	public void draw(Canvas canvas) {
		getPen().setStyle(Paint.Style.STROKE);
		RectF r = new RectF(bound);
		r.inset(border / 2, border / 2);
		float radius = r.height() / 4;
		canvas.drawRoundRect(r, radius, radius, getPen());
	}
}
