/*
 * Shows a drill-down file browser built from FileFragment screens that all use one container.
 * onCreate puts the home fragment for getBaseFile() there without a back-stack entry. Each
 * directory tap swaps in a new fragment and pushes it on the back stack. The activity registers
 * itself as every fragment's listener and keeps the last opened directory in currentFile.
 * Subclasses supply the fragments and the base directory.
 */
package com.pririnex.client.file.manager;

import android.os.Bundle;

import com.pririnex.client.system.lib.R;
import com.slidingmenu.lib.app.CommonSlidingActivity;

import java.io.File;

public abstract class FileActivity extends CommonSlidingActivity implements FileFragment.OnFileAction {
	File currentFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.fragment_layout);
		
		FileFragment fileFragment = this.createHomeFileFragment();
		fileFragment.setOnFileAction(this);
		currentFile = getBaseFile();
		fileFragment.setPath(getBaseFile().getAbsolutePath());
		this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment,fileFragment).commitAllowingStateLoss();
		// Needs the setPath call above to have run first, because updateData builds its File from
		// path.
		fileFragment.updateData();
	}

	@Override
	public void onFileAction(File file, int position) {
	}

	@Override
	public void onDirAction(File dir, int position) {
		this.currentFile = dir;
		FileFragment fileFragment = this.createFileFragment();
		fileFragment.setOnFileAction(this);
		fileFragment.setPath(dir.getAbsolutePath());
		// The back-stack entry is named after the directory, so Back pops to the previous listing.
		this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment,fileFragment).addToBackStack(dir.getName()).commitAllowingStateLoss();
	}
	public abstract FileFragment createHomeFileFragment();
	public abstract FileFragment createFileFragment();
	public abstract File getBaseFile();
	public File getCurrentFile() {
		return currentFile;
	}

	public void setCurrentFile(File currentFile) {
		this.currentFile = currentFile;
	}

}
