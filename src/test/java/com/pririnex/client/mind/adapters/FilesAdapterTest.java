/*
 * Renders one FilesAdapter row for a folder whose list() returns null, as an unreadable folder's
 * does, and checks that the name still shows while the memo stays empty.
 */
package com.pririnex.client.mind.adapters;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pririnex.client.mind.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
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
			public String[] list() {
				return null;
			}
		};
		// A null convertView makes the adapter inflate a fresh row inside the given parent.
		View row = new FilesAdapter(Collections.singletonList(new FileHolder(locked)))
				.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("锁住的目录", ((TextView) row.findViewById(R.id.titleView)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.memoView)).getText().toString());
	}
}
