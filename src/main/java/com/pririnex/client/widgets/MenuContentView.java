package com.pririnex.client.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Paged content of a MenuPanelView. The panel sets itself here when the view is added to it, and
 * opens with the content shown.
 */
public class MenuContentView extends ViewPager implements MenuPanelable {

	MenuPanelView menuPanel;

	public MenuContentView(Context context) {
		super(context);
	}

	public MenuContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setMenuPanel(MenuPanelView menuPanel) {
		this.menuPanel = menuPanel;
	}

	@Override
	public MenuPanelView getMenuPanel() {
		return menuPanel;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getState() {
		return MenuPanelView.STATE_OPEN;
	}
}
