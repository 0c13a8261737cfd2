/*
 * Draws the same connectors as NodeChildrenLayout, mirrored horizontally for children placed left
 * of open. Each stub runs from the right edge of items to a corner arc, and rect sits left of
 * open's centre line.
 */
package com.pririnex.client.mind.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.pririnex.client.mind.lib.R;

public class LNodeChildrenLayout extends NodeChildrenLayout{

	@SuppressLint("NewApi")
	public LNodeChildrenLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LNodeChildrenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LNodeChildrenLayout(Context context) {
		super(context);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Skips super.onDraw, so only this mirrored drawLeft paints.
		drawLeft(canvas);
	}
	@Override
	public void drawLeft(Canvas canvas) {
		int borderWidth = 2; //边框宽度
		if (getData()!=null) {
			borderWidth = getData().style().getBorderWidth()*2;
		}
		float xx = open.getX() + open.getWidth() / 2; // 节点中心线;
		if(items.getVisibility()==View.VISIBLE){
			for (int c = 0; c < items.getChildCount(); c++) {
				View child = items.getChildAt(c);
				float yy = child.getY() + child.getHeight() / 2; // 当前子节点中心线;

				float vx = xx;

				// 挂架数节点;
				rect.offsetTo(vx - rect.width(), yy);

				// 左右贯通线;
				canvas.drawLine(vx - borderWidth, bounds.centerY(), vx + rect.width(), bounds.centerY(), paint);

				// 节点中心线;;
				float width = items.getWidth();
				canvas.drawLine(items.getX() + width, yy, vx - rect.height() / 2, yy, paint);
				// Above the centre, the 270 to 360 degree quarter of rect, whose right edge is vx,
				// joins the stub end (vx - r, yy) to the vertical line's end (vx, yy + r), where r
				// is half of open's height.
				if (bounds.centerY() - (child.getY()+child.getHeight()*0.5f) > 0) { // 当前节点在中心节点之上
					canvas.drawArc(rect, 270, 90, false, paint);
					canvas.drawLine(vx, bounds.centerY(), vx, yy + rect.height() * 0.5f, paint);// 竖线
				} else {// 当前节点在中心节点之下
					// Otherwise rect rises by its height, so the 0 to 90 degree quarter ends at
					// (vx - r) on the child's centre.
					yy = child.getY()+child.getHeight()*0.5f - rect.height();
					rect.offsetTo(vx - rect.width(), yy);
					canvas.drawArc(rect, 0, 90, false, paint);
					canvas.drawLine(vx, bounds.centerY(), vx, yy + rect.height() * 0.5f, paint);// 竖线
				}
			}
		}
	}
}
