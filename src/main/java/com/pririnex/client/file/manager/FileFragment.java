/*
 * Lists the directory at path with files first and then subdirectories, each group sorted by name.
 * Taps are sent to an OnFileAction listener as a file action or a directory action. The options
 * menu creates a directory, deletes the selected entries or renames them through dialogs, and each
 * change rereads the directory through updateData. Selection lives in the FileHolder items, which
 * FilesAdapter toggles. Subclasses supply the filter and the extension, and override getAdapter,
 * which returns null here. setPath must run before updateData, onCreateView or onResume.
 */
package com.pririnex.client.file.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

import com.pririnex.client.mind.adapters.FileHolder;
import com.pririnex.client.system.lib.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List files 
 */
public abstract  class FileFragment extends Fragment implements AdapterView.OnItemClickListener
{

	ListView listView;

	File dir ;
	
	String path;
	
	File[] files;     
	
	List<FileHolder> list; 
	
	FilesAdapter fileAdapter;

	boolean readOnly = false;
	
	MenuItem editMenuItem ;
	
	MenuItem pptMenuItem ;
	
	MenuItem actionMenuItem;

	File selectFile;

	int selectedIndex = 0;
	
	OnFileAction onFileAction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.file_fragment, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		this.setHasOptionsMenu(true);
		
		View footerView = inflater.inflate(R.layout.file_list_footer_item, null);
		// The footer takes position list.size(), so onItemClick must skip that position.
		listView.addFooterView(footerView);
		listView.setDividerHeight(0);
		
		listView.setOnItemClickListener(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		
		updateData();
		return layout;
	}

	public void updateData() 
	{
		if(actionMenuItem!=null)
		{
			actionMenuItem.setVisible(false);
		}
		// Throws if path is null, so setPath must have been called.
		dir = new File(path);	
		if(this.getActivity()!=null)
		{
			// The title drops the grandparent prefix and its separator, leaving the last two path
			// parts. For example, "/sdcard/a/b" has grandparent "/sdcard" (length 7), so the title
			// is "a/b". The path needs at least two ancestors.
			getActivity().setTitle(path.substring(dir.getParentFile().getParent().length()+1));
		}
		//文件列表	
		files = dir.listFiles(this.getFileFilter() ); 
		System.out.println(path+" "+files);
		// null when the directory is missing or cannot be read: listed as empty
		if(files==null)
		{
			files = new File[0];
		}
		list = new ArrayList<FileHolder>();
		
		for(File file : files)
		{
			if(file.isFile())
			{
				list.add(new FileHolder(file));
			}			
		}
		// no files here: show the first file of the first subdirectory that has one, read-only
		if(list.size()==0)
		{
			for(File file : files)
			{
				if(file.isDirectory())
				{
					File[] children = file.listFiles(this.getFileFilter());
					// An unreadable subdirectory is skipped and the search goes on to the next
					// one.
					if(children==null)
					{
						continue;
					}
					for(File ff : children)
					{
						if(ff.isFile())
						{
							FileHolder fh = new FileHolder(ff) ;
							fh.setReadonly(true);
							list.add(fh);
							// Only the first file in that subdirectory's listing order is taken.
							break;
						}
					}
					// The search stops at the first subdirectory that gave a file.
					if(list.size()>0)
					{
						break;
					}
				}			
			}
		}
		
		// Directories are added after the files. The sort below keeps them after the files in any
		// case.
		for(File file : files)
		{
			if(file.isDirectory())
			{
				list.add(new FileHolder(file));
			}			
		}
		Collections.sort(list, new Comparator<FileHolder>()
		{


			@Override
			public int compare(FileHolder fo1, FileHolder fo2)
			{
				File o1 = fo1.getFile();
				File o2 = fo2.getFile();
				if(o1.isDirectory() && o2.isFile())
				{
					return 1;
				}else if(o1.isFile() && o2.isDirectory())
				{
					return -1;
				}
				// Negating o2-versus-o1 gives ascending, case-sensitive name order. For example,
				// with "b" and "a", "a".compareTo("b") is -1, and negated it is 1, so "b" sorts
				// after "a".
				return o2.getName().compareTo(o1.getName()) * -1;
			}
			
		});
		fileAdapter = getAdapter(list);
		if(listView!=null)
		{
			// listView is null until onCreateView runs. The list is bound there, because that
			// method calls updateData again.
			listView.setAdapter(fileAdapter);
		}
	}

	public FilesAdapter getAdapter(List<FileHolder> list)
	{
		return null;
	}

