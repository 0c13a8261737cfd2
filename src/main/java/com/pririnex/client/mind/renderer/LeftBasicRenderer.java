/*
 * Lays out and draws a node whose children hang to its left, stacked in a column and right-aligned
 * against the column's right edge, with the node's own box 80 px further right. onMeasure first
 * calls reset, then places the node's box and moves the children. drawLines uses those positions
 * to draw a vertical trunk between the node and the column, with a rounded corner into each
 * child's branch, and recurses into every visible child.
 */
package com.pririnex.client.mind.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.pririnex.client.mind.model.BasicRenderer;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.model.Style;
import com.pririnex.client.mind.services.MindManager;

/**
 * 基本渲染器
 */
public class LeftBasicRenderer extends BasicRenderer {

    @Override
    public void measureChild(final NodeHolder parent, final NodeHolder child, final NodeHolder prevNode, final int index) {
        // Children stack downward: the first starts at the parent's top, each later one at the
        // previous sibling's bound bottom, all sharing the parent's left edge.
        final float top = (prevNode != null ? prevNode.bound().bottom : parent.bound().top);
        child.bound().offsetTo(parent.bound().left, top);
        // The item box is centred vertically in the child's whole bound; e.g. a bound from 0 to
        // 200 with a 40 px high item gives an item top of 80.
        child.itemBound().offsetTo(child.bound().left, child.bound().centerY() - child.itemBound().height() / 2);
    }

    @Override
    public void onMeasure(final NodeHolder nodeHolder) {
        reset(nodeHolder);

        if (nodeHolder.hasChildren()) {
            // The node's own box goes 80 px right of the children's column, its centre 30 px below
            // the bound's vertical centre.
            nodeHolder.itemBound().offsetTo(nodeHolder.childBound().right + 80, nodeHolder.bound().centerY() + 30 - nodeHolder.itemBound().height() / 2);
            
            for (final NodeHolder item : nodeHolder.items()) {
                // Shifting each child by the gap between the column's right edge and its item's
                // right edge right-aligns all child boxes; a child already flush moves by 0.
                item.translate(nodeHolder.childBound().right - item.itemBound().right, 0);
            }
            // The bound is widened to take in the moved item box, so the node's full extent covers
            // both the column and its own box.
            nodeHolder.bound().union(nodeHolder.itemBound());
        } else if (nodeHolder.handler() != null) {
            // A node without children has nothing to fold, so its collapse handle is hidden.
            nodeHolder.handler().setVisibility(View.GONE);
        }
    }

