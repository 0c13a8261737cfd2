/*
 * A BasicNode specialization that forwards its constructors and adds nothing.
 */
package com.pririnex.client.mind.model;

public class ImageNode extends BasicNode {
	public ImageNode() {}
	public ImageNode(String text) {
		super(text);
	}
	public ImageNode(Node parent, String text) {
		super(parent, text);
	}
}
