/*
 * Binds a list of FileHolder entries to list rows, each showing a file's name, modification time
 * and size. Directory rows list their visible children as the memo and return early. Other rows
 * open the file as a db4o container to load a preview image and memo from its stored project
 * records. A tap on the action icon toggles the holder's selection, redraws the list and passes
 * the whole list to onActionSelect, while the play icon hands its holder to onPlayAction; both
 * hooks are empty here, so a subclass supplies their behavior.
 */
package com.pririnex.client.mind.adapters;

import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.query.Query;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.File;
import com.pririnex.client.mind.model.ProjectInfo;

import java.util.Date;
import java.util.List;

public class FilesAdapter extends BaseAdapter implements View.OnClickListener{
	
	/**
	 * Holds the caller's list itself, and positions and item ids are indexes into it.
	 */
	List<FileHolder> files;

	public FilesAdapter(List<FileHolder> files) {
		this.files = files;
	}
	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored, so every bind inflates a fresh row of the layout chosen by
		// inflater.
		View view = LayoutInflater.from( parent.getContext()).inflate(inflater(position), null);
		TextView titleView = (TextView) view.findViewById(R.id.titleView);
		TextView memoView = (TextView) view.findViewById(R.id.memoView);
		TextView dateView = (TextView) view.findViewById(R.id.dateView);
		
		FileHolder file = files.get(position);
		String name = file.getFile().getName();
		// Drops a trailing ".node" extension, so "plan.node" shows as "plan".
		if(name.endsWith(".node")) name = name.substring(0, name.length() - 5);
		titleView.setText(name);
		
		Date d = new Date();
		d.setTime(file.getFile().lastModified());
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		ImageView action = (ImageView) view.findViewById(R.id.action);
		// The holder rides in the tag so the shared onClick knows which entry was tapped.
		action.setOnClickListener(this);
		action.setTag(file);
		
		if(file.isReadonly())
			action.setVisibility(View.GONE);
		else{
			if(file.getStatus() == FileHolder.STATUS_SELECTED){
				action.setImageResource(R.drawable.ic_action_selected);
			}else{
				action.setImageResource(R.drawable.ic_action_smail);
			}
			action.setVisibility(View.VISIBLE);
		}
		
		// Formats the modification time as year, month and day followed by hours, minutes and
		// seconds.
		dateView.setText(DateFormat.format("yyyy年MM月dd日 HH:mm:ss", d));
		dateView.append(" ");
		// Integer division truncates, so a 1500-byte file shows "1KB" and anything under 1024
		// bytes shows "0KB".
		dateView.append(file.getFile().length()/1024 + "KB");
		dateView.append(" ");
		
		if(file.getFile().isDirectory()){
			String[] files = file.getFile().list();
			// null when the directory cannot be read: shown with an empty memo
			if(files == null) files = new String[0];
			StringBuffer sb = new StringBuffer();
			for(String f: files){
				// Names starting with a dot are skipped, and the rest are joined, each followed by
				// a space.
				if(!f.startsWith(".")){
					if(f.endsWith(".node"))
						f = f.substring(0, f.length() - ".node".length());
					sb.append(f).append(" ");
				}
			}
			memoView.setText(sb.toString());
			// Directory rows return here, so their image and play button are never bound.
			return view;
		}else{
			// Each bind inflates a new row, so the file is read on every bind: the memo and count
			// text are set only here.
			{
				try {
					ObjectContainer oc = Db4oEmbedded.openFile(file.getFile().getAbsolutePath());
					
					File pr = new DBHelper<File>(oc){
						@Override
						public void query(Query query) {
							query.descend("type").constrain(File.TYPE_PROJECT);
						}
					}.findOne();
					
					ProjectInfo project = new DBHelper<ProjectInfo>(oc){}.findOne();
					
					// The memo and count text are shown only when such a record exists.
					if(pr != null){
					// The decoded bitmap is kept on the holder and read back when the image view
					// is set below; if the lookup throws or finds no record, the holder's earlier
					// image stays.
					file.setImage(BitmapFactory.decodeByteArray( pr.getData(), 0, pr.getData().length));
					memoView.setText(project.getMemo());
					if(project.getCountInfo() != null) dateView.append(project.getCountInfo());}
					

					oc.close();

				} catch (Exception e) {
					// Failures are only logged, and the row keeps whatever text was already set.
					e.printStackTrace();
				}
			}
		}
		
		imageView.setImageBitmap(file.getImage());
		
		ImageView playButton = (ImageView) view.findViewById(R.id.playAction);
		playButton.setTag(file);
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FileHolder holder = (FileHolder)v.getTag();
				onPlayAction(holder);
			}
		});
		
		return view;
	}
	
	public void onPlayAction(FileHolder file){
		
	}
	
	/**
	 * Picks the row layout: a directory or null file gets the plain item, a non-directory at
	 * position 0 gets the top layout and later ones the node layout.
	 */
	public int inflater(int position) {
		java.io.File file  = files.get(position).getFile();
		if( file == null || file.isDirectory() ) 
			 return R.layout.file_list_item;
		else
			return position == 0 ? R.layout.file_list_top_item : R.layout.file_list_node_item;
	}

	@Override
	public void onClick(View view) {
		FileHolder item = (FileHolder) view.getTag();
		// Any status other than unselected, selected included, turns into unselected.
		if (item.getStatus() == FileHolder.STATUS_UNSELECTED) {
			item.setStatus(FileHolder.STATUS_SELECTED);
		} else {
			item.setStatus(FileHolder.STATUS_UNSELECTED);
		}
		// Rebinds every row so each action icon shows its holder's current status.
		notifyDataSetChanged();
		onActionSelect(this.files);
	}

	public void onActionSelect(List<FileHolder> files) {
		
	}
	
}
