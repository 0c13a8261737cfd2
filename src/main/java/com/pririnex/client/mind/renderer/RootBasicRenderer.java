/*
 * Lays out and draws the central node, splitting its children between a column on its left and one
 * on its right. onMeasure first calls reset, which stacks every child in one column and gives each
 * a renderer. It then moves the upper children left under LeftBasicRenderer, lifts the rest to the
 * top of a right column under RightBasicRenderer, bends both columns toward a centre line and
 * places the root's box between them. drawLines joins each visible child to the root with one
 * straight line and recurses.
 */
package com.pririnex.client.mind.renderer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.model.Renderer;
import com.pririnex.client.mind.services.MindManager;

import java.util.ArrayList;
import java.util.List;

public class RootBasicRenderer implements Renderer {

    @Override
    public void measureChild(final NodeHolder parent, final NodeHolder child, final NodeHolder prevNode, final int index) {
        final float top = (prevNode != null ? prevNode.bound().bottom : parent.bound().top);
        
        
        // Both the child's bound and its child area start 80 px right of the root's box, stacked
        // below the previous sibling or at the parent's top.
        child.bound().offsetTo(parent.itemBound().right + 80, top);
        child.childBound().offsetTo(parent.itemBound().right + 80, top);
        child.itemBound().offsetTo(child.bound().left, child.bound().centerY() - child.itemBound().height() / 2);
    }

    @Override
    @SuppressLint("WrongCall")
    public void reset(final NodeHolder nodeHolder) {

        NodeHolder prevNode = null;
        for (int nodeid = 0, l = nodeHolder.items().size(); nodeid < l; nodeid++) {
            NodeHolder node = nodeHolder.items().get(nodeid);

            // Leaves and folded nodes get nodeItemMargin around them; expanded branches get none.
            if (!node.hasChildren() || node.getNode().getStatus() == Node.STATUS_CLOSE) {
                node.setMargin(MindManager.nodeItemMargin);
            }else{
                node.setMargin(0);
            }
            
            Log.i("onLayout", String.valueOf(node.getNode().getText()));

            node.reset();
            node.itemBound().set(0, 0, node.view().getWidth(), node.view().getHeight());
            node.bound().set(0, 0, node.view().getWidth(), node.view().getHeight());

            // Children without a renderer default to the right-hand one.
            if (node.getNode().getRenderer() == null) {
                node.getNode().setRenderer(new RightBasicRenderer());
            }

            // The child's own renderer positions it, using prevNode so it starts at the previous
            // child's inflated bottom.
            node.getNode().renderer().measureChild(nodeHolder, node, prevNode, nodeid);

            node.onLayout();

            // Inflating before the bound is unioned and kept as prevNode is what puts the margin
            // gap between siblings.
            node.bound().inset(-node.getMargin(), -node.getMargin());

            final RectF rect = node.bound();
            nodeHolder.bound().union(rect);
            nodeHolder.childBound().union(rect);

            prevNode = node;
        }
        
    }

    @Override
    @SuppressLint("WrongCall")
    public void onMeasure(NodeHolder nodeHolder) {
        reset(nodeHolder);

        int bottomHeight=0;
        int i=0;
        // The split line sits at 51% of the stacked column; e.g. a column from 0 to 400 gives 204.
        float halfY = nodeHolder.bound().bottom * 0.51f;
        RectF leftRect = new RectF();
        RectF tmpRect = new RectF();

        nodeHolder.resetBound();
        List<NodeHolder> leftlist = new ArrayList<NodeHolder>();
        List<NodeHolder> rightlist = new ArrayList<NodeHolder>();
        for (; i < nodeHolder.items().size(); i++) {
            NodeHolder item = nodeHolder.items().get(i);
            tmpRect.union(item.bound());
            // The running union only grows, so once a child pushes its bottom past halfY every
            // later child also goes right; with four 100 px children from 0, the first two go
            // left.
            if (tmpRect.bottom < halfY) {
                item.getNode().setRenderer(new LeftBasicRenderer());// left
                item.onLayout();
                leftRect.union(item.bound());
                leftlist.add(item);
                // Records the last left child's bottom, used to lift the right column.
                bottomHeight=(int) item.bound().bottom;
            } else {
                item.getNode().setRenderer(new RightBasicRenderer());// right
                item.onLayout();
                rightlist.add(item);
            }
        }
        
        nodeHolder.childBound(leftRect);

        for(final NodeHolder item: leftlist){
            // Left children are right-aligned against the left column's right edge.
            item.translate(leftRect.right - item.itemBound().right, 0);
            nodeHolder.bound().union(item.bound());
        }
        
        // The right column starts 3.5 paddings past the left column.
        float leftb=leftRect.right + MindManager.nodeItemPadding * 3.5f;
        for(final NodeHolder item: rightlist){
            // Lifting by the last left bottom moves the first right child up to the column top; in
            // the example its top goes from 200 to 0.
            item.translate(leftb, -bottomHeight);
            nodeHolder.bound().union(item.bound());
        }
        
        // The centre line sits at 40% of the combined height.
        float 中心位置=nodeHolder.bound().bottom * 0.4f;
        
        for(final NodeHolder item: leftlist){
            // Each left child moves right by 0.4 of its view's distance from the centre line, at
            // most two paddings, so farther children curve inward.
            float delta=Math.abs( 中心位置 - item.view().getY())*0.4f;
            if(delta >2*MindManager.nodeItemPadding){
                delta=2*MindManager.nodeItemPadding;
            }
            item.translate(delta, 0);
            nodeHolder.bound().union(item.bound());
        }
        for(final NodeHolder item: rightlist){
            float delta=Math.abs( 中心位置 - item.view().getY())*0.4f;
            // Right children shift left the same way, capped at the root view's width plus one
            // padding.
            if(delta >nodeHolder.view().getWidth()+MindManager.nodeItemPadding){
                delta=nodeHolder.view().getWidth()+MindManager.nodeItemPadding;
            }
            item.translate(-delta, 0);
            nodeHolder.bound().union(item.bound());
        }
        // The root's box goes 1.7 paddings right of the left column, its top on the centre line.
        nodeHolder.itemBound().offsetTo(leftRect.right + MindManager.nodeItemPadding*1.7f, 中心位置);
        
        //显示隐藏button
        if (nodeHolder.handler() != null) {
            nodeHolder.handler().setVisibility(View.GONE);
        }
    }

    @Override
    public void drawLines(Canvas canvas, NodeHolder nodeHolder, Paint paint) {
        if(!nodeHolder.hasChildren() || !nodeHolder.isVisible()){
            return ;
        }
        
        for (final NodeHolder item : nodeHolder.items()) {
            //画线，从各个node到根node
            if(item.isVisible()){
                // The line starts at the child's edge facing the root, inset by the root's border
                // width: the left edge if the child lies right of the root's centre, else the
                // right edge.
                canvas.drawLine(item.itemBound().left > nodeHolder.itemBound().centerX() ? item.itemBound().left+nodeHolder.getNode().style().getBorderWidth():item.itemBound().right-nodeHolder.getNode().style().getBorderWidth(), item.itemBound().centerY(), nodeHolder.itemBound().centerX(), nodeHolder.itemBound().centerY(), paint);
                item.drawLines(canvas,item);
            }
        }
    }

}
