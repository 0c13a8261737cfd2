/*
 * Holds a vector shape parsed from a slash-separated description, turns its command string into an
 * android.graphics.Path and draws it through a MindCanvas. parse fills the name, command and style
 * fields, and toString writes them back in the same layout. readPath walks the command tokens and
 * passes each coordinate through x() and y(). These return coordinates unchanged unless the
 * bounded draw has set scaleToBounds; then they scale to the target, or with nine-patch insets
 * push edge points outward. The built path is cached and moved by the offset calls.
 */
package pririnex.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class PathDrawable extends Drawable {

	String name;
	String command;
	/**
	 * Overwritten with the path's exact bounds after each readPath; until then, parseNinePath
	 * measures insets from its 36 by 36 default.
	 */
	RectF bound = new RectF(0, 0, 36, 36);
	/**
	 * left and top are applied to the path once it is built; offset and offsetTo keep a cached
	 * path in step with them.
	 */
	float left;
	float top;
	protected android.graphics.Path path;
	/**
	 * Stretch region from an NP token; when set, x() and y() shift points that lie outside it
	 * instead of scaling them.
	 */
	RectF ninePath;

	String group;
	
	public PathDrawable(String text) {
		parse(text);
	}
	
	public PathDrawable() {
	}

	public static int defaultSize = 24;
	
	int backgroundColor = 0x00000000;
	int padding  = 0;
	int margin  = 0;
	int size  = 1;
	int color = 0xFF000000;
	int angle  = 0;

	int speed  = 0;

	int border  = 0;

	/**
	 * -1 means unset; toString writes this value only when it is zero or more.
	 */
	int rbackground = -1;
	/**
	 * toString writes the flow values only when they are above 1.
	 */
	int xFlow  = 1;
	int yFlow = 1;

	int width = 0;
	int height = 0; 
	float scaleX = 1;
	float scaleY = 1;
	/**
	 * parseNinePath overwrites these four paddings, so the defaults matter only when ninePath is
	 * set through setNinePath.
	 */
	float paddingLeft = 80;
	float paddingRight = 0;
	float paddingTop = 20;
	float paddingBottom = 20;
	RectF targetBounds;
	/**
	 * True only during draw(MindCanvas, RectF); at any other time x() and y() return their
	 * argument unchanged.
	 */
	boolean scaleToBounds =false;
	
	public RectF bound () {
		RectF r = new RectF();
		r.right = xFlow * 0;
		r.bottom = yFlow * 0;
		return r;
	}

	public void offset(float x, float y) {
		left += x;
		top += y;
		if (path != null)
			path.offset(x, y);
	}

	/**
	 * Moves a cached path by the difference from the old position: going from (10, 0) to (15, 5)
	 * shifts it by (5, 5).
	 */
	public void offsetTo(float x, float y) {
		if (path != null)
			path.offset(x - left, y - top);
		left = x;
		top = y;
	}

	/**
	 * Builds the path from command once and caches it, and later calls reuse whatever path is
	 * cached. The line width is set to size for this path and then set back to 1.
	 */
	public void draw(MindCanvas drawer) {
		if (path == null) {
			path = new android.graphics.Path();
			readPath(command, path);
			path.offset(left, top);
		}

		drawer.setWidth(getSize());
		drawer.drawPath(path);
		drawer.setWidth( 1);
		
	}

	protected void readPath(String command2, android.graphics.Path path2) {
		try {
			// Tokens are split on single spaces or commas, so "M 0,0 L 10,10 Z" gives M, 0, 0, L,
			// 10, 10, Z. A doubled separator yields an empty token, which reaches the
			// unknown-command branch and throws.
			String[] params = command2.split("[ ,]");
			int i = 0;
			// Each command letter takes a fixed number of following tokens: M and L take two; Q, B
			// and O take four; C, A and R take six; F, S and # take one; Z takes none.
			while (i < params.length) {
				String command = params[i ++];
				if (command.equals("M")) {
					float x = Float.valueOf(params[i++]);
					float y = Float.valueOf(params[i++]);
					path2.moveTo(x(x), y(y));
				} else if (command.equals("L")) {
					path2.lineTo(x(Float.valueOf(params[i++])), y(Float.valueOf(params[i++])));
				} else if (command.equals("C")) {
					float x1 = Float.valueOf(params[i++]);
					float y1 = Float.valueOf(params[i++]);
					float x2 = Float.valueOf(params[i++]);
					float y2 = Float.valueOf(params[i++]);
					float x3 = Float.valueOf(params[i++]);
					float y3 = Float.valueOf(params[i++]);
					path2.cubicTo(x(x1), y(y1), x(x2), y(y2), x(x3), y(y3));
				} else if (command.equals("Q")) {
					path2.quadTo(x(Float.valueOf(params[i++])), y(Float.valueOf(params[i++])), x(Float.valueOf(params[i++])), y(Float.valueOf(params[i++])));
				} else if (command.equals("B")) {
					RectF r = new RectF(x(Float.valueOf(params[i++])), 
										y(Float.valueOf(params[i++])), 
										x(Float.valueOf(params[i++])), 
										y(Float.valueOf(params[i++])));
					
					path2.addRect(r, android.graphics.Path.Direction.CW);
				} else if (command.equals("O")) {
					RectF r = new RectF(x(Float.valueOf(params[i++])), 
										y(Float.valueOf(params[i++])), 
										x(Float.valueOf(params[i++])), 
										y(Float.valueOf(params[i++])));
					
					path2.addOval(r, android.graphics.Path.Direction.CW);
				} else if (command.equals("A")) {
					RectF r = new RectF(x(Float.valueOf(params[i++])), 
										y(Float.valueOf(params[i++])), 
										x(Float.valueOf(params[i++])), 
										y(Float.valueOf(params[i++])));
					// The start and sweep angles are passed through without scaling.
					path2.addArc(r, Float.valueOf(params[i++]) , 
									Float.valueOf(params[i++])  );
				} else if (command.equals("R")) {
					
					RectF r = new RectF(x(Float.valueOf(params[i++])), 
										y(Float.valueOf(params[i++])), 
										x(Float.valueOf(params[i++])), 
										y(Float.valueOf(params[i++])));
					// Radii are lengths: a nine-patch keeps them as given, plain scaling scales them.
					path2.addRoundRect(r, ninePath != null ? Float.valueOf(params[i++]) : x(Float.valueOf(params[i++])), 
										  ninePath != null ? Float.valueOf(params[i++]) : y(Float.valueOf(params[i++])), android.graphics.Path.Direction.CW);
				} else if (command.equals("F")) {
					// F, S and # each skip their single argument without using it.
					String d = params[i++];
				} else if (command.equals("S")) {
					String d = params[i++];
				} else if (command.equals("#")) {
					String d = params[i++];
				} else if (command.equals("z") || command.equals("Z")) {
					path2.close();
				} else {
					throw new RuntimeException("unknown command [" + command + "]");
				}
			}

		} catch (IndexOutOfBoundsException e) {
			// Running out of tokens is reported as bad data, while a number that fails to parse
			// escapes as a NumberFormatException.
			throw new RuntimeException("bad data ", e);
		}
		// Stores the exact bounds of the whole path, offsets excluded, into bound.
		path2.computeBounds(bound, true);
	}

 
	public float y(float f) {
		if (scaleToBounds) {
			if (ninePath != null ) {
				if (f < ninePath.top ) {
					// Points above the stretch region move up by half the target height less a
					// padding, points below it move down in the same way, and points inside stay
					// where they are.
					return f - targetBounds.height() / 2 + paddingBottom;
				} else if (f > ninePath.bottom ) {
					return f + targetBounds.height() / 2 - paddingTop;
				} else {
					return f ;
				}
			}
			// Without a nine-patch, scales by the target height over the declared height: 12 with
			// H 24 and a target 48 high gives 24. A zero height leaves f unscaled.
			if (height > 0) 
				return f * targetBounds.height() / height;
			else 
				return f;
		}
		
		return f;
	}
	

	

	public float x(float f) {
		if (scaleToBounds) {
			if (ninePath != null ) {
				if (f < ninePath.left ) {
					// Example: with a target 100 wide and paddingRight 8, a point at 2, left of
					// the region, maps to 2 - 50 + 8 = -40.
					return f - targetBounds.width() / 2 + paddingRight;
				} else if (f > ninePath.right ) {
					return f + targetBounds.width() / 2 - paddingLeft;
				} else {
					return f ;
				}
			}
			
			// Same proportional rule as y(): f times the target width over the declared width,
			// used only when W is positive.
			if (width > 0) 
				return f * targetBounds.width() / width ;
			else 
				return f; 
		}
		

		return f;
	}
	
	

	


	public void parse(String text) {
		String[] ss = text.split("/");
		name = ss[2];
		command = ss[3];
		for (String s : ss) {
			// The order of tests matters here: DP comes before P, NP comes before P, and #...BG
			// comes before plain # colours. Tokens starting with u are skipped.
			if (s.startsWith("u")) { // uid

			} else if (s.endsWith("DP")) { // size
				size = Integer.parseInt(s.substring(0, s.length() - 2));
			} else if (s.endsWith("B") && !s.startsWith("#")) { // border
				border = Integer.parseInt(s.substring(0, s.length() - 1));
			} else if (s.endsWith("S")) { // speed
				speed = Integer.parseInt(s.substring(0, s.length() - 1));
			}  else if (s.startsWith("#") && s.endsWith("BG")) { // backgroundColor
				backgroundColor = Toolkit.parseColor(s.substring(0, s.length() - 2));
			} else if (s.startsWith("#")) { // color
				color = Toolkit.parseColor(s );
			} else if (s.endsWith("NP")) { // nine patch
				ninePath = parseNinePath(s.substring(0, s.length() - 2));
			} else if (s.endsWith("M")) { // margin
				margin = Integer.parseInt(s.substring(0, s.length() - 1));
			} else if (s.endsWith("P")) { // padding
				padding = Integer.parseInt(s.substring(0, s.length() - 1));
			} else if (s.endsWith("R")) { // rbackground
				rbackground = Integer.parseInt(s.substring(0, s.length() - 1));
			} else if (s.endsWith("A")) { // angle
				angle = Integer.parseInt(s.substring(0, s.length() - 1));
			} else if (s.endsWith("W")) { // width
				width = Integer.parseInt(s.substring(0, s.length() - 1));
			} else if (s.endsWith("H")) { // height
				height = Integer.parseInt(s.substring(0, s.length() - 1));
			} else if (s.endsWith("G")) { // group
				group = s.substring(0, s.length() - 1);
			} else if (s.endsWith("N")) { // name
				// An N token replaces the name taken from the third part.
				name = s.substring(0, s.length() - 1);
			} else if (s.endsWith("FX")) { // xFlow
				xFlow = Integer.parseInt(s.substring(0, s.length() - 2));
			} else if (s.endsWith("FY")) { // yFlow
				yFlow = Integer.parseInt(s.substring(0, s.length() - 2));
			} 
		}

		
		if (scaleX == 1) {
			float scaleX2 = scaleY;
			
		} 
	}

	/**
	 * Reads groups of four space-separated numbers: the left and top insets, then the right and
	 * bottom paddings measured back from bound. Example: "4 4 8 8" with the default 36 by 36 bound
	 * gives a region from (4, 4) to (28, 28). A later group overwrites an earlier one, and a count
	 * not divisible by four throws.
	 */
	private RectF parseNinePath(String string) {
		System.out.println(string);
		String [] s = string.split("[ ]");
		RectF ninePath = new RectF();
		int i = 0;
		while (i < s.length) {
			ninePath.left = Float.valueOf(s[i++]);
			ninePath.top = Float.valueOf(s[i++]);
			// The left and top insets also become the paddings that x() and y() use.
			paddingLeft = ninePath.left;
			paddingTop = ninePath.top;
			paddingRight = Float.valueOf(s[i++]);
			paddingBottom = Float.valueOf(s[i++]);
			ninePath.right = bound.right - paddingRight;
			ninePath.bottom = bound.bottom - paddingBottom;
			
		}
		return ninePath;
	}

	

	

	/**
	 * Rebuilds the path on every call because the coordinates depend on targetBounds.
	 * scaleToBounds is on only for the duration of this call, and the path it leaves cached is
	 * what the plain draw later reuses.
	 */
	public void draw(MindCanvas  canvas, RectF targetBounds) {
		canvas.tranlate(0, 0);
		canvas.setWidth(8);
		scaleToBounds = true;
		this.targetBounds = targetBounds;
		if (path == null) {
			path = new android.graphics.Path();
		} else { 
			path.reset();
		}
		readPath(command, path);
		// Offsetting after the rebuild keeps left and top applied to the new path.
		path.offset(left, top);
		canvas.setWidth(getSize());
		canvas.drawPath (path);
		canvas.setWidth(1);
		scaleToBounds = false;
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public float paddingRight() {
		return 50;
	}
	
	
	/**
	 * Writes the layout that parse reads, with name and command first, then each option only when
	 * it passes its own test, which is usually being positive.
	 */
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("shape://").append(name).append("/").append(command);

		if (color != 0) {
			// toHexString drops leading zeros, so a seven-digit result gets a zero added:
			// 0x0F000000 gives f000000, which is written as #0f000000.
			String s = Integer.toHexString(color) ;
			b.append("/").append("#").append(s.length() == 7 ? ("0" +  s) : s) ;
		} 
		if (backgroundColor != 0) {
			String s = Integer.toHexString(backgroundColor) ;
			b.append("/").append("#").append(s.length() == 7 ? ("0" +  s) : s) .append("BG");
		} 
		if (size > 0) {
			b.append("/").append(size).append("DP");
		} 
		if (border > 0) {
			b.append("/").append(border).append("B");
		} 

		if (angle > 0) {
			b.append("/").append(angle).append("A");
		} 

		if (padding > 0) {
			b.append("/").append(padding).append("P");
		} 
		
		if (margin > 0) {
			b.append("/").append(margin).append("M");
		} 
		

		if (rbackground >= 0) {
			b.append("/").append(rbackground).append("R");
		} 
		if (speed > 0) {
			b.append("/").append(speed).append("S");
		} 
	
		if (xFlow > 1) {
			b.append("/").append(xFlow ).append("FX");
		} 
		if (yFlow > 1) {
			b.append("/").append(yFlow ).append("FY");
		} 
		if (width > 0) {
			b.append("/").append(width).append("W");
		} 
		if (height > 0) {
			b.append("/").append(height).append("H");
		} 

		if (group != null) {
			b.append("/").append(group).append("G");
		} 

		return b.toString();
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public int getSize() {
		return  size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getBorder() {
		return border;
	}

	public void setBorder(int border) {
		this.border = border;
	}

	public int getRbackground() {
		return rbackground;
	}

	public void setRbackground(int rbackground) {
		this.rbackground = rbackground;
	}

	public int getxFlow() {
		return xFlow;
	}

	public void setxFlow(int xFlow) {
		this.xFlow = xFlow;
	}

	public int getyFlow() {
		return yFlow;
	}

	public void setyFlow(int yFlow) {
		this.yFlow = yFlow;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public RectF getBound() {
		return bound;
	}

	public void setBound(RectF bound) {
		this.bound = bound;
	}

	public float getPaddingLeft() {
		return paddingLeft;
	}

	public void setPaddingLeft(float paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public float getPaddingRight() {
		return paddingRight;
	}

	public void setPaddingRight(float paddingRight) {
		this.paddingRight = paddingRight;
	}

	public float getPaddingTop() {
		return paddingTop;
	}

	public void setPaddingTop(float paddingTop) {
		this.paddingTop = paddingTop;
	}

	public float getPaddingBottom() {
		return paddingBottom;
	}

	public void setPaddingBottom(float paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public RectF getNinePath() {
		return ninePath;
	}

	public void setNinePath(RectF ninePath) {
		this.ninePath = ninePath;
	}

	@Override
	public void draw(Canvas canvas) {
		
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	
	
}
