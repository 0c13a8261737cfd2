/*
 * Callback receiving the tapped NodeLayout and its node when a node's action is clicked.
 */
package com.pririnex.client.mind.services;

import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.widgets.NodeLayout;

public interface OnActionClickListener {
	void onActionClick(NodeLayout layout, Node node);
}
