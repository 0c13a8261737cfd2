/*
 * Builds a FilesAdapter row for a folder whose listing returns null. The row must still show the
 * folder's name, with an empty memo. The folder really exists, while an anonymous File subclass
 * answers list(FilenameFilter) with null.
 */
package com.pririnex.client.file.manager;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pririnex.client.mind.adapters.FileHolder;
import com.pririnex.client.system.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FilesAdapterTest {

	@Test
	public void folderThatCannotBeListedShowsAnEmptyMemo() {
		File dir = new File(Environment.getExternalStorageDirectory(), "锁住的目录");
		dir.mkdirs();
		// the tests run as root, who can list any folder: this one answers as an unreadable one does
		File locked = new File(dir.getPath()) {
			@Override
			public String[] list(FilenameFilter filter) {
				return null;
			}
		};
		FilesAdapter adapter = new FilesAdapter(Collections.singletonList(new FileHolder(locked)), null);
		// A FrameLayout parent is enough for the adapter to inflate its row.
		View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("锁住的目录", ((TextView) row.findViewById(R.id.titleView)).getText().toString());
		// The null listing must give an empty memo rather than an exception.
		assertEquals("", ((TextView) row.findViewById(R.id.memoView)).getText().toString());
	}
}
