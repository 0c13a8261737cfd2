// Stand-in for the SlidingMenu library (not served): content, left menu and right menu in one container, no animation.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public interface OnOpenedListener {
		public void onOpened();
	}

	public interface OnClosedListener {
		public void onClosed();
	}

	View content;
	View menu;
	View secondaryMenu;
	int touchModeAbove;
	OnOpenedListener openedListener;
	OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		content = put(content, view, View.VISIBLE);
	}

	public void setMenu(View view) {
		menu = put(menu, view, View.GONE);
	}

	public void setSecondaryMenu(View view) {
		secondaryMenu = put(secondaryMenu, view, View.GONE);
	}

	private View put(View old, View view, int visibility) {
		if (old != null)
			removeView(old);
		view.setVisibility(visibility);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	public void showMenu() {
		show(menu, secondaryMenu);
	}

	public void showSecondaryMenu() {
		show(secondaryMenu, menu);
	}

	private void show(View shown, View other) {
		if (shown == null || shown.getVisibility() == View.VISIBLE)
			return;
		other.setVisibility(View.GONE);
		shown.setVisibility(View.VISIBLE);
		// the menu takes the content's place
		content.setVisibility(View.INVISIBLE);
		if (openedListener != null)
			openedListener.onOpened();
	}

	public void showContent() {
		if (!isMenuShowing())
			return;
		menu.setVisibility(View.GONE);
		secondaryMenu.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
		if (closedListener != null)
			closedListener.onClosed();
	}

	public boolean isMenuShowing() {
		return isOneMenuShowing() || isSecondaryMenuShowing();
	}

	/** true while the left (first) menu is shown */
	public boolean isOneMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return secondaryMenu != null && secondaryMenu.getVisibility() == View.VISIBLE;
	}

	/** how a swipe over the content may open a menu; swiping is not emulated, the mode is only kept */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}
}
