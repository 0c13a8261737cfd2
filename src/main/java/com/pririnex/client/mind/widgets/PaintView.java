/*
 * An absolute-position canvas that draws the node tree's connector lines and the selection and
 * focus highlights beneath its child views. All drawing is skipped while the static
 * NodeHolder.locked flag is set. Measuring grows the view to fit the root holder's bounds plus a
 * margin.
 */
package com.pririnex.client.mind.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.NodeHolder;

public class PaintView extends AbsoluteLayout {

    Paint paint;
    Paint bigPaint;
    Paint selectedPaint = new Paint();

    {
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(8);
        bigPaint = new Paint(selectedPaint);
        bigPaint.setStyle(Paint.Style.STROKE);
        bigPaint.setColor(0x3014651A);
        paint = new Paint();
    }

    public PaintView(Context context) {
        super(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * node is the root holder used for drawing and measuring. selectNode and focusNode are
     * outlined when they are non-null.
     */
    public NodeHolder node, focusNode, selectNode;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!NodeHolder.locked) {

            paint.setStrokeWidth(3);
            paint.setColor(Color.BLACK);
            // Lines and outlines are drawn before super.dispatchDraw, so child views paint on top
            // of them.
            if (node != null) node.drawLines(canvas, node);
            {
                selectedPaint.setStyle(Paint.Style.STROKE);
            }
            if (selectNode != null && selectNode.itemBound() != null) {
                selectedPaint.setColor(0xff00aaff);
                canvas.drawRoundRect(selectNode.itemBound(), 8, 8, selectedPaint);
            }
            if (focusNode != null && focusNode.itemBound() != null) {
                // Alpha 0x66 makes the focus outline translucent. It is drawn after the selection
                // outline, so it overlays that outline when both fall on the same holder.
                selectedPaint.setColor(0x66ff3d13);
                canvas.drawRoundRect(focusNode.itemBound(), 8, 8, selectedPaint);
            }
            super.dispatchDraw(canvas);
        }
    }

    public void lock() {
    }

    public void unlock() {
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Skipping super.draw while locked also skips the background and dispatchDraw.
        if (!NodeHolder.locked) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (node == null) return;
        // For example, a root bound reaching x 1000 with scaleX 0.5 gives (1000 + 300) * 0.5 = 650
        // px, which is raised to canvas_min_size if smaller.
        int w = (int) ((node.bound().right + 300) * getScaleX());
        int h = (int) ((node.bound().bottom + 300) * getScaleY());
        int min = (int) getContext().getResources().getDimension(R.dimen.canvas_min_size);
        if (h < min) h = min;
        if (w < min) w = min;
        if (node != null)
            setMeasuredDimension(w, h);
    }
}
