/*
 * A BasicNode subtype that adds no behavior; its constructors only pass text and parent up.
 */
package com.pririnex.client.mind.model;

public class ApplicationNode extends BasicNode {
	public ApplicationNode() {}
	public ApplicationNode(String text) {
		super(text);
	}
	public ApplicationNode(Node parent, String text) {
		super(parent, text);
	}
}
