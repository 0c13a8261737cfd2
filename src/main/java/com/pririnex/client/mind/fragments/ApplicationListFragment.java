/*
 * Shows a dialog with a three-column grid of the device's installed applications, each cell
 * holding the app's icon and label. The package list is fetched once when the view is created and
 * backs both the adapter and the click handler. A tapped position therefore maps to the same
 * ApplicationInfo that drew the cell, and that entry goes to onApplyApplication, which is empty
 * here, so a subclass decides what the choice does.
 */
package com.pririnex.client.mind.fragments;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririnex.client.adapters.ObjectListAdapter;
import com.pririnex.client.mind.lib.R;

import java.util.List;

public class ApplicationListFragment extends DialogFragment {

	GridView gridView;
	List<ApplicationInfo> applist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getDialog().setTitle("插入应用打开方式");
		gridView = new GridView(getActivity());
		gridView.setNumColumns(3);

		final PackageManager packageManager = getActivity()
				.getPackageManager();

		// GET_ACTIVITIES asks the package manager to include each app's activity details in the
		// returned entries.
		applist = packageManager.getInstalledApplications(
				PackageManager.GET_ACTIVITIES);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				onApplyApplication(applist.get(position));
			}

		});

		gridView.setAdapter(new ObjectListAdapter<ApplicationInfo>(applist) {

			@Override
			public int inflateView(int position, View convertView) {
				return R.layout.item_view;
			}

			@Override
			public void updateView(ApplicationInfo data, View view,
					int position) {

				ImageView image = (ImageView) view.findViewById(R.id.image);
				TextView text = (TextView) view.findViewById(R.id.text);
				// Icon and label are loaded from the PackageManager on every bind rather than
				// cached.
				Drawable draw = data.loadIcon(packageManager);
				image.setImageDrawable(draw);
				text.setText(data.loadLabel(packageManager));

			}

		});

		gridView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		return gridView;
	}

	protected void onApplyApplication(ApplicationInfo applicationInfo) {

	}
}
