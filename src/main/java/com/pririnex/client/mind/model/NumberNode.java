/*
 * A BasicNode subtype consisting solely of forwarding constructors.
 */
package com.pririnex.client.mind.model;

public class NumberNode extends BasicNode {
	public NumberNode() {}
	public NumberNode(String text) {
		super(text);
	}
	public NumberNode(Node parent, String text) {
		super(parent, text);
	}
}
