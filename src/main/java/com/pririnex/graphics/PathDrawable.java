/*
 * Turns a '/'-separated shape string into drawing options and a path command string, then builds
 * an android.graphics.Path from the commands and strokes it on a MindCanvas with the width set to
 * size. parse takes the name from segment 2, the commands from segment 3 and suffix-tagged options
 * from the rest; toString writes them back in the same form. draw(MindCanvas) builds the path once
 * and reuses it, while draw(MindCanvas, RectF) rebuilds it on each call with scaleToBox set, so
 * x() and y() map every coordinate into the box, either by plain scaling or by stretching around a
 * nine-patch rectangle. The left/top offset is kept apart and reapplied after every rebuild.
 */
package com.pririnex.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.Arrays;

/**
 * 一个矢量图形Drawable 支持实心和空心 颜色和大小,旋转角度,背景颜色的控制
 * 
 */

public class PathDrawable extends Drawable {

	public static int defaultSize=24;
	int backgroundColor = 0;

	int padding = 0;

	int margin = 0;

	/**
	 * Stroke width used while drawing, read from a "DP" segment.
	 */
	int size = 1;

	int color = 0xff000000;

	int angle = 0;

	int speed = 0;

	int border = 0;

	int rbackground = 0xffffffff;

	int xFlow = 1;

	int yFlow = 1;

	int width = 0;

	int height = 0;

	/**
	 * Holds the bounds of the last path readPath built; parseNinePath measures the nine-patch
	 * right and bottom edges in from it.
	 */
	RectF bound = new RectF(0, 0, 36, 36);

	float scaleX = 1;

	float scaleY = 1;

	String name;

	String group;

	String command;

	/**
	 * Null until the first draw builds it from command.
	 */
	protected android.graphics.Path path;

	public RectF bound() {
		int w = 0;
		int h = 0;
		RectF bound = new RectF();
		bound.right = xFlow * w;
		bound.bottom = yFlow * h;
		return bound;
	}

	public float paddingRight() {
		return 50f;
	}

	float left;

	float top;

	/**
	 * left and top are kept so that draw(MindCanvas, RectF) can reapply them after rebuilding the
	 * path, and draw(MindCanvas) when it builds the path.
	 */
	public void offset(float x, float y) {
		left += x;
		top += y;
		if (path != null) path.offset(x, y);
	}

	public void offsetTo(float x, float y) {
		// Moves a built path by the difference only, e.g. built at left 10 and top 10,
		// offsetTo(30, 5) shifts it by (20, -5) without rebuilding.
		if (path != null) path.offset(x - left, y - top);
		left = x;
		top = y;
	}

	/**
	 * A path already built, including one left scaled by draw(MindCanvas, RectF), is reused as is;
	 * the stroke width goes back to 1 after drawing.
	 */
	public void draw(MindCanvas canvas) {
		if (path == null) {
			path = new android.graphics.Path();
			readPath(command, path);
			path.offset(left, top);
		}
		canvas.setWidth(getSize());
		canvas.drawPath(path);
		canvas.setWidth(1);
	}