	public abstract FileFilter getFileFilter();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Taps on the footer row fall outside the list and are ignored.
		if(position<list.size())
		{
			selectedIndex = position;
			File file = list.get(position).getFile();
			this.onFileAction(file,position);
		}
	}

	public void onFileAction(File file ,int position) 
	{	
		if(onFileAction!=null)
		{
			if(file.isDirectory())
			{
				onFileAction.onDirAction(file,position);
			}else
			{
				onFileAction.onFileAction(file,position);
			}
		}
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

	public void setPath(String path) {
		Log.i("setPath",path);
		this.path = path;
	}

	public File[] getFiles() {
		return files;
	}

	public void setFiles(File[] files) {
		this.files = files;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.file_manager_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId()==R.id.new_dir_action)
		{
			this.onNewDirAction();			
		} 
		else if(item.getItemId()==R.id.delete_action)
		{
			this.onDeleteFileAction();			
		}
		else if(item.getItemId()==R.id.rename_action)
		{
			this.onRenameFileAction();			
		}

		// Always returns the superclass result, even after handling the item.
		return super.onOptionsItemSelected(item);
	}

	private void onOpenTemplatePathAction() 
	{

	}

	private void onPptFileAction() 
	{

	}

	private void onEditFileAction() 
	{
		onFileAction(selectFile,0);
	}

	public void onRenameFileAction() 
	{
		// A separate rename dialog opens for every selected item.
		for(final FileHolder item : list)
		{
			if(item.getStatus()==FileHolder.STATUS_SELECTED)
			{
				final EditText et = new EditText(getActivity()) ;
			
				String name = item.getFile().getName();
				if(name.endsWith(getExtName()))
				{
					// Cuts a fixed five characters, which matches a dot plus a four-letter
					// extension.
					name = name.substring(0,name.length()-5);
				}			
				et.setText(name);
				et.setHint("新名称");
				new AlertDialog.Builder(getActivity())
				.setTitle("重命名").setIcon(android.R.drawable.ic_dialog_info).setView(et)
				.setPositiveButton ("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(et.getText().length() == 0){
							Toast.makeText(getActivity(), "请输入新名称", Toast.LENGTH_SHORT).show();
						}
						else
						{
							File file = item.getFile();
							String newName = et.getText().toString();
							
							if(file.isFile())
							{
								newName = newName+getExtName();
							}
							file.renameTo(new File(file.getParent()+"/"+newName));
							Toast.makeText(getActivity(), "重命名完成", Toast.LENGTH_SHORT).show();
							// setPath with the same value only logs it. updateData is what rereads
							// the folder and rebinds the list.
							setPath(getPath());
							updateData();
						}
					}
				}).show();
			}
		}		
	}

	private void onDeleteFileAction() {
		for(FileHolder item : list)
		{
			if(item.getStatus()==FileHolder.STATUS_SELECTED)
			{				
				if(item.getFile().isFile())
				{
					this.onDeleteFile(item.getFile());
				}
				if(item.getFile().isDirectory())
				{
					// list() is null for an unreadable directory, and that case takes the toast
					// branch. Only empty directories are deleted.
					if(item.getFile().list()!=null && item.getFile().list().length==0)
					{
						item.getFile().delete();
					}else
					{
						Toast.makeText(getActivity(), "不能删除非空目录", Toast.LENGTH_SHORT).show();
					}
				}
			}
		
		}
		setPath(getPath());
		updateData();
	}
	/**
	 * A hook for subclasses that deletes the file directly. Its result is not checked.
	 */
	public void onDeleteFile(final File file)
	{
		file.delete();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if(getPath()!=null)
		{
			setPath(getPath());	
		}
		
		updateData();
		// The list is scrolled back to the last tapped position.
		getListView().setSelection(selectedIndex);
	}

	private void onNewNodeAction()
	{
		final EditText et = new EditText(getActivity()) ;
		et.setText("");
		et.setHint("思维导图名称");
		new AlertDialog.Builder(getActivity())
		.setTitle("新建思维导图").setIcon(android.R.drawable.ic_dialog_info).setView(et)
		.setPositiveButton ("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				onCreateProject(getPath(),et.getText().toString());
			}
		})
		.setNegativeButton ("取消", null)
		.show();
	}
	
	protected void onCreateProject(String dirPath, String name) 
	{
		// Ignores dirPath and uses dir as set by the last updateData. createNewFile returns false
		// when the file already exists, and then the list is not refreshed.
		File newFile = new File(dir.getAbsolutePath()+"/"+name+"."+getExtName());
		try
		{
			if(newFile.createNewFile())
			{
				this.setPath(getPath());
				this.updateData();		
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}

	private void onNewDirAction()
	{
		final EditText et = new EditText(getActivity()) ;
		et.setText("");
		et.setHint("目录/项目名称");
		new AlertDialog.Builder(getActivity())
		.setTitle("新建目录").setIcon(android.R.drawable.ic_dialog_info).setView(et)
		.setPositiveButton ("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// The new directory is created inside dir, the directory last listed.
				File newFile = new File(dir.getAbsolutePath()+"/"+et.getText().toString());
				newFile.mkdir();
				setPath(getPath());
				updateData();
				Toast.makeText(getActivity(), et.getText().toString(), Toast.LENGTH_LONG).show();;
			}
		})
		.setNegativeButton ("取消", null)
		.show();
	}

	public abstract String getExtName();

	public List<FileHolder> getList() 
	{
		return list;
	}

	public void setList(List<FileHolder> list)
	{
		this.list = list;
	}


	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) 
	{
		this.readOnly = readOnly;
	}

	public OnFileAction getOnFileAction() {
		return onFileAction;
	}

	public void setOnFileAction(OnFileAction onFileAction) {
		this.onFileAction = onFileAction;
	}
	
	/**
	 * FileActivity implements this interface. onFileAction in this fragment picks the method by
	 * isDirectory().
	 */
	public interface OnFileAction
	{
		public void onFileAction(File file,int position);
		
		public void onDirAction(File dir,int position);
	}

	/**
	 * FilesAdapter calls this with the number of selected holders after every toggle. It is empty
	 * here.
	 */
	public void updateItemSelected(int selectedCount)
	{
		
	}

}
