/*
 * Node action that opens a messaging app addressed to a number, with the message already filled
 * in. The constructor lets PersonAction set up the node from id, text and number, then keeps the
 * message and also stores it as the node's memo. doAction sends an ACTION_SENDTO intent on the
 * smsto: scheme carrying the message as sms_body.
 */
package com.pririnex.client.mind.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.widgets.NodeLayout;

public class SMSAction extends PersonAction {

	String text;

	public SMSAction() {
	}

	@Override
	public int icon() {
		return R.drawable.ic_content_send;
	}

	public SMSAction(Node node, String _id, String _text, String _number,
			String _sms) {
		super(node, _id, _text, _number);
		text = _sms;
		node.setMemo(_sms);
	}

	@Override
	public void renderLayout(NodeLayout layout) {
		super.renderLayout(layout);
	}

	@Override
	public void doAction(Context context,Node node) {
		 Uri uri = Uri.parse("smsto:"+number);  
		 Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		 it.putExtra("sms_body", text);   
		 it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 context.startActivity(it);  
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
