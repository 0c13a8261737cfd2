/*
 * Shows a project's name, memo, author and count text above a list of its sheets, and lets the
 * user edit the project and add, rename, delete or paste-as a sheet through menu actions and
 * dialogs. The owner must call setMindManager, setProjectInfo and setData before the view is
 * created, because onCreateView calls updateData, which reads all three. Each change goes through
 * MindManager, then setData (when the sheet list changes) and updateData redraw the header fields
 * and rebuild every sheet row. Row taps and deletions pass the chosen sheet and its index to
 * onSheetClick.
 */
package com.pririnex.client.mind.fragments;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnex.client.adapters.ViewGroupAdapter;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.ProjectInfo;
import com.pririnex.client.mind.model.Sheet;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.ui.drawable.BottomLineDrawable;

import java.util.List;

public class ProjectFragment extends Fragment implements android.widget.AdapterView.OnItemClickListener{
 
	TextView projectNameEdit;
	TextView projectMemoEdit;
	TextView authorInput;
	TextView projectCount;
	
	 
	/**
	 * Set up once in the constructor with border 1 and a translucent black colour, then shared as
	 * the separator under each sheet row.
	 */
	BottomLineDrawable bottomLineDrawable=new BottomLineDrawable();
	
	ViewGroup sheetList;
	MindManager mindManager;
	MindNodeFragment nodeFragment;
	List<Sheet> data;
	
	ProjectInfo projectInfo;
	

