/*
 * Declares string-returning operations that add, remove and search indexed entries, with writer
 * and searcher opened and closed explicitly.
 */
package pririnex.supermind.nativeclient;

public interface IIndexedClient {

	String appendIndex(String id, String title, String summary, String path, boolean update);
	String search(String text,String path);
	String removeIndex(String id);
	String openWriter(String path);
	String openSearch(String path);
	String closeWriter();
	String closeSearch();
}
