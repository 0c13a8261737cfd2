package com.pririnex.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A filled circle (圆) in the centre of the bounds, as wide as the shorter side.
 */
public class YuanDrawable extends BaseDrawable {

	@Override
	public void draw(Canvas canvas) {
		getPen().setStyle(Paint.Style.FILL);
		float r = Math.min(bound.width(), bound.height()) / 2f;
		canvas.drawCircle(bound.centerX(), bound.centerY(), r, getPen());
	}
}