	/**
	 * Tokens are split on single spaces or commas, so "M 0,0 L 10 10" works, but a doubled
	 * separator gives an empty token that fails as a number or as a command. Each command letter
	 * consumes a fixed count of following tokens; running short raises IndexOutOfBoundsException,
	 * rewrapped below as "bad data", while a bad number escapes as NumberFormatException. Every
	 * coordinate passes through x() or y().
	 */
	protected void readPath(String p, android.graphics.Path path) {
		try {
			String[] arr = p.split("[ ,]");
			int index = 0;
			while (index < arr.length) {
				String command = arr[index++];

				if (command.equals("M")) {
					float x1 = Float.valueOf(arr[index++]);
					float y1 = Float.valueOf(arr[index++]);
					path.moveTo(x(x1), y(y1));
				} else if (command.equals("L")) {
					float x1 = Float.valueOf(arr[index++]);
					float y1 = Float.valueOf(arr[index++]);
					path.lineTo(x(x1), y(y1));
				} else if (command.equals("C")) {
					float x1 = Float.valueOf(arr[index++]);
					float y1 = Float.valueOf(arr[index++]);
					float x2 = Float.valueOf(arr[index++]);
					float y2 = Float.valueOf(arr[index++]);
					float x3 = Float.valueOf(arr[index++]);
					float y3 = Float.valueOf(arr[index++]);
					path.cubicTo(x(x1), y(y1), x(x2), y(y2),
							x(x3), y(y3));
				} else if (command.equals("Q")) {
					float x1 = Float.valueOf(arr[index++]);
					float y1 = Float.valueOf(arr[index++]);
					float x2 = Float.valueOf(arr[index++]);
					float y2 = Float.valueOf(arr[index++]);
					path.quadTo(x(x1), y(y1), x(x2), y(y2));
				} else if (command.equals("B")) {// BOX
					float x = Float.valueOf(arr[index++]);
					float y = Float.valueOf(arr[index++]);
					float w = Float.valueOf(arr[index++]);
					float h = Float.valueOf(arr[index++]);
					// The last two values are the right and bottom edges, not a size: "B 2 2 10
					// 20" adds the rectangle from (2,2) to (10,20); O, A and R read them the same
					// way.
					path.addRect(new RectF(x(x), y(y), x(w), y(h)),
							android.graphics.Path.Direction.CW);
				} else if (command.equals("O")) {// OVAL
					float x = Float.valueOf(arr[index++]);
					float y = Float.valueOf(arr[index++]);
					float w = Float.valueOf(arr[index++]);
					float h = Float.valueOf(arr[index++]);
					path.addOval(new RectF(x(x), y(y), x(w), y(h)),
							android.graphics.Path.Direction.CW);
				} else if (command.equals("A")) {// ARC
					float x = Float.valueOf(arr[index++]);
					float y = Float.valueOf(arr[index++]);
					float w = Float.valueOf(arr[index++]);
					float h = Float.valueOf(arr[index++]);
					float startAngle = Float.valueOf(arr[index++]);
					float sweepAngle = Float.valueOf(arr[index++]);
					path.addArc(new RectF(x(x), y(y), x(w), y(h)),
							startAngle, sweepAngle);
				} else if (command.equals("R")) {// ROUND
					float x = Float.valueOf(arr[index++]);
					float y = Float.valueOf(arr[index++]);
					float w = Float.valueOf(arr[index++]);
					float h = Float.valueOf(arr[index++]);
					float rx = Float.valueOf(arr[index++]);
					float ry = Float.valueOf(arr[index++]);
					// The corner radii also pass through x() and y(), so they scale with the box
					// too.
					path.addRoundRect(new RectF(x(x), y(y), x(w),
							y(h)), x(rx), y(ry), android.graphics.Path.Direction.CW);
				} else if (command.equals("F")) {
					// The value token is read only so the index stays aligned with the next
					// command; F, S and # add nothing to the path.
					String fill = arr[index++];

				} else if (command.equals("S")) {
					String stroke = arr[index++];

				} else if (command.equals("#")) {
					String color = arr[index++];

				} else if (command.equals("z") || command.equals("Z")) {
					path.close();
				} else {
					throw new RuntimeException("unknown command [" + command
							+ "]");
				}

			}
		} catch (IndexOutOfBoundsException ex) {
			throw new RuntimeException("bad data ", ex);
		}
		// computeBounds overwrites the bound field, which parseNinePath reads later.
		path.computeBounds(bound, true);
	}

	/**
	 * Returns y1 unchanged unless scaleToBox is set. With a nine-patch rectangle, points above its
	 * top move up by half the box height less paddingBottom, e.g. box height 100, paddingBottom
	 * 20, y1 5 gives 5 - 50 + 20 = -25. Points below its bottom move down by half the box height
	 * less paddingTop, and points inside stay put. Without a rectangle, y scales by box height
	 * over height, e.g. height 24, box 48, y1 12 gives 24; height 0 leaves y1 as is.
	 */
	public float y(float y1) {
		float y = y1;
		if (scaleToBox) {
			if (ninePath != null) {
				if (y1 < ninePath.top) {
					y = y1 - boxBound.height() / 2 + paddingBottom;
				} else if (y1 > ninePath.bottom) {
					y = y1 + boxBound.height() / 2 - paddingTop;
				}
			} else {
				if (height > 0) {
					y = boxBound.height() * y1 / height;
				}

			}
		}
		return y;
	}

