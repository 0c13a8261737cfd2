/*
 * Node action that opens the dialer with the node's number filled in. Construction is left to
 * PersonAction and icon() supplies the phone icon. doAction builds a tel: URI from getNumber() and
 * fires ACTION_DIAL, which only shows the number and does not place the call.
 */
package com.pririnex.client.mind.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.widgets.NodeLayout;

public class TelAction extends PersonAction {
	String company;

	public TelAction() {

	}

	@Override
	public int icon() {
		return R.drawable.ic_notification_phone_in_talk;
	}

	public TelAction(Node node, String _id, String _text, String _number) {
		super(node, _id, _text, _number);
	}

	@Override
	public void renderLayout(NodeLayout layout) {
		super.renderLayout(layout);
	}

	@Override
	public void doAction(Context context, Node node) {
		Uri uri = Uri.parse("tel:" + getNumber());
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
