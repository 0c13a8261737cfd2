/*
 * Binds FileHolder items to rows. Directories use file_list_item and show their child names as the
 * memo. Files use file_list_node_item and show their size, plus a preview read by opening the file
 * as a db4o database. Each row's action icon toggles its holder's selection, redraws the list and
 * reports the selected count to the owning FileFragment. The fragment's delete and rename later
 * act on that same status. Read-only holders get no action icon, so they can't be selected.
 */
package com.pririnex.client.file.manager;

import android.graphics.BitmapFactory;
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
import com.pririnex.client.mind.adapters.FileHolder;
import com.pririnex.client.system.lib.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.List;

public class FilesAdapter extends BaseAdapter implements View.OnClickListener
{

	List<FileHolder> files ;
	
	FileFragment fileManager;
	
	public FilesAdapter(List<FileHolder> files,FileFragment fileManager)
	{
		this.files = files;
		this.fileManager = fileManager;
	}
	
	@Override
	public int getCount()
	{
		return files.size();
	}

	@Override
	public Object getItem(int position)
	{
		return files.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position ;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) 
	{
		LayoutInflater li  = LayoutInflater.from(parent.getContext());
		// convertView is ignored and a new row is inflated on every call, because the layout
		// depends on the item type.
		convertView = li.inflate(this.inflater(pos), null);		
		TextView titleView = (TextView)convertView.findViewById(R.id.titleView);
		TextView memoView = (TextView)convertView.findViewById(R.id.memoView);
		TextView dateView = (TextView)convertView.findViewById(R.id.dateView);

		View blank = convertView.findViewById(R.id.top_blank);
		// The spacer view shows only above the first row.
		if(pos==0)
		{
			blank.setVisibility(View.VISIBLE);
		}else
		{
			blank.setVisibility(View.GONE);
		}
		
		FileHolder file = files.get(pos);
		String name = file.getFile().getName();

		titleView.setText(name);
		Date d = new Date();
		d.setTime(file.getFile().lastModified());

		ImageView imageView = (ImageView)convertView.findViewById(R.id.imageView);
		
		ImageView action = (ImageView)convertView.findViewById(R.id.action);
		action.setOnClickListener(this);
		// The tag carries the holder to onClick, which toggles its status.
		action.setTag(file);
		if(!file.isReadonly())
		{
			if(file.getStatus()==FileHolder.STATUS_SELECTED)
			{
				action.setImageResource(R.drawable.ic_action_selected);
			}else
			{
				action.setImageResource(R.drawable.ic_action_smail);
			}
			action.setVisibility(View.VISIBLE);
		}else
		{
			action.setVisibility(View.GONE);
		}
		
		// Only the date is shown, in the full date style of the default locale.
		dateView.setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL).format(d));
		if(file.getFile().isDirectory())
		{
			String[] files = file.getFile().list(getFileFilter());
			// null when the directory cannot be read: shown with an empty memo
			if(files==null)
			{
				files = new String[0];
			}
			StringBuffer sb = new StringBuffer();
			for(String f : files)
			{
				if(f.endsWith(".node"))
				{
					// Strips the ".node" suffix, so "plan.node" shows as "plan".
					f = f.substring(0, f.length()-(".node".length()));
				}
				sb.append(f).append(" ");
			}
	 		memoView.setText(sb.toString());
		}else
		{
			// A decoded image is cached on the holder and loaded only once. Without a record it
			// stays null and the load runs again on every bind.
			if(imageView!=null && file.getImage()==null)
			{
				initDisplayImage(file);
			}
			// Integer division rounds down, so 1500 bytes shows "1KB" and anything under 1024
			// bytes shows "0KB".
			memoView.setText((file.getFile().length()/1024)+"KB");
			if(imageView!=null)
			{
				imageView.setImageBitmap(file.getImage());
			}
			View playButton = convertView.findViewById(R.id.playAction);
			if(playButton!=null)
			{
				playButton.setTag(file);
				playButton.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						FileHolder file = (FileHolder)v.getTag();
						onPlayAction(file);
					};
				});
			}
		}
		
		return convertView;
	}

	/**
	 * Accepts every name. Subclasses can override it to limit the child names shown for
	 * directories.
	 */
	public FilenameFilter getFileFilter()
	{
		return new FilenameFilter()
		{
			
			@Override
			public boolean accept(File dir, String filename)
			{
				return true;
			}
		};
	}

	public void initDisplayImage(FileHolder file) 
	{
		ObjectContainer oc;
		try
		{
			// Opens the file as an embedded db4o database and looks for one record of type
			// TYPE_PROJECT. Its data bytes are decoded as the bitmap. Exceptions are only printed.
			oc = Db4oEmbedded.openFile(file.getFile().getAbsolutePath());
			com.pririnex.client.mind.model.File record = new DBHelper<com.pririnex.client.mind.model.File>(oc){
				
				@Override
				public void query(Query query)
				{
					query.descend("type").constrain(com.pririnex.client.mind.model.File.TYPE_PROJECT);
				}
			}.findOne();
			if(record!=null)
			{
				file.setImage(BitmapFactory.decodeByteArray(record.getData(), 0, record.getData().length));
			}
			oc.close();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public int getUnselectDrawableIcon() 
	{
		return 0;
	}

	public int getSelectDrawableIcon()
	{
		return 0;
	}

	public void onPlayAction(FileHolder file) 
	{

	}

	/**
	 * Returns a layout for getView: directories use file_list_item and everything else uses
	 * file_list_node_item.
	 */
	public int inflater(int pos) 
	{
		File file = files.get(pos).getFile();
		if(file.isDirectory())
		{
			return R.layout.file_list_item;
		}else
		{
			return R.layout.file_list_node_item;
		}
	}

	@Override
	public void onClick(View v)
	{
		FileHolder item = (FileHolder)v.getTag();
		if(item.getStatus()==FileHolder.STATUS_UNSELECTED)
		{
			item.setStatus(FileHolder.STATUS_SELECTED);
		}else
		{
			item.setStatus(FileHolder.STATUS_UNSELECTED);
		}
		this.notifyDataSetChanged();
		// notifyDataSetChanged runs first, so the icon is redrawn before the count reaches the
		// fragment.
		onActionSelect(files);
	}

	public void onActionSelect(List<FileHolder> files2)
	{
		int selectedCount = 0;
		// Counts over the field, not the parameter. From onClick the two are the same list.
		for(FileHolder holder : files)
		{
			if(holder.getStatus()==FileHolder.STATUS_SELECTED)
			{
				selectedCount++;
			}
		}
		fileManager.updateItemSelected(selectedCount);
	}

	public List<FileHolder> getFiles() {
		return files;
	}

	public void setFiles(List<FileHolder> files) {
		this.files = files;
	}

}
