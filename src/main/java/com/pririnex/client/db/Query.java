/*
 * Builds a db4o query step by step. The constructor constrains it by example of the given object,
 * equal and sort descend into named fields, and execute runs it. Each builder method returns the
 * same instance, so calls chain before execute.
 */
package com.pririnex.client.db;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.query.Constraint;

public class Query<T> {

	ObjectContainer oc;
	com.db4o.query.Query query;
	Constraint constraint;
	Class entityClass;

	public Query(ObjectContainer oc, T t) {
		super();
		this.oc = oc;
		this.entityClass = t.getClass();
		this.query = oc.query();
		query.constrain(t);
	}

	public Query equal(String field, Object value) {
		constraint = this.query.descend(field).constrain(value).equal();
		return this;
	}

	public Query sort(String field, boolean asc) {
		
		if (asc) {
			query.descend(field).orderAscending();
		} else {
			query.descend(field).orderDescending();
		}
		return this;
	}

	public ObjectSet<T> execute() {
		return this.query.execute();
	}

	public Query or() {
		return this;
	}
}
