/*
 * Default node action: doAction does nothing, and renderLayout shows the icon from icon() in the
 * layout's action view and sends its clicks to the NodeLayout. Subclasses change behaviour by
 * overriding icon() and doAction.
 */
package com.pririnex.client.mind.actions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Action;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.widgets.NodeLayout;

public class BasicAction implements Action {
	@Override
	public int icon() {
		return R.drawable.ic_social_public;
	}

	@Override
	public void doAction(Context context, Node node) {

	}

	@Override
	public void renderLayout(NodeLayout layout) {
		ImageView view = (ImageView) layout.findViewById(R.id.action);
		view.setImageResource(icon());
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(layout);
		view.setClickable(true);
	}
}
