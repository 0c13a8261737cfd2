/*
 * Another FileRecord subtype with no added state; constructors pass straight through to
 * FileRecord.
 */
package com.pririnex.client.mind.userdata;

import java.io.File;

public class FolderRecord extends FileRecord{

	public FolderRecord(File file) {
		super(file);
	}

	public FolderRecord() {
	}

	public FolderRecord(String file) {
		super(file);
	}
}
