// Stand-in for db4o's ObjectSet (not served): the list a query answers.
package com.db4o;

import java.util.List;

public interface ObjectSet<T> extends List<T> {
}
