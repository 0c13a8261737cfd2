/*
 * Treats two or more pointers down as a pinch. On each move it calls zoom with the ratio of the
 * new finger spacing to the old one. zoom and down are hooks that do nothing here.
 */
package com.pririnex.client.mind.services;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

public class ZoomListenter implements View.OnTouchListener {

	float oldDist;
	/**
	 * Counts pointers currently down: 1 on the first touch, raised and lowered by extra pointers,
	 * and reset to 0 on the last lift.
	 */
	private int mode = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = 1;
			break;

		case MotionEvent.ACTION_UP:
			down();
			mode = 0;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode -= 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			mode += 1;
			// Consumes the event when exactly two pointers are down; other events return false and
			// go on to the view.
			if (event.getPointerCount() == 2) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode >= 2) {
				float newDist = spacing(event);
				// Changes of one pixel or less are ignored. For example, oldDist 100 and newDist
				// 150 calls zoom(1.5) and makes 150 the new reference.
				if (newDist > oldDist + 1) {
					zoom(newDist/oldDist);
					oldDist = newDist;
				}
				if (newDist < oldDist - 1) {
					zoom(newDist/oldDist);
					oldDist = newDist;
				}
			}
			break;
		}
		return false;
	}
	/**
	 * Euclidean distance between the first two pointers, so it requires at least two pointers in
	 * the event.
	 */
	private float spacing(MotionEvent e) {
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	public void zoom(float scale) {
		
	}
	public void down() {
		
	}
}
