/*
 * Single-method interface through which a value of type T is delivered.
 */
package pririnex.io;

public interface Callback<T> {
	void result(T v);
}
