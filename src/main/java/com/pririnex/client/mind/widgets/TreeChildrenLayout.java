/*
 * Stacks child node groups and draws thin grey tree connectors to them. Each child gets a
 * horizontal branch from half its x offset to its left edge, plus a vertical trunk at that half
 * offset from the top down to the branch. bounds is refreshed on each layout pass, but the drawing
 * uses only child positions.
 */
package com.pririnex.client.mind.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pririnex.client.mind.model.Node;

public class TreeChildrenLayout extends LinearLayout {

	Node data;
	boolean b;
	/**
	 * Reset to the local size on every onLayout.
	 */
	RectF bounds = new RectF();
	RectF item = new RectF();
	Paint paint = new Paint();

	public TreeChildrenLayout(Context context) {
		super(context);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(0xff999999);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(28);
		rect = new RectF();
		rect.bottom = 36;
		rect.right = 36;
	}

	public TreeChildrenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(0xff999999);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(28);
		rect = new RectF();
		rect.bottom = 36;
		rect.right = 36;
	}

	@SuppressLint("NewApi")
	public TreeChildrenLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Align.CENTER);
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
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		bounds.bottom = b - t;
		bounds.right = r - l;
		bounds.left = 0;
		bounds.top = 0;

	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		// Draw tree connectors: a vertical trunk and a horizontal branch to each child
		for (int i = 0; i < getChildCount(); i++) {
			// Every child must be a ViewGroup, or this cast throws a ClassCastException.
			ViewGroup v = (ViewGroup) getChildAt(i);
			float y;
			// Aims at the middle of the first grandchild rather than the whole group. An empty
			// group falls back to its own middle.
			if (v.getChildCount() > 0) y = v.getY() + v.getChildAt(0).getHeight() * 0.5f;
			else y = v.getY() + v.getHeight() * 0.5f;
			// For example, a child at x 40 and y 100 whose first child is 50 px high gives y 125.
			// That draws a branch from (20, 125) to (40, 125) and a trunk from (20, 0) to (20,
			// 125). Trunks of children that share an x overlap, so the one reaching the lowest
			// child forms the visible line.
			c.drawLine(v.getX() * 0.5f, y, v.getX(), y, paint);
			c.drawLine(v.getX() * 0.5f, 0, v.getX() * 0.5f, y, paint);
		}
	}

	public RectF getBounds() {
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

	RectF rect;
}
