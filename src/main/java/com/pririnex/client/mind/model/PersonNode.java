/*
 * A BasicNode specialization whose constructors pass straight to the superclass.
 */
package com.pririnex.client.mind.model;

public class PersonNode extends BasicNode {
	public PersonNode() {}
	public PersonNode(String text) {
		super(text);
	}
	public PersonNode(Node parent, String text) {
		super(parent, text);
	}
}
