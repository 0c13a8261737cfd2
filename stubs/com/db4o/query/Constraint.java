// Stand-in for db4o's Constraint (not served): a field equal to a value, or and/or of two.
package com.db4o.query;

import java.util.List;

public class Constraint {

	final Query root;
	final List<String> path;
	final Object value;
	Constraint left, right;
	boolean any;

	Constraint(Query root, List<String> path, Object value) {
		this.root = root;
		this.path = path;
		this.value = value;
	}

	public Constraint equal() {
		return this;
	}

	public Constraint and(Constraint with) {
		return join(with, false);
	}

	public Constraint or(Constraint with) {
		return join(with, true);
	}

	/**
	 * The pair takes the place of both in the query.
	 */
	Constraint join(Constraint with, boolean any) {
		Constraint c = new Constraint(root, null, null);
		c.left = this;
		c.right = with;
		c.any = any;
		root.constraints.remove(this);
		root.constraints.remove(with);
		root.constraints.add(c);
		return c;
	}

	boolean matches(Object o) {
		if (left != null) {
			return any ? left.matches(o) || right.matches(o) : left.matches(o) && right.matches(o);
		}
		Object v = Query.value(o, path);
		return v != Query.MISSING && (v == null ? value == null : v.equals(value));
	}
}
