/*
 * Draws a stroked path that is rebuilt from the command string on every draw, with color and
 * stroke width read from the drawable.
 */
package com.pririnex.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

public class APathDrawable extends PathDrawable {

	Paint paint=new Paint();
	
	public APathDrawable(String command) {
		super(command);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(getSize());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getSize());
		// The path is reused and reset first, so commands read on an earlier draw are not drawn
		// again.
		if(this.path==null){
			this.path=new android.graphics.Path();
		}else{
			path.reset();
		}
		this.readPath(command, path);
		canvas.drawPath(this.path, paint);
	}

}
