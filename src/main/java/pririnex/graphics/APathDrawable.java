/*
 * Draws a vector path stroked with the drawable's color and size, rebuilding the path from the
 * command string on every draw.
 */
package pririnex.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

public class APathDrawable extends PathDrawable {
	public APathDrawable(String command) {
		super(command);
	}

	Paint paint = new Paint();

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(getSize());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getSize());
		// One Path object is reused and reset each time, so segments from an earlier draw never
		// pile up.
		if (path == null) {
			path = new android.graphics.Path();
		} else {
			path.reset();
		}
		readPath(command, path);
		canvas.drawPath(path, paint);
	}

}