	public  ProjectFragment(){
		bottomLineDrawable.setColor(0x66000000);
		bottomLineDrawable.setBorder(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// Inflated without a parent, so no layout params from the XML root are applied; they are
		// set explicitly before returning.
		View layout = inflater.inflate(R.layout.project_fragment, null);
		
		// One heavier underline (border 5) is shared by the three header text views.
		BottomLineDrawable bld=new BottomLineDrawable();
		bld.setBorder(5);
		bld.setColor(0xaa000000);
		
		// Tapping the project header opens the same edit dialog as the project menu action.
		layout.findViewById(R.id.project).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onModifyProject();
			}
		});
		
		projectNameEdit=(TextView) layout.findViewById(R.id.projectNameView);
		projectMemoEdit=(TextView) layout.findViewById(R.id.projectMemoView);
		authorInput=(TextView) layout.findViewById(R.id.authorInput);
		projectCount=(TextView) layout.findViewById(R.id.memo);
		
		projectNameEdit.setBackground(bld);
		projectMemoEdit.setBackground(bld);
		authorInput.setBackground(bld);
		
		sheetList=(ViewGroup) layout.findViewById(R.id.sheetList);
		// Without this the fragment gets no options-menu callbacks, so none of the sheet and
		// project actions would reach onOptionsItemSelected.
		setHasOptionsMenu(true);
		// Runs only after the header views and sheetList are bound, since updateData writes into
		// them.
		updateData();
		 
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	
	/**
	 * Reads header text from the projectInfo field, then builds a new adapter over sheetList and
	 * the current data list and applies it, so each call re-renders all rows from scratch.
	 */
	private void updateData() {
		projectNameEdit.setText(projectInfo.getName());
		projectMemoEdit.setText(projectInfo.getMemo());
		authorInput.setText(projectInfo.getAuthor());
		projectCount.setText(projectInfo.getCountInfo());
		
		ViewGroupAdapter<Sheet> vga=new ViewGroupAdapter<Sheet>(sheetList, data) {
			
			@Override
			public ViewGroup.LayoutParams getItemLayoutParams() { 
				return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			@Override
			public void updateView(Sheet data, View view, int pos) {
				TextView titleView=(TextView) view.findViewById(R.id.titleView);
				TextView textView=(TextView) view.findViewById(R.id.memoView);
				ImageView actionView=(ImageView) view.findViewById(R.id.action);
				titleView.setText(data.getText());
				textView.setText(data.getMemo());
				
				// Compared by identity, so only the exact object MindManager holds as current gets
				// the selected icon; every other row gets the normal icon and a button background.
				if(data==mindManager.getCurrentSheet()){
					actionView.setImageResource(R.drawable.ic_action_selected);
				} else {
					actionView.setImageResource(R.drawable.ic_action_smail);
					view.setBackgroundResource(R.drawable.tran_button_bg);
				}
				
				view.findViewById(R.id.line).setBackground(bottomLineDrawable);
			}
			
			@Override
			public int inflateView(int pos,View convertView) {
				return R.layout.sheet_list_item;
			}
		};
		
		// Treats the clicked row view's id as its position in data, e.g. a view with id 2 maps to
		// data.get(2); the follow-up updateData moves the selected icon.
		vga.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				onSheetClick(data.get(v.getId()),v.getId());
				updateData();
			}
		});
		
		vga.apply();
	}

	
	public void onSheetClick(Sheet sheet,int index){
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each menu id maps to one action; the super result is returned whatever matched.
		if(item.getItemId()==R.id.pase_as_sheet_action){
			onPasteAction();
		} else if(item.getItemId()==R.id.project_action){
			onModifyProject();
		}else if(item.getItemId()==R.id.sheet_info_action){
			onModifySheetAction();
		}else if(item.getItemId()==R.id.sheet_add_action){
			onSheetAddAction();
		}else if(item.getItemId()==R.id.sheet_delete_action){
			onSheetDeleteAction();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Prefills a default name; on confirm a non-blank name creates a sheet, pastes nodes into it
	 * and reloads the list from MindManager, while a blank or whitespace-only name shows a toast
	 * and creates nothing.
	 */
	private void onPasteAction() {
		final EditText input = new EditText(getActivity());
		input.setHint("白板名称");
		input.setText("新白板");
		new AlertDialog.Builder(getActivity())
		.setTitle("粘贴为白板")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(input)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = input.getText().toString();
				if(name.trim().length()>0){
					Sheet createSheet = mindManager.createSheet(name);
					mindManager.pasteNodes(createSheet);
					setData(mindManager.findSheetList());
					updateData();
				} else{
					Toast.makeText(getActivity(),"名称不能为空",Toast.LENGTH_SHORT).show();	
				}
			}
		})
		.show();
		Log.i("paste","aaa");
	}
	
	private void onSheetDeleteAction() {
		// Refuses when one sheet remains, so the list never empties and data.get(0) below always
		// exists. The current sheet is deleted before setCurrentSheet(null) clears it, then its
		// node tree from nodeFragment is removed, the store is committed, the list reloaded and
		// the first sheet selected.
		if(data.size()>1){
			mindManager.delete(mindManager.getCurrentSheet());
			mindManager.deleteNode(nodeFragment.rootHolder,true);
			mindManager.getFileDB().commit();
			mindManager.setCurrentSheet(null);
			setData(mindManager.findSheetList());
			updateData();
			onSheetClick(data.get(0),0);
		}else{
			Toast.makeText(getActivity(),"最后一个白板不能删除哦",Toast.LENGTH_SHORT).show();	
		} 
	}

	/**
	 * Renames the current sheet in place from the dialog text and stores it, then redraws the
	 * rows.
	 */
	private void onModifySheetAction() {
		final Sheet sheet = mindManager.getCurrentSheet();
		final EditText input = new EditText(getActivity());
		input.setText(sheet.getText());
		input.setHint("白板名称"); 
		new AlertDialog.Builder(getActivity())
		.setTitle("编辑白板")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(input)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sheet.setText(input.getText().toString());
				mindManager.getFileDB().store(sheet);
				updateData();
			}
		})
		.show();
	}

	
	/**
	 * Creates a sheet plus a root node named after it with six numbered child entries; blank names
	 * are rejected with a toast.
	 */
	public void onSheetAddAction() {
		final EditText input = new EditText(getActivity());
		input.setHint("白板名称");
		new AlertDialog.Builder(getActivity())
		.setTitle("新增白板")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(input)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = input.getText().toString();
				if(name.trim().length()>0){
					Sheet createSheet = mindManager.createSheet(name);
					Node root = mindManager.createNode(createSheet, name);
					mindManager.createNode(root, "条目 1");
					mindManager.createNode(root, "条目 2");
					mindManager.createNode(root, "条目 3");
					mindManager.createNode(root, "条目 4");
					mindManager.createNode(root, "条目 5");
					mindManager.createNode(root, "条目 6");
					setData(mindManager.findSheetList());
					updateData();
				} else{
					Toast.makeText(getActivity(),"名称不能为空",Toast.LENGTH_SHORT).show();	
				}
			}
		})
		.show();
	}

	
	/**
	 * Edits the ProjectInfo returned by MindManager; the local EditTexts shadow the header fields
	 * of the same name. On confirm all three values are copied back, stored, and the header is
	 * redrawn from the projectInfo field.
	 */
	public void onModifyProject() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());  
		View v = inflater.inflate(R.layout.project_info_fragment, null);
		final EditText projectNameEdit = (EditText) v.findViewById(R.id.projectName);
		final EditText projectMemoEdit = (EditText) v.findViewById(R.id.projectMemo);
		final EditText authorEdit = (EditText) v.findViewById(R.id.authorInput);
		final ProjectInfo projectInfo = mindManager.getProjectInfo();
		projectNameEdit.setText(projectInfo.getName());
		projectMemoEdit.setText(projectInfo.getMemo());
		authorEdit.setText(projectInfo.getAuthor());
		
		new AlertDialog.Builder(getActivity())
		.setTitle("修改项目信息")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(v)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				projectInfo.setAuthor(authorEdit.getText().toString());
				projectInfo.setName(projectNameEdit.getText().toString());
				projectInfo.setMemo(projectMemoEdit.getText().toString());
				mindManager.getFileDB().store(projectInfo);
				updateData();
				Toast.makeText(getActivity(), "项目信息修改完毕", Toast.LENGTH_SHORT).show();
			}
		})
		.setNegativeButton("取消",null)
		.show();
	}

	
	
	
	
	/**
	 * Only defers to the superclass; no menu is inflated here.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/*set&get*/
	
	public List<Sheet> getData() {
		return data;
	}


	/**
	 * Only replaces the reference; callers follow it with updateData to redraw.
	 */
	public void setData(List<Sheet> data) {
		this.data = data;
	}


	public ViewGroup getSheetList() {
		return sheetList;
	}


	public void setSheetList(ViewGroup sheetList) {
		this.sheetList = sheetList;
	}


	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}


	public void setProjectInfo(ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
	}


	public MindManager getMindManager() {
		return mindManager;
	}


	public void setMindManager(MindManager mindManager) {
		this.mindManager = mindManager;
	}


	public MindNodeFragment getNodeFragment() {
		return nodeFragment;
	}


	public void setNodeFragment(MindNodeFragment nodeFragment) {
		this.nodeFragment = nodeFragment;
	}
}
