/*
 * Browses mind-map files. The FileFragment opens a folder in a new FileActivity and any other file
 * in DisplayActivity with the OpenProject action, both passing the absolute path extra. Depending
 * on its extras, the activity shows either the folder named by path or the read-only history list,
 * newest first.
 */
package com.pririnex.client.mind.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.db4o.query.Query;
import pririnex.io.FileUtils;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.db.DataService;
import com.pririnex.client.mind.adapters.FileHolder;
import com.pririnex.client.mind.fragments.FileFragment;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.userdata.HistoryRecord;
import com.pririnex.ui.theme.FlymeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看文件
 * */
public class FileActivity extends FragmentActivity {
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		FlymeHelper.applyActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_layout);

		FileFragment fileFragment = new FileFragment() {
			@Override
			public void onFileAction(File file, int action) {
				if (file.isDirectory()) {
					Intent intent = new Intent(FileActivity.this,
							FileActivity.class);
					intent.putExtra("path", file.getAbsolutePath());
					startActivity(intent);
				} else {
					Intent intent = new Intent(FileActivity.this,
							DisplayActivity.class);
					intent.setAction("com.pririnex.client.mind.OpenProject");
					intent.putExtra("path", file.getAbsolutePath());
					startActivity(intent);
				}
			}
		};
		// With neither extra, the fragment is added with no path or list set.
		if (this.getIntent().hasExtra("path")) {
			final String path = this.getIntent().getStringExtra("path");
			fileFragment.setPath(path);
			// The title is the path with the SD root and the next five characters cut off.
			this.setTitle(path.substring(FileUtils.getSDPATH().length() + 5));
		} else if (this.getIntent().hasExtra("history")) {
			List<HistoryRecord> historys = new DBHelper<HistoryRecord>(
					DataService.getConfigDB()) {
				@Override
				public void query(Query query) {
					// createTime is set by DisplayActivity each time a file is opened, so the most
					// recently opened file comes first.
					query.descend("createTime").orderDescending();
				}
			}.find();
			// records are stored without their File: rebuild it from the path; rows have no select box
			for (HistoryRecord h : historys) {
				h.setFile(new File(h.getPath()));
				h.setReadonly(true);
			}
			// Copying into an ArrayList of FileHolder works because HistoryRecord is a FileHolder;
			// the fragment as a whole is also set read-only.
			fileFragment.setList(new ArrayList<FileHolder>(historys));
			fileFragment.setReadOnly(true);
			this.setTitle("历史记录");
		}
		this.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment, fileFragment).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
