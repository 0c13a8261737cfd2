/*
 * Per-node layout and drawing strategy used by NodeHolder: place one child next to its previous
 * sibling, measure a holder's subtree, reset it, and draw its connecting lines.
 */
package com.pririnex.client.mind.model;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Renderer {
	void measureChild (NodeHolder parent, NodeHolder target, NodeHolder prev, int index);
	void onMeasure(NodeHolder parent);
	void reset(NodeHolder holder);
	void drawLines(Canvas canvas , NodeHolder node, Paint paint);
}
