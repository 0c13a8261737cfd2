/*
 * A vertical tree container that draws grey connector lines from a column at half of each child's
 * x offset to that child. The three constructors set up the same stroke paint. onLayout records
 * the container's own size, with origin 0, in bounds. onDraw walks the children and links each one
 * to a shared vertical line starting at the top edge.
 */
package com.pririnex.client.image.svg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class TreeHolder extends LinearLayout {
	RectF bounds;
	RectF item;
	Paint paint;
	Item data;
	boolean flag;
	RectF rect;

	public TreeHolder(Context context) {
		super(context);
		bounds = new RectF();
		item = new RectF();
		paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xff999999);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(28);
		
		rect = new RectF();
		rect.bottom = 36;
		rect.right = 36;
	}

	public TreeHolder(Context context, AttributeSet set) {
		super(context, set);
		bounds = new RectF();
		item = new RectF();
		paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xff999999);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(28);
		rect = new RectF();
		rect.bottom = 36;
		rect.right = 36;
	}

	public TreeHolder(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		bounds = new RectF();
		item = new RectF();
		paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xff999999);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(28);
		rect = new RectF();
		rect.bottom = 36;
		rect.right = 36;
	}
	 

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// bounds is in local coordinates, so a layout from 10 to 310 gives right 300.
		bounds.bottom = (bottom - top);
		bounds.right = (right - left);
		bounds.left = 0;
		bounds.top = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw connector lines from the left edge to each child
		for (int i = 0; i < getChildCount(); i++) {
			// Every child must be a ViewGroup, or this cast throws.
			ViewGroup v = (ViewGroup) getChildAt(i);
			float yy=0;
			if(v.getChildCount()>0){
				// Aligns the connector with the middle of the child's first row, such as its text,
				// instead of the middle of the whole subtree.
				yy=v.getY()+v.getChildAt(0).getHeight()*.5f;
			}else{
				yy=v.getY()+v.getHeight()*.5f;
			}
			// For a child at x 40 and y 100 whose first row is 30 high, yy is 115: a horizontal
			// line runs from (20,115) to (40,115), and a vertical line runs from (20,0) down to
			// (20,115).
			canvas.drawLine(v.getX()*.5f, yy,v.getX(), yy, paint);
			canvas.drawLine(v.getX()*.5f, 0,v.getX()*.5f, yy, paint);
		}
	}

	public RectF getBounds() {
		// Returns the live rectangle that onLayout overwrites, not a copy.
		return bounds;
	}

	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public RectF getItem() {
		return item;
	}

	public void setItem(RectF item) {
		this.item = item;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

}
