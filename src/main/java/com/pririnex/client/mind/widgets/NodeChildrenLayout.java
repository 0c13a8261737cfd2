/*
 * Paints tree connectors between an expand control and the child views beside it. onLayout records
 * the layout's own size in bounds, finds items and open by id, shows open only while items has
 * children, and makes rect a square as tall as open. onDraw then calls drawLeft, which for each
 * child of a visible items draws a horizontal trunk at the vertical centre, a vertical run toward
 * the child, a quarter-circle corner in rect and a short stub. drawRight is a variant that also
 * needs node.
 */
package com.pririnex.client.mind.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;

public class NodeChildrenLayout extends LinearLayout {
	/**
	 * Moved per child with offsetTo while drawing, so its position only holds within one draw.
	 */
	RectF rect; // 圆弧区域;
	RectF bounds = new RectF(); // 容器实际大小;
	RectF item = new RectF();
	Paint paint = new Paint();
	ViewGroup node;
	View open;
	ViewGroup items;
	Node data;

	boolean flag;

	@SuppressLint("NewApi")
	public NodeChildrenLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true); // 取消锯齿;
		paint.setStyle(Paint.Style.STROKE);// 空心;
		paint.setTextSize(28);
		rect = new RectF();
	}

	public NodeChildrenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true); // 取消锯齿;
		paint.setStyle(Paint.Style.STROKE);// 空心;
		paint.setTextSize(28);
		rect = new RectF();
	}

	public NodeChildrenLayout(Context context) {
		super(context);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true); // 取消锯齿;
		paint.setStyle(Paint.Style.STROKE);// 空心;
		paint.setTextSize(28);
		rect = new RectF();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		bounds.bottom = bottom - top;
		bounds.right = right - left;
		bounds.left = 0;
		bounds.top = 0;

		// Cached after the first lookup; a view already supplied through setItems or setOpen is
		// kept.
		if (items == null) {
			items = (ViewGroup) findViewById(R.id.items);
		}
		if (open == null) {
			open = findViewById(R.id.open);
		}
		// INVISIBLE rather than GONE keeps open's space in the layout while there are no children.
		if (open != null) {
			if (items.getChildCount() > 0) {
				open.setVisibility(View.VISIBLE);
			} else {
				open.setVisibility(View.INVISIBLE);
			}
		}

		// With open 40 px tall, rect becomes 0,0 to 40,40, giving arcs of radius 20; while open is
		// null it keeps its previous size.
		rect.left = 0;
		rect.top = 0;
		if (open != null) {
			rect.bottom = open.getHeight();
		}
		rect.right = rect.bottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLeft(canvas);
	}

	public void drawLeft(Canvas canvas) {
		int borderWidth = 2; // 边框宽度
		if (getData() != null) {
			borderWidth = getData().style().getBorderWidth() * 2;
		}
		// Needs open and items non-null; xx is open's horizontal centre, where the vertical runs
		// are drawn.
		float xx = open.getX() + open.getWidth() / 2; // 节点中心线;
		if (items.getVisibility() == View.VISIBLE) {
			for (int c = 0; c < items.getChildCount(); c++) {
				View child = items.getChildAt(c);
				float yy = child.getY() + child.getHeight() / 2; // 当前子节点中心线;

				float vx = xx;

				// 挂架数节点;
				rect.offsetTo(vx, yy);
				// 左右贯通线;
				canvas.drawLine(vx - rect.width(), bounds.centerY(), open.getX(), bounds.centerY(), paint);
				canvas.drawLine(vx + rect.width() / 2, yy, vx + rect.width(), yy, paint);
				// A child centred above bounds.centerY() takes the 180 to 270 degree quarter of
				// rect placed at (vx, yy), running from the vertical line's end (vx, yy + r) to
				// (vx + r, yy), where the stub starts.
				if (bounds.centerY() - (child.getY() + child.getHeight() * 0.5f) > 0) { // 当前节点在中心节点之上
					canvas.drawArc(rect, 180, 90, false, paint);
					canvas.drawLine(vx, bounds.centerY(), vx, yy + rect.height() * 0.5f, paint);// 竖线
				} else {// 当前节点在中心节点之下
					// Otherwise rect is raised by its height, so the 90 to 180 degree quarter ends
					// on the child's centre. Example: side 40, layout centre 200 and child centre
					// 300 give yy 260 and a vertical line from 200 to 280.
					yy = child.getY() + child.getHeight() * 0.5f - rect.height();
					rect.offsetTo(vx, yy);
					canvas.drawArc(rect, 90, 90, false, paint);
					canvas.drawLine(vx, bounds.centerY(), vx, yy + rect.height() * 0.5f, paint);// 竖线
				}
			}
		}
	}

	/**
	 * Not called by onDraw here; its trunk starts at node's right edge, so node must be set
	 * through setNode.
	 */
	public void drawRight(Canvas canvas) {
		int borderWidth = 2; // 边框宽度;
		if (getData() != null) {
			borderWidth = getData().style().getBorderWidth() * 2;
		}
		float xx = open.getX() + open.getWidth() / 2; // 节点中心线;
		if (items.getVisibility() == View.VISIBLE) {
			for (int c = 0; c < items.getChildCount(); c++) {
				View child = items.getChildAt(c);
				float yy = child.getY() + child.getHeight() / 2; // 当前子节点中心线;

				float vx = xx;
				// 挂架数节点;
				rect.offsetTo(vx, yy);

				// 左右贯通线;
				canvas.drawLine(node.getX() + node.getWidth() - borderWidth, bounds.centerY(), open.getX(), bounds.centerY(), paint);

				// 节点中心线;;
				float width = items.getX() - borderWidth;
				// borderWidth, twice the style's border width or 2 without data, pads both ends of
				// this stub.
				canvas.drawLine(width, yy, items.getX() + child.getX() + borderWidth, yy, paint);
				if (bounds.centerY() - (child.getY() + child.getHeight() * 0.5f) > 0) { // 当前节点在中心节点之上
					canvas.drawArc(rect, 180, 90, false, paint);
					canvas.drawLine(vx, bounds.centerY(), vx, yy + rect.height() * 0.5f, paint);// 竖线
				} else {// 当前节点在中心节点之下
					yy = child.getY() + child.getHeight() * 0.5f - rect.height();
					rect.offsetTo(vx, yy);
					canvas.drawArc(rect, 90, 90, false, paint);
					canvas.drawLine(vx, bounds.centerY(), vx, yy + rect.height() * 0.5f, paint);// 竖线
				}
			}
		}
	}

	public RectF getBounds() {
		return bounds;
	}

	/**
	 * onLayout writes into whichever RectF is held, so one passed here is overwritten at the next
	 * layout.
	 */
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

	public Node getData() {
		return data;
	}

	public void setData(Node data) {
		this.data = data;
	}

	public View getOpen() {
		return open;
	}

	public void setOpen(View open) {
		this.open = open;
	}

	public ViewGroup getNode() {
		return node;
	}

	public void setNode(ViewGroup node) {
		this.node = node;
	}

	public void setChildrenView(ViewGroup list) {
	}

	public ViewGroup getItems() {
		return items;
	}

	public void setItems(ViewGroup items) {
		this.items = items;
	}

}
