/*
 * Draws the glyphs directly with a Paint and a lazily loaded Typeface, then also runs
 * FontDrawable's own Android draw.
 */
package pririnex.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class FontIconDrawable extends FontDrawable {

	Typeface font;

	Paint paint = new Paint();

	public FontIconDrawable(String source) {
		super(source);

		paint.setAntiAlias(true);
	}

	public void draw(Canvas canvas) {
		// Loading is retried on each draw while font stays null; failures are printed.
		if (font == null) {
			try {
				if (file.exists()) {
					font = Typeface.createFromFile(file);
				} else {
					font = Toolkit.getAssetFont(file.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		paint.setTypeface(font);
		paint.setTextSize(getSize() > 0 ? getSize() : Math.min(getBounds()
				.width(), getBounds().height()) * 0.6f);
		paint.setColor(getColor());
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(android.graphics.Paint.Align.CENTER);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();

		// Centers glyphs vertically, e.g. ascent -16 and descent 4 give centerY + 6.
		float baseline = getBounds().centerY() - fontMetrics.descent
				+ (fontMetrics.descent - fontMetrics.ascent) / 2;

		for (char c : chars) {
			canvas.drawText("" + c, getBounds().centerX(), baseline, paint);
		}

		super.draw(canvas);
	}

}
