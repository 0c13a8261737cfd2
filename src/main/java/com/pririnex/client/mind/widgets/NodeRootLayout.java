/*
 * Lays out one side of the root's children and draws a dark grey connector from each child's
 * vertical center to this layout's vertical center. onLayout keeps bounds at the layout's own size
 * in local coordinates, and onDraw reads it, so the lines follow the most recent layout pass.
 */
package com.pririnex.client.mind.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;

public class NodeRootLayout extends LinearLayout {

	Node data;
	boolean b;
	/**
	 * Each onLayout call overwrites this object in place with the view's local size. The object
	 * itself changes only through setBounds.
	 */
	RectF bounds = new RectF();
	RectF item = new RectF();
	Paint paint = new Paint();

	public NodeRootLayout(Context context) {
		super(context);
		// All three constructors repeat this paint setup: a 3 px anti-aliased stroke for the
		// connector lines.
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(28);
		rect = new RectF();
	}

	public NodeRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(28);
		rect = new RectF();
	}

	@SuppressLint("NewApi")
	public NodeRootLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(28);
		rect = new RectF();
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
		// Connect each child's vertical center to the center of this layout
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			float y = v.getY() + v.getHeight() / 2.0f;
			// For the ritems layout, lines start at each child's left edge and end at x = 0. Any
			// other id starts them root_blank_width short of the right edge and ends them at the
			// right edge. For example, a 400 px high layout has centerY 200, and a child at y 50
			// with height 60 gives y 80, so the line runs from (child x, 80) to (0, 200).
			if (getId() == R.id.ritems) {
				float x = v.getX();
				c.drawLine(x, y, 0, bounds.centerY(), paint);
			} else {
				float x = bounds.width()
						- getContext().getResources().getDimension(R.dimen.root_blank_width);
				c.drawLine(x, y, bounds.width(), bounds.centerY(), paint);
			}
		}
	}

	public RectF getBounds() {
		return bounds;
	}

	public void setBounds(RectF bounds) {
		// This replaces the object that onLayout writes into, so a RectF passed in here is
		// overwritten on the next layout.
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
