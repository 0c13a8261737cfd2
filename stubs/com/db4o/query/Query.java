// Stand-in for db4o's query API (not served): constraints by class and field value, ordering.
package com.db4o.query;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The root query takes the classes (or interfaces) of the candidates; descend(field) gives a query
 * on that field of each candidate, looked up in the candidate's own class, whose constrain(value)
 * asks for an equal value. A candidate that lacks a constrained field does not match. Objects held
 * inside stored objects are candidates too, as in db4o.
 */
public class Query {

	final ObjectContainer container;
	final Query root;
	final List<String> path;
	final List<Class<?>> classes = new ArrayList<Class<?>>();
	final List<Constraint> constraints = new ArrayList<Constraint>();
	final List<Query> orders = new ArrayList<Query>();
	boolean ascending;

	public Query(ObjectContainer container) {
		this(container, null, new ArrayList<String>());
	}

	Query(ObjectContainer container, Query root, List<String> path) {
		this.container = container;
		this.root = root == null ? this : root;
		this.path = path;
	}

	public Query descend(String field) {
		List<String> p = new ArrayList<String>(path);
		p.add(field);
		return new Query(container, root, p);
	}

	/**
	 * On the root query a Class limits the candidates to its instances, and any other object to
	 * instances of its class. On a field, the field must equal the value.
	 */
	public Constraint constrain(Object value) {
		Constraint c = new Constraint(root, path, value);
		if (path.isEmpty()) {
			classes.add(value instanceof Class ? (Class<?>) value : value.getClass());
		} else {
			root.constraints.add(c);
		}
		return c;
	}

	public Query orderAscending() {
		ascending = true;
		root.orders.add(this);
		return this;
	}

	public Query orderDescending() {
		ascending = false;
		root.orders.add(this);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> ObjectSet<T> execute() {
		Result<Object> result = new Result<Object>();
		Map<Object, Boolean> seen = new IdentityHashMap<Object, Boolean>();
		for (Object o : container.objects()) {
			collect(o, seen, result);
		}
		Collections.sort(result, (a, b) -> {
			for (Query order : orders) {
				int c = compare(value(a, order.path), value(b, order.path));
				if (c != 0) return order.ascending ? c : -c;
			}
			return 0;
		});
		return (ObjectSet<T>) result;
	}

	void collect(Object o, Map<Object, Boolean> seen, List<Object> result) {
		if (o == null || seen.put(o, true) != null) return;
		if (matches(o)) result.add(o);
		if (o instanceof Collection) {
			for (Object e : (Collection<?>) o) collect(e, seen, result);
		} else if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				collect(e.getKey(), seen, result);
				collect(e.getValue(), seen, result);
			}
		} else if (o instanceof Object[]) {
			for (int i = 0; i < Array.getLength(o); i++) collect(Array.get(o, i), seen, result);
		} else if (!o.getClass().getName().startsWith("java") && !o.getClass().getName().startsWith("android")) {
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.getType().isPrimitive()) continue;
					collect(read(o, f), seen, result);
				}
			}
		}
	}

	boolean matches(Object o) {
		for (Class<?> c : classes) {
			if (!c.isInstance(o)) return false;
		}
		for (Constraint c : constraints) {
			if (!c.matches(o)) return false;
		}
		return !classes.isEmpty();
	}

	static final Object MISSING = new Object();

	/**
	 * The value at the field path, or MISSING when an object on the way lacks the field.
	 */
	static Object value(Object o, List<String> path) {
		for (String name : path) {
			if (o == null) return MISSING;
			Field f = field(o.getClass(), name);
			if (f == null) return MISSING;
			o = read(o, f);
		}
		return o;
	}

	static Field field(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) return f;
			}
		}
		return null;
	}

	static Object read(Object o, Field f) {
		try {
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compare(Object a, Object b) {
		if (a == MISSING) a = null;
		if (b == MISSING) b = null;
		if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
		return ((Comparable) a).compareTo(b);
	}

	static class Result<T> extends ArrayList<T> implements ObjectSet<T> {
		private static final long serialVersionUID = 1L;
	}
}