    public void draw圆角矩形(Canvas canvas, NodeHolder nodeHolder, Paint paint) {
        // Fill and outline share the 20 px corner radius, so the border is painted over the filled
        // shape in a second pass.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(nodeHolder.getNode().style().getBackgroundColor());
        canvas.drawRoundRect(nodeHolder.itemBound(), 20, 20, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(nodeHolder.getNode().style().getBorderColor());
        canvas.drawRoundRect(nodeHolder.itemBound(), 20, 20, paint);
    }

    @Override
    public void drawLines(Canvas canvas, NodeHolder nodeHolder, Paint paint) {
        if (!nodeHolder.hasChildren() || !nodeHolder.isVisible()) {
            return;
        }
        // The trunk runs halfway between this node's left edge and the first child's right edge;
        // children are right-aligned, so that edge serves for all of them.
        float m = (nodeHolder.itemBound().left + nodeHolder.items().get(0).itemBound().right) / 2;
        canvas.drawLine(m, nodeHolder.itemBound().centerY(), nodeHolder.itemBound().centerX(), nodeHolder.itemBound().centerY(), paint);
        if (nodeHolder.handler() != null) {
            // The handle is centred where the trunk meets the node's centre line, and is placed
            // before the collapsed check so it still shows while children are folded.
            nodeHolder.handler().setX(m - nodeHolder.handler().getWidth() / 2.0f);
            nodeHolder.handler().setY(nodeHolder.itemBound().centerY() - nodeHolder.handler().getHeight() / 2.0f);
            nodeHolder.handler().setVisibility(View.VISIBLE);
        }
        // 折叠状态不画子节点连线
        if (nodeHolder.getNode().getStatus() == Node.STATUS_CLOSE) {
            return;
        }
        for (final NodeHolder item : nodeHolder.items()) {
            if (item.isVisible()) {
                // Vertical distance to the parent's centre, scaled by 0.6, sets the corner size;
                // e.g. 100 px apart gives 60.
                float delta = Math.abs(item.itemBound().centerY() - nodeHolder.itemBound().centerY()) * 0.6f;

                RectF rectF = new RectF(0, 0, 64, MindManager.nodeItemMargin);
                float absCen =item.itemBound().centerY();

                // 下划线样式
                if(item.getNode().style().getBorderType() == Style.边框_下划线){
                    // Underlined children connect at their bottom edge, where the underline sits.
                    absCen=item.itemBound().bottom;
                }
                // The branch starts half the 64 px corner box left of the trunk, where the arc
                // will end.
                canvas.drawLine(m - rectF.width() / 2, absCen, item.itemBound().centerX(), absCen, paint);

                if (delta < 120) {
                    // A near child gets a corner no taller than its scaled distance, so the arc
                    // cannot pass the parent's centre line; from 120 on the height stays
                    // nodeItemMargin.
                    rectF.bottom = delta;
                }
                float stop;
                if (absCen < nodeHolder.itemBound().centerY()) {
                    // stop is where the arc meets the trunk, half the corner height toward the
                    // parent's centre.
                    stop = absCen + rectF.height() / 2;
                } else {
                    stop = absCen - rectF.height() / 2;
                }

                if (delta < 12) {
                    // Under 12 the child is nearly level with the parent, so a plain line replaces
                    // the corner.
                    canvas.drawLine(m, absCen, item.itemBound().centerX(), absCen, paint);
                } else if (absCen < nodeHolder.itemBound().centerY()) {
                    rectF.offsetTo(m - rectF.width(), absCen);
                    // For a child above, the box sits below the branch with its right edge on the
                    // trunk; 270° sweeping 90° bends from the branch end down to the trunk at
                    // stop.
                    canvas.drawArc(rectF, 270, 90, false, paint);
                    canvas.drawLine(m, stop, m, nodeHolder.itemBound().centerY(), paint);
                } else {
                    rectF.offsetTo(m - rectF.width(), absCen - rectF.height());
                    // For a child below, the box sits above the branch and the arc from 0° to 90°
                    // runs from the trunk at stop round to the branch end.
                    canvas.drawArc(rectF, 0, 90, false, paint);
                    canvas.drawLine(m, stop, m, nodeHolder.itemBound().centerY(), paint);
                }

                // Each child draws its own subtree's lines with its own renderer.
                item.drawLines(canvas, item);
                
                if(item.getNode().style().getBorderType() == Style.边框_下划线){
                    draw下画线(canvas, item, paint);
                }
            }
        }
    }
    
    public void drawLines2(Canvas canvas, NodeHolder nodeHolder, Paint paint) {
        // Draws the tree with straight right-angled lines only, without corners, handle placement,
        // or visibility and collapsed checks.
        if (!nodeHolder.hasChildren()) {
            return;
        }
        float m = (nodeHolder.itemBound().left + nodeHolder.items().get(0).itemBound().right) / 2;
        canvas.drawLine(m, nodeHolder.itemBound().centerY(), nodeHolder.itemBound().centerX(), nodeHolder.itemBound().centerY(), paint);
        for (final NodeHolder item : nodeHolder.items()) {
            canvas.drawLine(m, item.itemBound().centerY(), item.itemBound().centerX(), item.itemBound().centerY(), paint);
            canvas.drawLine(m, item.itemBound().centerY(), m, nodeHolder.itemBound().centerY(), paint);
            
            nodeHolder.drawLines(canvas, item);
        }
    }

    @Override
    public void reset(NodeHolder nodeHolder) {
        super.reset(nodeHolder);
    }

}
