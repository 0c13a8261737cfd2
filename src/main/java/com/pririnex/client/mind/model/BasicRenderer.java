/*
 * Lays out a mind-map subtree as a column to the right of its parent. onMeasure calls reset; for
 * an open node, reset sizes each child to its view, lets the child's renderer place it below the
 * previous sibling, lays the child's own subtree out through onLayout, and unions the child's
 * bound into the parent's. The parent's item is then centered on the combined bound. A closed node
 * swaps its handler icon and hides every descendant instead, and drawLines draws nothing here.
 */
package com.pririnex.client.mind.model;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.pririnex.client.mind.lib.R;

public class BasicRenderer implements Renderer {
	
	/**
	 * Draws a line along the bottom edge of the node's item rectangle in the style's border color.
	 */
	protected void draw下画线(Canvas canvas , NodeHolder node, Paint paint){
		paint.setStyle(Paint.Style.FILL);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(node.getNode().style().getBorderColor());
		canvas.drawLine(node.itemBound().left, node.itemBound().bottom, node.itemBound().right, node.itemBound().bottom, paint);
	}
	@Override
	public void drawLines(Canvas canvas, NodeHolder node, Paint paint) {
	}

	@Override
	public void measureChild(NodeHolder parent, NodeHolder target, NodeHolder prev, int index) {
		// Children stack downward: the first starts at the parent's bound top, later ones at the
		// previous sibling's bound bottom, all 80 px right of the parent's item; e.g. parent item
		// right 200 and previous bottom 320 puts the target at (280, 320).
		float top = prev != null ? prev.bound().bottom : parent.bound().top;

		target.bound().offsetTo(parent.itemBound().right + 80, top);
		target.childBound().offsetTo(parent.itemBound().right + 80, top);
		// Centers the item vertically inside the target's bound, which matters once the bound has
		// grown around the target's own children.
		target.itemBound().offsetTo(target.bound().left,
				target.bound().centerY() - target.itemBound().height() / 2);
	}
	@SuppressLint("WrongCall")
	@Override
	public void reset(NodeHolder holder) {

		// A closed node resets its children and hides them, then returns before measuring, so its
		// bounds never grow to include them.
		if(holder.getNode().getStatus() == Node.STATUS_CLOSE){
			holder.handler().findViewById(R.id.icon).setBackgroundResource(R.drawable.node_handler_close_bg);
			for (NodeHolder item : holder.items) {
				item.reset();
			}
    		closeChildren(holder);
			return;
		}
		int index = 0;
		NodeHolder pre = null;
		for (NodeHolder item : holder.items) {
			item.reset();
			// Overrides the margin-padded sizes that item.reset() just set with the plain view
			// size, so placement starts from the real view dimensions.
			item.itemBound().set(0, 0, item.view().getWidth(), item.view().getHeight());
			item.bound().set(0, 0, item.view().getWidth(), item.view().getHeight());

			// Each child is placed by its own node's renderer, not necessarily this one.
			item.getNode().renderer().measureChild(holder, item, pre, index);
			// Recursively measures the child's subtree and moves its view; this must run before
			// the union below so the child's full bound is known.
			item.onLayout();
			RectF rect = item.bound();
			holder.bound().union(rect);
			holder.childBound().union(rect);
			
			pre = item;
			index ++;
		}
	}
	/**
	 * Recursively hides the view and handler of every descendant, not just direct children.
	 */
	public void closeChildren(NodeHolder node){
		for (NodeHolder item : node.items()){
			item.view().setVisibility(View.GONE);
			item.handler().setVisibility(View.GONE);
    		closeChildren(item);
		}
	}
	@Override
	public void onMeasure(NodeHolder holder) {
		reset(holder);
		
		// Only a holder with children is re-centered; a leaf keeps the item position that
		// measureChild gave it.
		if(holder.items().size() > 0){
			holder.itemBound().offsetTo(holder.itemBound().left, holder.bound().centerY() - holder.itemBound().height() / 2);
		}
	}
}
