/*
 * Declares an empty class with no fields or methods.
 */
package pririnex.supermind.manager.libs;

public class XGService {
}
