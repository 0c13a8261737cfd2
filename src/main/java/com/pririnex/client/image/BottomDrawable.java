/*
 * Draws a single grey horizontal line along the bottom edge of its bounds, used elsewhere as a
 * text view background to underline deeper tree items.
 */
package com.pririnex.client.image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;

import com.pririnex.ui.drawable.BaseDrawable;

public class BottomDrawable extends BaseDrawable{

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}
	

	/**
	 * The pen is set to a 3-pixel grey stroke each time the bounds change, before any draw call.
	 */
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		 
		super.setBounds(left, top, right, bottom);
		getPen().setStrokeWidth(3);
		getPen().setColor(0xffaaaaaa);
	}

	@Override
	public void draw(Canvas c) {
		 
		// Spans x from 0 to the right bound at the bottom y.
		c.drawLine(0,getBound().bottom,this.bound.right,getBound().bottom, getPen());
	}

}