	/**
	 * Mirrors y() on the horizontal axis, with paddingRight used left of the rectangle and
	 * paddingLeft right of it, e.g. box width 200, paddingLeft 80, x1 past the right edge gives x1
	 * + 100 - 80 = x1 + 20.
	 */
	public float x(float x1) {
		float x = x1;

		if (scaleToBox) {
			if (ninePath != null) {
				if (x1 < ninePath.left) {
					x = x1 - boxBound.width() / 2 + paddingRight;
				} else if (x1 > ninePath.right) {
					x = x1 + boxBound.width() / 2 - paddingLeft;
				}
			} else {
				if (width > 0) {
					x = boxBound.width() * x1 / width;
				}
			}
		}
		return x;
	}

	public PathDrawable() {
	}

	public PathDrawable(String shape) {
		parse(shape);
	}

	public void parse(String shape) {
		String[] arr = shape.split("/");
		this.name = arr[2];
		this.command = arr[3];
		// Segments are matched by suffix and the first branch wins, so "DP", "#..BG" and "NP" must
		// stay ahead of "P", "#" and similar shorter tests. Only the segments after the name and
		// the command are options, and a colour such as "#FF0000BB" is no border.
		for (String seg : Arrays.asList(arr).subList(4, arr.length)) {

			// Any segment starting with "u" is skipped before the suffix tests, whatever it ends
			// with.
			if(seg.startsWith("u")){
			}else if (seg.endsWith("DP")) {
				size = Integer.parseInt(seg.substring(0, seg.length() - 2));
			} else if (seg.endsWith("B") && !seg.startsWith("#")) {
				border = Integer.parseInt(seg.substring(0, seg.length() - 1));
			} else if (seg.endsWith("S")) {
				speed = Integer.parseInt(seg.substring(0, seg.length() - 1));
			} else if (seg.startsWith("#") && seg.endsWith("BG")) {
				backgroundColor = Toolkit.parseColor(seg.substring(
						0, seg.length() - 2));
			} else if (seg.startsWith("#")) {
				color = Toolkit.parseColor(seg);
			} else if (seg.endsWith("NP")) {
				ninePath=parseNinePath(seg.substring(0, seg.length() - 2));
			} else if (seg.endsWith("M")) {
				margin = Integer.parseInt(seg.substring(0, seg.length() - 1));
			} else if (seg.endsWith("P")) {
				padding = Integer.parseInt(seg.substring(0, seg.length() - 1));
			} else if (seg.endsWith("R")) {
				rbackground = Integer.parseInt(seg.substring(0,
						seg.length() - 1));
			} else if (seg.endsWith("A")) {
				angle = Integer.parseInt(seg.substring(0, seg.length() - 1));
			} else if (seg.endsWith("W")) {
				width = Integer.parseInt(seg.substring(0, seg.length() - 1));
			} else if (seg.endsWith("H")) {
				height = Integer.parseInt(seg.substring(0, seg.length() - 1));
			} else if (seg.endsWith("G")) {
				this.group = seg.substring(0, seg.length() - 1);
			} else if (seg.endsWith("N")) {
				this.name = seg.substring(0, seg.length() - 1);
			} else if (seg.endsWith("FX")) {
				xFlow = Integer.parseInt(seg.substring(0, seg.length() - 2));
			} else if (seg.endsWith("FY")) {
				yFlow = Integer.parseInt(seg.substring(0, seg.length() - 2));
			}
		}

		if (scaleX == 1) {
		}

	}
	/**
	 * Defaults read by x() and y() whenever a nine-patch rectangle is set; parseNinePath replaces
	 * all four.
	 */
	float paddingLeft=80;
	float paddingRight=0;
	float paddingTop=20;
	float paddingBottom=20;
	RectF ninePath;
	/**
	 * Reads groups of four space-separated numbers: left and top, which also become paddingLeft
	 * and paddingTop, then paddingRight and paddingBottom. A count that is not a multiple of four
	 * throws, and with several groups the last one wins.
	 */
	private RectF  parseNinePath (String ninePath) {
		System.out.println(ninePath);
		String[] arr=ninePath.split("[ ]");
		int pos=0;
		RectF rect=new RectF();
		while(pos<arr.length)
		{
			rect.left=Float.valueOf(arr[pos++]);
			rect.top=Float.valueOf(arr[pos++]);
			paddingLeft=rect.left;
			paddingTop=rect.top;
			paddingRight=Float.valueOf(arr[pos++]);
			paddingBottom=Float.valueOf(arr[pos++]);
			
			// Before any draw, bound is still its default 0,0,36,36, so "8 8 6 6" gives the
			// rectangle (8,8,30,30).
			rect.right=bound.right-paddingRight;
			rect.bottom=bound.bottom-paddingBottom;
		}
		return rect;
	}
	RectF boxBound;

