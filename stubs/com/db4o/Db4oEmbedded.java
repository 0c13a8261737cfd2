// Stand-in for db4o's Db4oEmbedded (not served): opens an ObjectContainer on a file.
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

public class Db4oEmbedded {

	public static EmbeddedConfiguration newConfiguration() {
		return new EmbeddedConfiguration();
	}

	/**
	 * Reads what the file holds; a missing or empty file is an empty database.
	 */
	public static ObjectContainer openFile(String path) {
		return new ObjectContainer(path);
	}

	public static ObjectContainer openFile(EmbeddedConfiguration config, String path) {
		return openFile(path);
	}
}
