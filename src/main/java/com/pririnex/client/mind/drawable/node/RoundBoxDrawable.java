/*
 * Draws a rounded rectangle with a corner radius of 10: a dark gray outline first, then a white
 * fill over the same rectangle, both inside bounds set by setBounds.
 */
package com.pririnex.client.mind.drawable.node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;

import com.pririnex.ui.drawable.BaseDrawable;

public class RoundBoxDrawable extends BaseDrawable{

	RectF fill;

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		getBound().right = right;
		getBound().bottom = bottom;
		getBound().top = top;
		getBound().left = left;
		// Shrinks the rectangle by half the border on every side, so bounds 0..100 with border 4
		// give 2..98 and a stroke that wide, centered on that edge, stays within the bounds.
		getBound().inset(getBorder() / 2.0F, getBorder() / 2.0F);
	}
	
	@Override
	public void draw(Canvas canvas) {

		getPen().setColor(Color.DKGRAY);
		getPen().setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(getBound(), 10, 10, getPen());

		// The fill is painted after the outline and covers the part of the stroke that lies inside
		// the rectangle.
		getPen().setColor(Color.WHITE);
		getPen().setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(getBound(), 10, 10, getPen());
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
}