	/**
	 * True only while draw(MindCanvas, RectF) rebuilds its path, during which x() and y() also
	 * read boxBound.
	 */
	boolean scaleToBox = false;

	/**
	 * 来自自动缩放画布的画
	 * 
	 * @param canvas
	 * @param boxBound
	 */
	public void draw(MindCanvas canvas, RectF boxBound) {
		canvas.tranlate(0, 0);
		canvas.setWidth(8);

		scaleToBox = true;
		this.boxBound = boxBound;

		// The path is rebuilt on every call because the mapped coordinates depend on the box
		// passed in; left/top are reapplied afterwards.
		if (path == null) {
			path = new android.graphics.Path();
		} else {
			path.reset();
		}

		readPath(command, path);

		path.offset(left, top);

		canvas.setWidth(getSize());
		canvas.drawPath(path);
		canvas.setWidth(1);
		scaleToBox = false;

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

	/**
	 * Options equal to zero, and flows of 1, are left out, so they reparse to their defaults. A
	 * colour whose hex form has seven digits gets a leading zero, e.g. 0x0f000000 gives
	 * "0f000000". Name overrides, scale, the nine-patch and "u" segments are not written.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("shape://").append(name);
		sb.append("/");
		sb.append(command);
		if (color != 0) {
			String c = Integer.toHexString(color);
			sb.append("/#").append(c.length() == 7 ? "0" + c : c);
		}
		if (backgroundColor != 0) {
			String b = Integer.toHexString(backgroundColor);
			sb.append("/").append("#").append(b.length() == 7 ? "0" + b : b)
					.append("BG");
		}
		if (size > 0) {
			sb.append("/").append(size).append("DP");
		}
		if (border > 0) {
			sb.append("/").append(border).append("B");
		}
		if (angle > 0) {
			sb.append("/").append(angle).append("A");
		}
		if (padding > 0) {
			sb.append("/").append(padding).append("P");
		}

		if (margin > 0) {
			sb.append("/").append(margin).append("M");
		}
		// The default 0xffffffff is -1 as an int and is left out; parse reads the "R" value back
		// as a decimal number.
		if (rbackground >= 0) {
			sb.append("/").append(rbackground).append("R");
		}
		if (speed > 0) {
			sb.append("/").append(speed).append("S");
		}
		if (xFlow > 1) {
			sb.append("/").append(xFlow).append("FX");
		}
		if (yFlow > 1) {
			sb.append("/").append(yFlow).append("FY");
		}
		if (width > 0) {
			sb.append("/").append(width).append("W");
		}
		if (height > 0) {
			sb.append("/").append(height).append("H");
		}

		if (group != null) {
			sb.append("/").append(group).append("G");
		}
		return sb.toString();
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
		return size;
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

	public void setBound(RectF bounds) {
		this.bound = bounds;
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
}
