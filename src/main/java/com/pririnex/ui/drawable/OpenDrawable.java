package com.pririnex.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The open sign: a circle outline with a plus in it, border thick.
 */
public class OpenDrawable extends BaseDrawable {

	@Override
	public void draw(Canvas canvas) {
		getPen().setStyle(Paint.Style.STROKE);
		float r = Math.min(bound.width(), bound.height()) / 2f - border;
		canvas.drawCircle(bound.centerX(), bound.centerY(), r, getPen());
		canvas.drawLine(bound.centerX() - r / 2, bound.centerY(), bound.centerX() + r / 2, bound.centerY(), getPen());
		canvas.drawLine(bound.centerX(), bound.centerY() - r / 2, bound.centerX(), bound.centerY() + r / 2, getPen());
	}
}
