package com.pririnex.client.mind.model;

import android.graphics.Point;

/**
 * A Node that is also a whole map page, adding background color, scale and a current point;
 * NodeHolder treats background color 0 as unset.
 */
public interface Sheet extends Node {
	int getBackgroundColor();
	void setBackgroundColor(int color);
	@Override
	String getMemo();
	@Override
	void setMemo(String memo);
	float getScale();
	void setScale(float scale);

	Point getCurrentPoint();
	void setCurrentPoint(Point point);
	@Override
	String getId();
}
