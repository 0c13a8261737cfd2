/*
 * Adds nothing to FileRecord; the File and String constructors forward their arguments unchanged.
 */
package com.pririnex.client.mind.userdata;

import java.io.File;

/**
 * 操作历史记录
 */
public class HistoryRecord extends FileRecord {

	public HistoryRecord(File file) {
		super(file);
	}

	public HistoryRecord() {
	}

	public HistoryRecord(String file) {
		super(file);
	}
}
