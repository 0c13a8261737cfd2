/*
 * A BasicNode subtype; its constructors forward and it adds no state.
 */
package com.pririnex.client.mind.model;

public class ProductNode extends BasicNode {
	public ProductNode() {}
	public ProductNode(String text) {
		super(text);
	}
	public ProductNode(Node parent, String text) {
		super(parent, text);
	}
}
