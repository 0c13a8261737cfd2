/*
 * Pairs what FileHolder keeps with a creation time, a last modification time, a modification count
 * and a path string, each behind a plain getter and setter. The first three answer the Timeable
 * getters.
 */
package com.pririnex.client.mind.userdata;

import com.pririnex.client.mind.adapters.FileHolder;
import com.pririnex.client.models.Timeable;

import java.io.File;

public class FileRecord extends FileHolder implements Timeable {
	long createTime;
	long modifyTime;
	int modifyCount;
	
	String path;

	@Override
	public long getCreateTime() {
		
		return createTime;
	}

	public FileRecord(File file) {
		super(file);
	}

	public FileRecord() {
	}

	/**
	 * Stores the string only in path; unlike the File constructor, it passes nothing to
	 * FileHolder.
	 */
	public FileRecord(String file) {
		this.path=file;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	@Override
	public int getModifyCount() {
		return modifyCount;
	}

	public void setModifyCount(int modifyCount) {
		this.modifyCount = modifyCount;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
