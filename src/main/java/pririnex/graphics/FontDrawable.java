/*
 * Draws one or more icon-font glyphs onto a MindCanvas, or onto an Android Canvas through a cached
 * AndroidCanvas. The glyphs can be repeated in a grid and can carry a ring, outline, backdrop,
 * rotation and a small badge of tip text. parse fills the style fields from a slash-separated spec
 * and loads the font, and toString writes the fields back in that same form. The three MindCanvas
 * draw overloads read those fields and the shared bound rectangle, so parse or the setters must
 * run first. Text size falls back to defaultSize when size is 0, is halved inside a ring, and is
 * then reduced by padding.
 */
package pririnex.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class FontDrawable extends Drawable {

	/**
	 * Shared by every instance: the fallback text size when size is 0, and the starting side of
	 * bound in each constructor and parse.
	 */
	public static int defaultSize = 18;

	int width, height;
	String group, name;
	String fileName;
	/**
	 * Filled by "u" and "c" segments in parse; the grid draw reads chars.get(0) unconditionally,
	 * so it throws when this list is empty.
	 */
	List<Character> chars = new ArrayList<Character>();
	/* 文字样式 */
	String text;
	boolean fill = true;
	int backgroundColor = 0;
	int padding = 0;
	int margin = 0;
	/**
	 * A size of 0 means defaultSize, and angle is in degrees.
	 */
	int size = defaultSize, color = 0, angle = 0;
	/**
	 * border is the outline stroke width, used only when above 0; within this class speed is only
	 * parsed, stored and written back.
	 */
	int speed = 0, border = 0;
	/* 背景样式 */
	int rbackground = -1;
	/* 文字重复样式 */
	int xFlow = 1, yFlow = 1;
	/* 提示信息 */
	String tips;
	/* 填充背景 */
	Background background;
	/* 边界信息 */
	RectF bound = new RectF(0, 0, defaultSize, defaultSize);

	/**
	 * Every draw overload calls this first, before any ring or text, with the rectangle the glyphs
	 * occupy.
	 */
	public interface Background {

		public void draw(MindCanvas canvas, RectF bound);

	}

	/**
	 * Loaded at the end of parse and used by the centered and bound-only draws; the grid draw
	 * instead reloads a font from fileName on each call.
	 */
	MindFile file;

	private int borderColor;

	AndroidCanvas androidCanvas;

	public FontDrawable() {

	}

	public FontDrawable(String source) {
		if (source != null) {
			parse(source);
		}
	}

	public RectF bound() {
		return bound;
	}

	/**
	 * Lays glyphs out in xFlow by yFlow cells from the origin; the bound argument reaches only the
	 * Background callback, while the ring uses this.bound.
	 */
	public void draw(RectF bound, MindCanvas canvas) {
		if (getBackground() != null) {
			getBackground().draw(canvas, bound);
		}

		int textSize = size == 0 ? defaultSize : size;
		if (rbackground > 0) {
			textSize = drawRadius(bound, canvas, textSize);
		}

		textSize -= padding;

		MindFile fontFile = Toolkit.loadFont(fileName);

		// 计算绘制的块大小
		RectF iconBound = new RectF();
		// When width or height is unset, that side of the cell takes the first glyph's height,
		// e.g. both unset gives a square cell.
		RectF firstCharBound = Toolkit.textBound(String.valueOf(chars.get(0)), fontFile,
				textSize);

		if (height > 0) {
			iconBound.bottom = height;
		} else {
			iconBound.bottom = firstCharBound.height();
		}

		if (width > 0) {
			iconBound.right = width;
		} else {
			iconBound.right = firstCharBound.height();
		}

		int offset = 0;

		// Glyphs cycle through chars in row order, so 3 chars in a 2 by 2 grid draw chars 0, 1, 2
		// and then 0.
		for (int y = 0; y < yFlow; y++) {
			for (int x = 0; x < xFlow; x++) {
				if (offset >= chars.size()) {
					offset = 0;
				}

				RectF textBound = Toolkit.textBound(chars.get(offset) + "",
						fontFile, textSize);

				float centerOffsetX = 0.f;
				float centerOffsetY = 0.f;

				// 设置了块大小，文字会居中
				if (width > 0) {
					// Only a set width turns on centering, and the vertical offset then uses
					// height, e.g. width and height 30 with a 20 by 20 glyph offset it by 5 on
					// each axis.
					centerOffsetX = (width - textBound.width()) / 2;
					centerOffsetY = (height - textBound.height()) / 2;
				}

				textBound.offsetTo(
						x * iconBound.width() + centerOffsetX, y
								* iconBound.height() + centerOffsetY);

				if (getBackgroundColor() != 0) {

					canvas.setColor(getBackgroundColor());

					// The cell backdrop takes the glyph's centering offset, then is stroked and
					// filled in the background color.
					iconBound.offsetTo(x * iconBound.width() + centerOffsetX, y
							* iconBound.height() + centerOffsetY);

					canvas.setFill(false);
					canvas.drawRect(iconBound);
					canvas.setFill(true);
					canvas.drawRect(iconBound);
				}

				canvas.setColor(getColor());
				canvas.drawText(chars.get(offset) + "", textBound, fontFile, textSize);
				canvas.setFill(false);
				offset++;
			}
		}

		if (tips != null) {
			drawTips(canvas);
		}

		if (CanvasConfig.debug) {
			canvas.debug(this.bound);
		}
	}

	/**
	 * Strokes a ring rbackground wide in the icon color, inset from this.bound by a tenth of the
	 * text size, then undoes the inset and resets width and fill. Text size 24 gives an inset of
	 * 2.4 and returns 12, so the glyph fits inside before padding is subtracted.
	 */
	private int drawRadius(RectF bound, MindCanvas canvas, int textSize) {
		float s = textSize * 0.1f;
		canvas.setColor(color);
		canvas.setFill(false);
		canvas.setWidth(rbackground);
		this.bound.inset(s, s);
		canvas.drawOval(this.bound);
		this.bound.inset(-s, -s);
		canvas.setWidth(0);
		canvas.setFill(true);
		return (int) (textSize * 0.5);
	}

	/**
	 * Stacks every glyph, or the text string, at one center point rather than side by side.
	 * this.bound is shifted to that center for the backdrop and ring and shifted back after,
	 * though a Background also resizes it to the text size.
	 */
	public void draw(MindCanvas canvas, float centerX, float centerY) {
		int textSize = size == 0 ? defaultSize : size;

		if (getBackground() != null) {
			bound.right = bound.bottom = textSize;

			float offsetX = centerX - bound.width() / 2;
			float offsetY = centerY - bound.height() / 2;

			bound.offset(offsetX, offsetY);
			getBackground().draw(canvas, bound);
			bound.offset(-offsetX, -offsetY);
		}

		if (rbackground > 0) {
			float offsetX = centerX - bound.width() / 2;
			float offsetY = centerY - bound.height() / 2;

			bound.offset(offsetX, offsetY);
			textSize = drawRadius(bound, canvas, textSize);
			bound.offset(-offsetX, -offsetY);
		}

		textSize -= padding;

		// The outline pass in the border color runs before the main pass and draws nothing when
		// borderColor is 0.
		if (border > 0) {
			canvas.setWidth(getBorder());
			canvas.setFill(false);
			if (getBorderColor() != 0) {
				canvas.setColor(getBorderColor());
				if (text != null) {
					canvas.drawText(text, centerX, centerY, MindCanvas.ALIGN_CENTER,
							file, textSize);
				} else {
					for (Character c : chars) {
						canvas.drawText("" + c, centerX, centerY,
								MindCanvas.ALIGN_CENTER, file, textSize);
					}
				}
			}
		}

		// With color 0 the canvas keeps its last color, such as the border color.
		if (getColor() != 0) {
			canvas.setColor(getColor());
		}
		// A set borderColor overrides the stroke mode chosen for a border, so the main pass fills
		// over the outline; a border without borderColor leaves the main pass stroked.
		if (border > 0) {
			canvas.setFill(false);
		}
		if (getBorderColor() != 0) {
			canvas.setFill(true);
		}

		/* 开始操作 */
		if (angle != 0) {
			// Rotating back by the same amount after drawing leaves the canvas unrotated.
			canvas.rotate((float) Math.toRadians(angle), centerX, centerY);
		}

		// A "t" text takes precedence over chars.
		if (text != null) {
			canvas.drawText(text, centerX, centerY, MindCanvas.ALIGN_CENTER,
					file, textSize);
		} else {

			for (Character c : chars) {
				canvas.drawText("" + c, centerX, centerY,
						MindCanvas.ALIGN_CENTER, file, textSize);
			}
		}

		if (CanvasConfig.debug) {
			canvas.debug(bound);
		}

		/* 结束操作 */
		if (angle != 0) {
			canvas.rotate((float) Math.toRadians(-angle), centerX, centerY);
		}

		if (tips != null) {
			drawTips(canvas);
		}
	}

	/**
	 * Puts white size-10 tips text on a filled oval at the top-right, just outside bound. The
	 * union with the point (its bottom, 0) widens the text rectangle to reach that coordinate, and
	 * inset -1 grows it by one unit per side.
	 */
	private void drawTips(MindCanvas canvas) {
		RectF tipBound = Toolkit.textBound(tips, "", 10);
		tipBound.union(tipBound.bottom, 0);
		tipBound.offsetTo(bound.right, 0);
		tipBound.inset(-1, -1);
		canvas.setColor(0xFFCC3325);
		canvas.setFill(true);
		canvas.drawOval(tipBound);

		canvas.setColor(Color.WHITE);
		canvas.drawText(tips, tipBound.centerX(), tipBound.centerY(),
				MindCanvas.ALIGN_CENTER, "", 10);
	}

	/**
	 * Has no filled text pass or rotation, so with border 0 or borderColor 0 no glyph appears;
	 * only the backdrop, ring and badge do.
	 */
	public void draw(MindCanvas canvas) {
		if (getBackground() != null) {
			getBackground().draw(canvas, bound);
		}

		int textSize = size == 0 ? defaultSize : size;
		if (rbackground > 0) {
			textSize = drawRadius(bound, canvas, textSize);
		}

		textSize -= padding;

		if (border > 0) {
			canvas.setWidth(getBorder());
			canvas.setFill(false);
			if (borderColor != 0) {
				canvas.setColor(getBorderColor());

				for (Character c : chars) {
					canvas.drawText("" + c, bound.centerX(), bound.centerY(),
							MindCanvas.ALIGN_CENTER, file, textSize);
				}
			}
		}

		if (tips != null) {
			drawTips(canvas);
		}
	}

	public void parse(String source) {
		bound.setEmpty();
		bound.right = bound.bottom = defaultSize;
		chars.clear();

		String[] texts = source.split("/");

		if (texts.length < 3) {
			return;
		}

		fileName = texts[2];

		// Branch order matters: "DP" is tested before "P", and "#..BC" and "#..BG" before the
		// plain "#" color. A segment that throws is printed and skipped.
		for (String text : texts) {
			try {

				if (text.startsWith("u")) {
					// "uf101" adds 0xf101; values above 0xFFFF are truncated by the char cast.
					int i = Integer.parseInt(text.substring(1), 16);
					char c = (char) i;
					chars.add(c);
				} else if (text.startsWith("c")) {
					char c = text.substring(1).charAt(0);
					chars.add(c);
				} else if (text.startsWith("t")) {
					this.text = text.substring(1);
				} else if (text.endsWith("DP")) {
					try {
						int size = Integer.parseInt(text.substring(0,
								text.length() - "DP".length()));
						this.size = size;
						bound.bottom = size;
						bound.right = size;
					} catch (Exception e) {
						// 不处理
					}
				} else if (text.endsWith("B") && !text.startsWith("#")) {
					border = Integer.parseInt(text.substring(0, text.length()
							- "B".length()));
				} else if (text.endsWith("L")) {
					this.tips = text.substring(0,
							text.length() - "L".length());
				} else if (text.startsWith("#") && text.endsWith("BC")) {
					this.borderColor = Toolkit.parseColor(text.substring(0,
							text.length() - "BC".length()));
				} else if (text.endsWith("S")) {
					speed = Integer.parseInt(text.substring(0, text.length()
							- "S".length()));
				} else if (text.startsWith("#") && text.endsWith("BG")) {
					this.backgroundColor = Toolkit.parseColor(text.substring(0,
							text.length() - "BC".length()));
				} else if (text.startsWith("#")) {
					this.color = Toolkit.parseColor(text);
				} else if (text.endsWith("M")) {
					margin = Integer.parseInt(text.substring(0, text.length()
							- "M".length()));
				} else if (text.endsWith("P")) {
					padding = Integer.parseInt(text.substring(0, text.length()
							- "P".length()));
				} else if (text.endsWith("R")) {
					rbackground = Integer.parseInt(text.substring(0,
							text.length() - "R".length()));
				} else if (text.endsWith("A")) {
					angle = Integer.parseInt(text.substring(0, text.length()
							- "A".length()));
				} else if (text.endsWith("W")) {
					width = Integer.parseInt(text.substring(0, text.length()
							- "W".length()));
				} else if (text.endsWith("H")) {
					height = Integer.parseInt(text.substring(0, text.length()
							- "H".length()));
				} else if (text.endsWith("G")) {
					this.group = text.substring(0, text.length()
							- "G".length());
				} else if (text.endsWith("N")) {
					this.name = text.substring(0, text.length()
							- "N".length());
				} else if (text.endsWith("FX")) {
					xFlow = Integer.parseInt(text.substring(0, text.length()
							- "FX".length()));
				} else if (text.endsWith("FY")) {
					yFlow = Integer.parseInt(text.substring(0, text.length()
							- "FY".length()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		file = Toolkit.loadFont(fileName);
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

	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * Writes glyph 0x41 as /u0041, zero-padded to four hex digits. Size is written divided by
	 * CanvasConfig.defaultScale, border only when size is also positive, and rbackground when 0 or
	 * more, so its default -1 is omitted.
	 */
	public String toString() {
		StringBuffer text = new StringBuffer();

		text.append("icon://");
		text.append(fileName);

		for (Character c : chars) {
			String h = Integer.toHexString(c);

			text.append("/u");
			for (int i = 0; i < 4 - h.length(); i++) {
				text.append("0");
			}
			text.append(h);
		}

		if (this.text != null) {
			text.append("/t").append(this.text);
		}

		if (color != 0) {
			text.append("/#").append(Integer.toHexString(color));
		}

		if (backgroundColor != 0) {
			text.append("/#").append(Integer.toHexString(backgroundColor))
					.append("BG");
		}

		if (size > 0) {
			text.append("/").append((int) (size / CanvasConfig.defaultScale)).append(
					"DP");
		}

		if (borderColor != 0) {
			text.append("/#").append(Integer.toHexString(borderColor))
					.append("BC");
		}

		if (size > 0 && border > 0) {
			text.append("/").append(border).append("B");
		}

		if (tips != null) {
			text.append("/").append(tips).append("L");
		}

		if (angle != 0) {
			text.append("/").append(angle).append("A");
		}

		if (padding > 0) {
			text.append("/").append(padding).append("P");
		}

		if (margin > 0) {
			text.append("/").append(margin).append("M");
		}

		if (rbackground >= 0) {
			text.append("/").append(rbackground).append("R");
		}

		if (speed > 0) {
			text.append("/").append(speed).append("S");
		}

		if (xFlow > 1) {
			text.append("/").append(xFlow).append("FX");
		}

		if (yFlow > 1) {
			text.append("/").append(yFlow).append("FY");
		}

		if (width > 0) {
			text.append("/").append(width).append("W");
		}

		if (height > 0) {
			text.append("/").append(height).append("H");
		}

		if (group != null) {
			text.append("/").append(group).append("G");
		}

		if (name != null) {
			text.append("/").append(name).append("N");
		}

		return text.toString();
	}

	public int getOpacity() {
		return 0;
	}

	public List<Character> getChars() {
		return chars;
	}

	/**
	 * Stores the caller's list itself, so later edits to it change what is drawn.
	 */
	public void setChars(List<Character> chars) {
		this.chars = chars;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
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

	public void setBound(RectF bound) {
		this.bound = bound;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	/**
	 * Scales the reused AndroidCanvas by CanvasConfig.defaultScale and centers on bound, not on
	 * the bounds Android sets through setBounds.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (androidCanvas == null) {
			androidCanvas = new AndroidCanvas();
		}
		androidCanvas.setCanvas(canvas);
		androidCanvas.scale(CanvasConfig.defaultScale);
		draw(androidCanvas, bound().centerX(), bound().centerY());
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public Background getBackground() {
		return background;
	}

}
