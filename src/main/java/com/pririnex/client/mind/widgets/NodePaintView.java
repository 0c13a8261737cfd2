/*
 * Shows a single root node as a tree on the drawing surface that PaintView supplies. Call
 * setManager before setRoot. setRoot inflates the root item and wires the manager's click handlers
 * to it. It then stores a NodeHolder both as rootHolder and as the inherited node field, which
 * PaintView uses to draw connector lines and to size itself.
 */
package com.pririnex.client.mind.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pririnex.client.image.svg.Item;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.services.NodeManager;

public class NodePaintView extends PaintView {
    NodeManager manager;
    NodeHolder rootHolder;

    public NodePaintView(Context context) {
        super(context);
    }

    public NodePaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NodePaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRoot(Node node) {
        Log.i("setRoot", "node " + node);
        removeAllViews();
        // Inflated with no parent, so the layout params on the XML root are ignored. The view is
        // then added to this view directly.
        LinearLayout view = (LinearLayout) LayoutInflater.from(Item.context).inflate(R.layout.mind_node_item, null);
        addView(view);
        NodeLayout t = (NodeLayout) view.findViewById(R.id.node);
        t.setData(node);
        // This dereferences manager, so calling setRoot before setManager throws a
        // NullPointerException.
        t.setOnClickListener(manager.getNodeClickListener());
        t.setOnLongClickListener(manager.getNodeLongClickListener());
        t.setLongClickable(true);
        NodeHolder holder = new NodeHolder(manager, node, view);
        this.node = rootHolder = holder;
        t.setTag(holder);
        holder.loadNode(manager, this, holder);
        this.requestLayout();
        // Posted to the message queue, so the holder and this view are asked to lay out again
        // after the current pass has finished.
        this.post(new Runnable() {
            @Override
            public void run() {
                rootHolder.requestLayout();
                NodePaintView.this.requestLayout();
            }
        });
        this.node = rootHolder;
        unlock();
        invalidate();
    }


    public NodeManager getManager() {
        return manager;
    }

    public void setManager(NodeManager manager) {
        this.manager = manager;
    }
}
