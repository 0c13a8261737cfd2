/*
 * A BasicNode subtype; its three constructors just forward to the superclass.
 */
package com.pririnex.client.mind.model;

public class DocumentNode extends BasicNode {
	public DocumentNode() {}
	public DocumentNode(String text) {
		super(text);
	}
	public DocumentNode(Node parent, String text) {
		super(parent, text);
	}
}
