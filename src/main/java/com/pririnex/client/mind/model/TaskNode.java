/*
 * A BasicNode specialization made only of pass-through constructors.
 */
package com.pririnex.client.mind.model;

public class TaskNode extends BasicNode {
	public TaskNode() {}
	public TaskNode(String text) {
		super(text);
	}
	public TaskNode(Node parent, String text) {
		super(parent, text);
	}
}
