package com.pririnex.client.mind.model;

import android.graphics.Point;

/**
 * A sheet of the map: the top of its nodes' parent chain, holding their default style and
 * renderer, with its background colour, zoom and scroll position.
 */
public class BasicSheet extends BasicNode implements Sheet {
	int backgroundColor;
	float scale = 1;
	Point currentPoint;

	public int getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}
	public float getScale() {
		return scale;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public Point getCurrentPoint() {
		return currentPoint;
	}
	public void setCurrentPoint(Point point) {
		this.currentPoint = point;
	}
}
