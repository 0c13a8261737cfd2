/*
 * Generic single-method listener that receives one result value of type T.
 */
package pririnex.models;

public interface Callback<T> {
    void result(T object);
}
