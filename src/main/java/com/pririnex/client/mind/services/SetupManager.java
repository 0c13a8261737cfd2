/*
 * Copies template.zip from the app assets into a folder on external storage, unzips it there, and
 * deletes the copied zip. getService hands out one lazily created shared instance.
 */
package com.pririnex.client.mind.services;

import android.content.Context;

import pririnex.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SetupManager {
	Context context;
	static SetupManager setupManager;
	
	public SetupManager(Context context) {
		this.context = context;
	}
	/**
	 * Only the first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static SetupManager getService(Context context) {
		if (setupManager == null) {
			setupManager = new SetupManager(context);
		}
		return setupManager;
	}
	public void setupTemplate() {
		
		
	}
	public void setupFolder() throws IOException {
		File file = new File(FileUtils.getSDPATH() + "/思维导图/");
		InputStream in = context.getAssets().open("template.zip");
		File fl = new File(FileUtils.getSDPATH() + "/思维导图/template.zip");
		if (!fl.exists()) {
			// The target folder must already exist, because createNewFile throws IOException when
			// the parent directory is missing.
			fl.createNewFile();
		}
		FileOutputStream os = new FileOutputStream(fl);
		FileUtils.copyFile(in, os);
		FileUtils.unZipFiles(fl, file.getAbsolutePath()+"/");
		fl.delete();
	}
}
