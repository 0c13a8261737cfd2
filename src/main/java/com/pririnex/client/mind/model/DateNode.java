/*
 * A BasicNode specialization with only pass-through constructors.
 */
package com.pririnex.client.mind.model;

public class DateNode extends BasicNode {
	public DateNode() {}
	public DateNode(String text) {
		super(text);
	}
	public DateNode(Node parent, String text) {
		super(parent, text);
	}
}
