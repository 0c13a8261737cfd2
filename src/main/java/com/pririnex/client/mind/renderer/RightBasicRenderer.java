/*
 * Draws a node whose children sit to its right, joining them with a vertical trunk 36 px right of
 * the node's box and a rounded corner into each child's branch. Layout comes from the base
 * renderer's onMeasure, after which the collapse handle is shown only when there are children.
 * drawLines then moves the handle onto the trunk and recurses into each child.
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

public class RightBasicRenderer extends BasicRenderer {

    @Override
    public void drawLines(Canvas canvas, NodeHolder nodeHolder, Paint paint) {
        if (!nodeHolder.hasChildren() || !nodeHolder.isVisible()) {
            return;
        }

        float m = (nodeHolder.itemBound().right + nodeHolder.items().get(0).itemBound().left) / 2;
        // The midpoint just computed is replaced: the trunk sits a fixed 36 px right of the node's
        // box.
        m = nodeHolder.itemBound().right + 36;// 延长36px

        canvas.drawLine(m, nodeHolder.itemBound().centerY(), nodeHolder.itemBound().centerX(), nodeHolder.itemBound().centerY(), paint);

        if (nodeHolder.handler() != null) {
            // The handle is centred on the trunk at the node's centre line, before the collapsed
            // check so it stays visible while folded.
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
                // Unlike the left renderer the distance is not scaled, so the corner reaches its
                // full nodeItemMargin height once a child is 120 px away.
                float delta = Math.abs(item.itemBound().centerY() - nodeHolder.itemBound().centerY());

                RectF rectF = new RectF(0, 0, 64, MindManager.nodeItemMargin);
                float absCen = item.itemBound().centerY();
                if (item.getNode().style().getBorderType() == Style.边框_下划线) {
                    absCen = item.itemBound().bottom;
                }
                // Branches start half the 64 px corner box right of the trunk, at the arc's far
                // end.
                canvas.drawLine(m + rectF.width() / 2, absCen, item.itemBound().centerX(), absCen, paint);

                if (delta < 120) {
                    rectF.bottom = delta;
                }

                float stop;
                if (absCen < nodeHolder.itemBound().centerY()) {
                    stop = absCen + rectF.height() / 2;
                } else {
                    stop = absCen - rectF.height() / 2;
                }

                if (delta < 12) {
                    canvas.drawLine(m, absCen, item.itemBound().centerX(), absCen, paint);
                }
                else if (absCen < nodeHolder.itemBound().centerY()) {
                    rectF.offsetTo(m, absCen);
                    // For a child above, the box spans rightward from the trunk below the branch;
                    // 180° to 270° runs from the trunk at stop up to the branch start.
                    canvas.drawArc(rectF, 180, 90, false, paint);
                    canvas.drawLine(m, stop, m, nodeHolder.itemBound().centerY(), paint);
                } else {
                    rectF.offsetTo(m, absCen - rectF.height());
                    // For a child below, the box sits above the branch and 90° to 180° joins the
                    // branch start to the trunk at stop.
                    canvas.drawArc(rectF, 90, 90, false, paint);
                    canvas.drawLine(m, stop, m, nodeHolder.itemBound().centerY(), paint);
                }
            }

            // Recursion and the underline run for every child, outside the visibility check.
            item.drawLines(canvas, item);

            if (item.getNode().style().getBorderType() == Style.边框_下划线) {
                draw下画线(canvas, item, paint);
            }
        }

    }

    @Override
    public void onMeasure(NodeHolder nodeHolder) {
        super.onMeasure(nodeHolder);
        if (nodeHolder.hasChildren()) {
            // The handle goes to the midpoint between this box's left and the first child's right,
            // top-aligned; drawLines moves it again when it runs.
            float m = (nodeHolder.itemBound().left + nodeHolder.items().get(0).itemBound().right) / 2;
            if (nodeHolder.handler() != null) {
                nodeHolder.handler().setX(m);
                nodeHolder.handler().setY(nodeHolder.itemBound().top);
                nodeHolder.handler().setVisibility(View.VISIBLE);
            }
        } else if (nodeHolder.handler() != null) {
            nodeHolder.handler().setVisibility(View.GONE);
        }
    }

    @Override
    public void reset(NodeHolder nodeHolder) {
        super.reset(nodeHolder);
    }

}
