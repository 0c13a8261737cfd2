/*
 * Points a FileFragment with no filter at a folder that does not exist under external storage, and
 * checks that updateData leaves its list empty instead of failing.
 */
package com.pririnex.client.file.manager;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileFilter;

@RunWith(RobolectricTestRunner.class)
public class FileFragmentTest {

	@Test
	public void missingFolderIsListedEmpty() {
		FileFragment f = new FileFragment() {
			@Override
			public FileFilter getFileFilter() {
				return null;
			}

			@Override
			public String getExtName() {
				return ".node";
			}
		};
		f.setPath(new File(Environment.getExternalStorageDirectory(), "没有这个目录").getAbsolutePath());
		f.updateData();
		assertEquals(0, f.list.size());
	}
}
