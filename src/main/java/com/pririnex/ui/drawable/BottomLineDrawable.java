package com.pririnex.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A line along the bottom edge, border thick, in the drawable's colour.
 */
public class BottomLineDrawable extends BaseDrawable {

	@Override
	public void draw(Canvas canvas) {
		getPen().setStyle(Paint.Style.FILL);
		canvas.drawRect(bound.left, bound.bottom - border, bound.right, bound.bottom, getPen());
	}
}
