/*
 * Draws a stack of path previews, offset like cards, into one cached bitmap and paints it at the
 * drawable's origin. The constructor turns each string longer than 30 characters into a Path and
 * leaves the other slots null. The first draw renders the stack with the bounds current at that
 * time, and later draws reuse that bitmap.
 */
package com.pririnex.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LevelPaintDrawable extends Drawable {

    /**
     * Kept in step with the platform bounds by both setBounds overrides.
     */
    Rect bounds = new Rect(0, 0, 100, 100);
    Paint paint = new Paint();
    Path[] paths;
    Bitmap bitmap;

    public LevelPaintDrawable(String[] ps) {
        System.out.println("++==" + paths);
        int i = 0;
        paths = new Path[ps.length];
        for (String p : ps) {
            // Null and short strings leave a null slot, which drawToBitmap skips without moving
            // the offset.
            if (p != null && p.length() > 30) {
                paths[i] = new Path(p);
            }
            i++;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Built once, so bounds set after the first draw do not change what is shown.
        if (bitmap == null) bitmap = drawToBitmap();
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    private Bitmap drawToBitmap() {
        // Each card is offset by height/15. The card area shrinks by that step times the path
        // count, half on each side, e.g. height 150 with 3 paths gives a step of 10 and an inset
        // of 15 per side. This is integer division, so heights under 15 give a step of 0.
        int s = 15;
        Rect bounds = new Rect(getBounds());
        bounds.inset(getBounds().height() / s * paths.length / 2, getBounds().height() / s * paths.length / 2);
        // The output covers the full bounds on a white background; the cards are drawn inside the
        // inset area.
        Bitmap bitmap = Bitmap.createBitmap(getBounds().width(), getBounds().height(), Bitmap.Config.ARGB_8888);
        Canvas cb = new Canvas(bitmap);
        cb.drawColor(0xffffffff);
        int i = 0;
        for (com.pririnex.graphics.Path path : paths) {
            if (path != null) {
                // Each path is drawn, sized to the card area, into its own bitmap on a translucent
                // fill, through an AndroidCanvas wrapping it.
                Bitmap b = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                AndroidCanvas canvas = new AndroidCanvas();
                Canvas canvas2 = new Canvas(b);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0x99eeeeee);
                canvas2.drawRect(bounds, paint);
                canvas.setCanvas(canvas2);
                path.setSize(bounds.width(), bounds.height());
                path.fill(false);
                paint.setColor(0xff000000);
                path.draw(canvas);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(1);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0x99000000);
                // The frame is drawn 3 pixels outside the card at offset (i, i), then the card
                // bitmap on top; the inset is undone so the next card keeps the same size.
                bounds.offsetTo(i, i);
                bounds.inset(-3, -3);
                cb.drawRect(bounds, paint);
                bounds.inset(3, 3);
                cb.drawBitmap(b, i, i, null);
                i += getBounds().height() / s;
                // The card bitmap is released once it has been copied into the stack.
                b.recycle();
            }
        }
        return bitmap;
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        bounds = new Rect(left, top, right, bottom);
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
        super.setBounds(bounds);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
