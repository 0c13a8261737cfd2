package com.pririnex.client.db;

import com.db4o.ObjectContainer;
import com.db4o.query.Query;

import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Queries one class of a container. Use it as an anonymous subclass, new DBHelper&lt;Node&gt;(db){},
 * so that the class can be read from the type argument; override query(Query) to add constraints.
 */
public class DBHelper<T> {
	ObjectContainer db;
	Class<?> entityClass;

	public DBHelper(ObjectContainer db) {
		this.db = db;
		entityClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	/**
	 * Adds the constraints of this helper; none by default.
	 */
	public void query(Query query) {
	}

	Query newQuery() {
		Query query = db.query();
		query.constrain(entityClass);
		query(query);
		return query;
	}

	public List<T> find() {
		return newQuery().execute();
	}

	/**
	 * The first match, or null.
	 */
	public T findOne() {
		return first(find());
	}

	public T findOne(String field, Object value) {
		Query query = newQuery();
		query.descend(field).constrain(value);
		return first(query.<T>execute());
	}

	public long count() {
		return find().size();
	}

	/**
	 * Deletes every match and returns them.
	 */
	public List<T> delete() {
		List<T> list = find();
		for (T t : list) {
			db.delete(t);
		}
		return list;
	}

	T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}
}
