package com.pririnex.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws chars with an Android Typeface, then hands over to FontDrawable.draw for everything else.
 */
public class FontIconDrawable extends FontDrawable {
    Typeface font;
    Paint paint = new Paint();

    public FontIconDrawable(String url) {
        super(url);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Loaded on first draw from the parsed file, or via Toolkit.getAssetFont by file name
        // when it is not on disk. On failure font stays null and the load is tried again on the
        // next draw.
        if (font == null) {
            try {
                if (file.exists()) {
                    font = Typeface.createFromFile(file);
                } else
                    font = Toolkit.getAssetFont(file.getName());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        paint.setTypeface(font);
        // With size 0 the text is 60% of the smaller side, e.g. bounds of 100x80 give 48.
        paint.setTextSize(getSize() > 0 ? getSize() : Math.min(getBounds().width(), getBounds().height()) * 0.6f);
        paint.setColor(getColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centres the glyph box vertically: ascent -40 and descent 10 put the baseline at centerY
        // + 25 - 10 = centerY + 15.
        float baseline = getBounds().centerY() - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
        for (char ch : chars) {
            canvas.drawText(ch + "", getBounds().centerX(), baseline, paint);
        }
        super.draw(canvas);
    }
}
