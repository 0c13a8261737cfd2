/*
 * A FileRecord subtype adding no state; each constructor delegates to its parent's.
 */
package com.pririnex.client.mind.userdata;

import java.io.File;

public class FavRecord extends FileRecord {

	public FavRecord(File file) {
		super(file);
	}

	public FavRecord() {
	}

	public FavRecord(String file) {
		super(file);
	}

}
