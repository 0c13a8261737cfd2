/*
 * Contract for a node action: it runs on a node, gives an int icon, and renders into a NodeLayout.
 */
package com.pririnex.client.mind.model;

import android.content.Context;

import com.pririnex.client.mind.widgets.NodeLayout;

public interface Action {
	void doAction(Context context, Node node);
	int icon();
	void renderLayout(NodeLayout layout);
}
