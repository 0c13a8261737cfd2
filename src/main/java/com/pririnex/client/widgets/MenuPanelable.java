package com.pririnex.client.widgets;

/**
 * A view that MenuPanelView.addView hosts as its content: it learns its panel and gives the panel
 * its title and state (one of the MenuPanelView.STATE_ values).
 */
public interface MenuPanelable {

	void setMenuPanel(MenuPanelView menuPanel);

	MenuPanelView getMenuPanel();

	String getTitle();

	int getState();
}
