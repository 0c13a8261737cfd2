/*
 * Lists the mind-map ".node" files and subdirectories of one folder and runs create, rename,
 * delete, template and slideshow actions on them through dialogs and the options menu. setPath
 * scans the folder into list, and updateData wraps that list in a new FilesAdapter whose selection
 * callback shows or hides the captured menu items and records selectFile. Each action that changes
 * the disk then calls setPath(getPath()) followed by updateData(), so the view is rebuilt from a
 * fresh scan. list and dir are only filled by setPath, so clicks and menu actions depend on it
 * having run first.
 */
package com.pririnex.client.mind.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import pririnex.io.FileUtils;
import com.pririnex.client.mind.activitys.DisplayActivity;
import com.pririnex.client.mind.activitys.FileActivity;
import com.pririnex.client.mind.activitys.PPTActivity;
import com.pririnex.client.mind.adapters.FileHolder;
import com.pririnex.client.mind.adapters.FilesAdapter;
import com.pririnex.client.mind.lib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileFragment extends Fragment implements AdapterView.OnItemClickListener{

	ListView listView;
	String path;
	File dir;
	MenuItem actionMenuItem;
	MenuItem editMenuItem;
	MenuItem pptMenuItem;
	
	/**
	 * Raw result of the filtered directory listing from setPath; null when the folder cannot be
	 * listed.
	 */
	File [] files;
	FilesAdapter fileAdapter;

	/**
	 * Position of the last clicked row, reapplied with setSelection each time updateData builds a
	 * new adapter.
	 */
	int currentIndex;
	List<FileHolder> list;
	/**
	 * Last selected plain file seen by the adapter's selection callback; the edit and slideshow
	 * actions open it.
	 */
	File selectFile;
	/**
	 * Read in onCreateView to decide whether the options menu appears, so it has to be set before
	 * the view is created.
	 */
	boolean readOnly = false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.file_fragment, null);
		
		listView = (ListView) view.findViewById(R.id.listView);
		
		setHasOptionsMenu(!readOnly);

		// The footer row sits after the file rows, at position list.size(), so the bounds check in
		// onItemClick ignores taps on it.
		listView.addFooterView(inflater.inflate(R.layout.file_list_footer_item,
				null));
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return view;
	}

	/**
	 * Builds a fresh FilesAdapter over the current list on every call, so callers must run setPath
	 * first when the disk has changed; the action item starts hidden until the selection callback
	 * shows it again.
	 */
	private void updateData() {
		
		if(actionMenuItem!=null){
			actionMenuItem.setVisible(false);
		}
		fileAdapter = new FilesAdapter(list) {
			
			@Override
			public void onPlayAction(FileHolder fileHolder) {
				super.onPlayAction(fileHolder);
				Intent intent = new Intent(getActivity(),
						PPTActivity.class);
				intent.putExtra("path", fileHolder.getFile().getAbsolutePath());
				intent.putExtra("powerpoint", true);
				startActivity(intent);
			}

			@Override
			public void onActionSelect(java.util.List<FileHolder> list) {
				super.onActionSelect(list);
				int c = 0;
				int f = 0;
				for (FileHolder h : list) {
					if (h.getStatus() == FileHolder.STATUS_SELECTED) {
						c++;
						
						if (h.getFile().isFile()) {
							f++;
							selectFile = h.getFile();
						}
					}
				}
				
				if (f == 1) {
					pptMenuItem.setVisible(true);
					editMenuItem.setVisible(true);
				} else {
					pptMenuItem.setVisible(false);
					editMenuItem.setVisible(false);
				}

				if (c > 0) {
					actionMenuItem.setVisible(true);
				} else {
					actionMenuItem.setVisible(false);
				}
			};
		};

		listView.setAdapter(fileAdapter);

		listView.setSelection(currentIndex);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if (index >= 0 && index < list.size()) {
			currentIndex = index;
			File file = list.get(index).getFile();
			
			// Template files are recognised by the template-library segment appearing after the
			// start of the absolute path; every other entry, including directories, goes to
			// onFileAction.
			if (file.isFile() && file.getAbsolutePath().indexOf("思维导图/模版库/") > 0) {
				onFromTemplate(file, index);
			} else {
				onFileAction(file, index);
			}
		}
	}
	
	/**
	 * Asks for a project name, then copies the template into the project library under the SD path
	 * and opens the copy in DisplayActivity with the OpenProject action.
	 */
	public void onFromTemplate(final File file, final int index) {
		String path = file.getAbsolutePath();
		int pos = path.indexOf("思维导图/模版库/");
		final EditText et =new EditText(getActivity());
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// 9 is the length of the template folder marker; 5 is the length of ".node"
		String name = path.substring(pos + 9, path.length() - 5) + "/" + file.getName().substring(0, file.getName().length() - 5) + "_" + df.format(date);
		// The suggested name joins the template's path below the marker without its last five
		// characters, a slash, the bare file name, "_" and today's date. It assumes a
		// five-character extension. Example: marker/work/plan.node becomes work/plan/plan_
		// followed by the date, and the user can edit it.
		et.setText(name);
		et.setHint("思维导图名称");
		new AlertDialog.Builder(getActivity())
				.setTitle("从模版新建思维导图")
				.setIcon(android.R.drawable.ic_dialog_info).setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = et.getText().toString();
						if (name.trim().length() > 0) {
							// Slashes in the entered name become subdirectories of the project
							// library, which mkdirs below creates.
							File newFile = new File(FileUtils.getSDPATH() + "/思维导图/项目库/" + name + ".node");
							// An existing target is never overwritten; the dialog closes after the
							// toast.
							if (newFile.exists()) {
								Toast.makeText(getActivity(), "指定文件已经存在", Toast.LENGTH_SHORT).show();
								return;
							} else {
								File parentDir = newFile.getParentFile();
								if (!parentDir.exists()) {
									parentDir.mkdirs();
								}
								// A failure while creating or copying is only printed, so the user
								// sees no message and DisplayActivity is not started.
								try {
									newFile.createNewFile();
									FileUtils.copyFile(new FileInputStream(file), new FileOutputStream(newFile));
									
									Intent intent = new Intent(getActivity(),
											DisplayActivity.class);
									intent.setAction("com.pririnex.client.mind.OpenProject");
									intent.putExtra("path", newFile.getAbsolutePath());
									startActivity(intent);
									Toast.makeText(getActivity(), "从模版创建成功", Toast.LENGTH_SHORT).show();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						} else {
							Toast.makeText(getActivity(), "名称不能为空", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * Does nothing in this class; clicks on non-template rows and the edit menu item both end
	 * here, so a subclass override decides what opening an entry means.
	 */
	public void onFileAction(File file, int index) {
		
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Rescans the folder synchronously and rebuilds list but not the adapter. Entries whose names
	 * start with "__" are skipped, and list stays empty when listFiles returns null.
	 */
	public void setPath(String path) {
		this.path = path;
		dir = new File(path);
		files = dir.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return !filename.startsWith("__");
			}
		});

		list = new ArrayList<FileHolder>();

		if (files != null) {
			for (File f : files) {
				// The suffix match is case-insensitive, so PLAN.NODE counts too.
				if(f.isFile()&&f.getName().toLowerCase().endsWith(".node")){
					list.add(new FileHolder(f));
				}
			}
			// No node files here: show the first one found in a subdirectory, read-only
			if(list.size()==0){
				for (File f : files) {
					if(f.isDirectory()){
						File[] children = f.listFiles();
						// A subdirectory that cannot be listed returns null and is passed over.
						if(children == null) continue;
						for(File file:children){
							if(file.isFile()&&file.getName().toLowerCase().endsWith(".node")){
								FileHolder fileHolder = new FileHolder(file);
								fileHolder.setReadonly(true);
								list.add(fileHolder);
								// Stops at the first hit, both inside this subdirectory and across
								// subdirectories, so at most one read-only entry is added.
								break;
							}
						}
						if(list.size()>0){
							break;
						}
					}
				}
			}
			
			// Directories always follow the files, so rows show node files first, then folders,
			// each in listFiles order.
			for (File f : files) {
				if(f.isDirectory()){
					list.add(new FileHolder(f));
				}
			}
		}

	}

	public File[] getFiles() {
		return files;
	}

	public void setFiles(File[] files) {
		this.files = files;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The items are captured after inflation so the adapter callback can toggle their
		// visibility; this method is not called when readOnly turns the menu off, so they stay
		// null.
		inflater.inflate(R.menu.project_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
		actionMenuItem = menu.findItem(R.id.action);
		editMenuItem = menu.findItem(R.id.edit_action);
		pptMenuItem = menu.findItem(R.id.ppt_action);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The return value is always the superclass's, whether or not a branch matched.
		if (item.getItemId() == R.id.new_dir_action) {
			onNewDirAction();
		} else if (item.getItemId() == R.id.new_node_from_template_action) {
			onOpenTemplatePathAction();
		} else if (item.getItemId() == R.id.new_node_action) {
			onNewNodeAction();
		} else if (item.getItemId() == R.id.delete_action) {
			onDeleteFileAction();
		} else if (item.getItemId() == R.id.rename_action) {
			onRenameFileAction();
		} else if (item.getItemId() == R.id.edit_action) {
			onEditFileAction();
		} else if (item.getItemId() == R.id.ppt_action) {
			onPptFileAction();
		}
		return super.onOptionsItemSelected(item);
	}

	private void onOpenTemplatePathAction() {
		Intent intent = new Intent(getActivity(), FileActivity.class);
		intent.putExtra("path", FileUtils.getSDPATH() + "/思维导图/模版库");
		startActivity(intent);
	}

	/**
	 * Relies on selectFile from the selection callback; the menu item is visible only when exactly
	 * one plain file is selected.
	 */
	private void onPptFileAction() {
		Intent intent = new Intent(getActivity(), PPTActivity.class);
		intent.putExtra("path", selectFile.getAbsolutePath());
		intent.putExtra("powerpoint", true);
		startActivity(intent);
	}

	
	private void onEditFileAction() {
		// The index is 0 because the selection, not a clicked row, supplies the file.
		onFileAction(selectFile, 0);
	}

	/**
	 * Opens one rename dialog for each selected entry, all at once. The name box shows file names
	 * without a lowercase ".node" suffix, and confirming adds the suffix back only for plain
	 * files, so directories keep the name exactly as typed.
	 */
	public void onRenameFileAction() {

		for (final FileHolder item : list) {
			if (item.getStatus() == FileHolder.STATUS_SELECTED) {

				final EditText et = new EditText(getActivity());
				String name = item.getFile().getName();
				if (name.endsWith(".node")) {
					name = name.substring(0, name.length() - 5);
				}
				et.setText(name);
				et.setHint("新名称");
				new AlertDialog.Builder(getActivity())
						.setTitle("重命名")
						.setIcon(android.R.drawable.ic_dialog_info).setView(et)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (et.getText().length() == 0) {
									Toast.makeText(getActivity(), "请输入新名称", Toast.LENGTH_SHORT).show();
								} else {
									File file = item.getFile();
									String name = et.getText().toString();
									if (file.isFile()) {
										name = name + ".node";
									}
									file.renameTo(new File(file.getParent()
											+ "/" + name));
									Toast.makeText(getActivity(), "重命名完成", Toast.LENGTH_SHORT).show();
									// Rescans and rebuilds the adapter so the new name shows.
									setPath(getPath());
									updateData();
								}
							}
						}).show();
			}
		}

	}
	private void onDeleteFileAction() {

		// Selected plain files are deleted. A selected directory is deleted only when it lists as
		// empty; otherwise a toast is shown for that directory, so folder contents are never
		// removed here.
		for (FileHolder item : list) {
			if (item.getStatus() == FileHolder.STATUS_SELECTED) {
				if (item.getFile().isFile()) {
					item.getFile().delete();
				}

				if (item.getFile().isDirectory()) {

					if (item.getFile().list() != null && item.getFile().list().length == 0) {
						item.getFile().delete();
					} else {
						Toast.makeText(getActivity(), "不能删除非空目录", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		// A single rescan after the loop refreshes the view for all deletions at once.
		setPath(getPath());
		updateData();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rescans on every return to the fragment, so changes made in other activities appear;
		// without a path the existing list is reused.
		if (getPath() != null)
			setPath(getPath());
		updateData();
	}
	
	private void onNewNodeAction() {
		final EditText et = new EditText(getActivity());
		et.setText("");
		et.setHint("思维导图名称");
		new AlertDialog.Builder(getActivity()).setTitle("新建思维导图")
				.setIcon(android.R.drawable.ic_dialog_info).setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = et.getText().toString();
						if (name.trim().length() > 0) {
							onCreateNodeProject(name);
						} else {
							Toast.makeText(getActivity(), "名称不能为空", Toast.LENGTH_SHORT).show();
						}
					}

				}).setNegativeButton("取消", null).show();
	}
	protected void onCreateNodeProject(String name) {
		// Creates the file directly in the current folder. createNewFile returns false for an
		// existing name, and then nothing is refreshed or opened and no message is shown.
		File newFile = new File(dir.getAbsolutePath() + "/" + name+".node");
		try {
			if(newFile.createNewFile()){
				setPath(getPath());
				updateData();
				Intent intent = new Intent(getActivity(),
						DisplayActivity.class);
				// Unlike OpenProject for template copies, the CreateProject action hands
				// DisplayActivity a newly created empty file.
				intent.setAction("com.pririnex.client.mind.CreateProject");
				intent.putExtra("path", newFile.getAbsolutePath());
				startActivity(intent);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void onNewDirAction() {
		final EditText et = new EditText(getActivity());
		et.setText("");
		et.setHint("目录/项目名称");
		new AlertDialog.Builder(getActivity()).setTitle("新建目录")
				.setIcon(android.R.drawable.ic_dialog_info).setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = et.getText().toString();
						if (name.trim().length() > 0) {
							File newFile = new File(dir.getAbsolutePath() + "/"
									+ et.getText().toString());
							// mkdir creates a single level, so a name whose parent folders are
							// missing produces no directory.
							newFile.mkdir();
							setPath(getPath());
							updateData();
							Toast.makeText(getActivity(), "已新建\"" + et.getText()
									+ "\"目录", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), "名称不能为空", Toast.LENGTH_LONG).show();
						}
					}

				}).setNegativeButton("取消", null).show();
		
	}
	public List<FileHolder> getList() {
		return list;
	}
	public void setList(List<FileHolder> list) {
		this.list = list;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

}
