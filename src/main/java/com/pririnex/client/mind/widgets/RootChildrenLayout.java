/*
 * Draws the same connectors as NodeRootLayout but on top of NodeChildrenLayout, whose inherited
 * bounds and paint supply the layout size and the line style.
 */
package com.pririnex.client.mind.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.pririnex.client.mind.lib.R;

public class RootChildrenLayout extends NodeChildrenLayout {
    public RootChildrenLayout(Context context) {
        super(context);
    }

    public RootChildrenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public RootChildrenLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Connect each child's vertical center to the center of this layout
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            float y = v.getY() + v.getHeight() / 2.0f;
            // For the ritems layout, lines meet this layout's vertical center at x = 0; otherwise
            // they meet it at the right edge. For other ids the start point is root_blank_width in
            // from the right edge, not the child's own position.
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
}
