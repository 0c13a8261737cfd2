package com.pririnex.client.mind.adapters;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One row of a file list: the file, whether it is selected or read-only, and its thumbnail once
 * loaded.
 */
public class FileHolder {
	public static final int STATUS_UNSELECTED = 0;
	public static final int STATUS_SELECTED = 1;

	File file;
	int status = STATUS_UNSELECTED;
	boolean readonly;
	Bitmap image;

	public FileHolder() {
	}

	public FileHolder(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public boolean isReadonly() {
		return readonly;
	}
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
}
