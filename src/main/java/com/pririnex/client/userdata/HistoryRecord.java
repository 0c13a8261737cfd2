/*
 * FileRecord subtype adding no state; each constructor forwards a File, a path or no argument to
 * the superclass.
 */
package com.pririnex.client.userdata;

import com.pririnex.client.mind.userdata.FileRecord;

import java.io.File;

public class HistoryRecord extends FileRecord {

	public HistoryRecord(File file) {
		super(file);
	}

	public HistoryRecord() {
	}

	public HistoryRecord(String path) {
		super(path);
	}

}
