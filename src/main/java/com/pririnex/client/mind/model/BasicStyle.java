/*
 * Holds one node style as plain fields with the defaults below. orientation and lineType have
 * getters only, so objects made here keep the 方向_右 and 连线_圆角折线 defaults, while the others can
 * change through setters. BasicNode keeps one instance of this class as the style for every node
 * whose chain has none.
 */
package com.pririnex.client.mind.model;

import android.graphics.Color;

/**
 * A new style draws dark text in a white rounded box with a thin blue border.
 */
public class BasicStyle implements Style {
	int orientation = 方向_右;
	int borderType = 边框_圆角矩形;
	int borderColor = 0xff4a86c8;
	int borderWidth = 2;
	int backgroundColor = Color.WHITE;
	int lineType = 连线_圆角折线;
	/**
	 * Null by default, so no font name is set here.
	 */
	String fontName;
	int textSize = 16;
	int textColor = 0xff333333;

	public int getOrientation() {
		return orientation;
	}
	public int getBorderType() {
		return borderType;
	}
	public void setBorderType(int value) {
		this.borderType = value;
	}
	public int getBorderColor() {
		return borderColor;
	}
	public void setBorderColor(int value) {
		this.borderColor = value;
	}
	public int getBorderWidth() {
		return borderWidth;
	}
	public void setBorderWidth(int value) {
		this.borderWidth = value;
	}
	public int getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(int value) {
		this.backgroundColor = value;
	}
	public int getLineType() {
		return lineType;
	}
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String font) {
		this.fontName = font;
	}
	public int getTextSize() {
		return textSize;
	}
	public void setTextSize(int size) {
		this.textSize = size;
	}
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int value) {
		this.textColor = value;
	}
}
