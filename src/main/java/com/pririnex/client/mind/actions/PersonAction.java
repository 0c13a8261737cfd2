package com.pririnex.client.mind.actions;

import com.pririnex.client.mind.model.Node;

/**
 * An action on a person's phone number; the node shows the person's name.
 */
public class PersonAction extends BasicAction {
	String number;
	String name;
	String fileId;

	public PersonAction() {
	}

	public PersonAction(Node node, String _id, String _text, String _number) {
		number = _number;
		name = _text;
		fileId = _id;
		node.setText(name);
		node.setAction(this);
	}

	public String getNumber() {
		return number;
	}
}
