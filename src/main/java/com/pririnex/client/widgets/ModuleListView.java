/*
 * Lists modules from the "data" array of a JSON object, one row per entry showing its name, a memo
 * or a download prompt, and a "new" marker. setData builds an adapter over the parsed entries and
 * sets each row's view id to its position. The click handler set up in init uses that id to index
 * back into docs. The ApplicationService created in init tells whether a package has been read or
 * installed. A click hides the marker, runs startAction for the entry, and marks the package read
 * only when that call returns true.
 */
package com.pririnex.client.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.service.impl.ImageCache;

import com.pririnex.client.adapters.ObjectListAdapter;
import com.pririnex.client.lib.updater.ApplicationService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleListView extends MenuList {

	public ModuleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ModuleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ModuleListView(Context context) {
		super(context);
	}

	/**
	 * Kept in adapter order, so a row's view id is its index here.
	 */
	List<JSONObject> docs;
	ApplicationService service;

	public void setData(JSONObject data) {

		// If "data" is missing or an element is not an object, the exception is printed and the
		// previous adapter and docs stay in place.
		try {
			// filled apart and kept only once the whole array is read, so the rows shown stay
			// those that clicks index
			List<JSONObject> docs = new ArrayList<JSONObject>();
			JSONArray arr = data.getJSONArray("data");
			Log.i("json s", data.toString());

			for (int i = 0; i < arr.length(); i++) {
				docs.add(arr.getJSONObject(i));
			}

			ObjectListAdapter<JSONObject> adapter = new ObjectListAdapter<JSONObject>(
					docs) {

				public LinearLayout.LayoutParams getItemLayoutParams() {
					return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
				}

				@SuppressLint("NewApi")
				@Override
				public void updateView(JSONObject obj, View view, int position) {

					// The click handler in init reads this id back as the index into docs.
					view.setId(position);
					ImageView iconView = (ImageView) view
							.findViewById(com.pririnex.client.lib.updater.R.id.icon);
					TextView titleView = (TextView) view
							.findViewById(com.pririnex.client.lib.updater.R.id.titleView);
					TextView textView = (TextView) view
							.findViewById(com.pririnex.client.lib.updater.R.id.memoView);
					try {
						// A missing "icon", "packageName" or "name" key throws here, and the rest
						// of this row is left unfilled.
						String icon = obj.getString("icon");
						ImageCache.IMAGE_CACHE.get(icon, iconView);
						// This default text is used unless the entry has a "memo" key.
						String memo = "点击打开";

						String packageName = obj.getString("packageName");

						if (obj.has("memo")) {
							memo = obj.getString("memo");
						}

						View new_icon = view.findViewById(com.pririnex.client.lib.updater.R.id.icon_new);
						// The marker stays visible until the service has recorded this package as
						// read.
						if (service.isHasRead(packageName)) {
							new_icon.setVisibility(View.GONE);
						} else {
							new_icon.setVisibility(View.VISIBLE);
						}

						iconView.setImageResource(com.pririnex.client.lib.updater.R.drawable.doc_icon);

						titleView.setText(obj.getString("name"));
						// A non-null result from checkIntsall shows the memo; a null result shows
						// the download prompt.
						textView.setText(service.checkIntsall(packageName) != null ? memo
								+ "" : "点击下载");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public int inflateView(int position, View convertView) {
					return com.pririnex.client.lib.updater.R.layout.record_list_item;
				}

			};
			setAdapter(adapter);
			this.docs = docs;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void init() {
		super.init();

		// The rows bound by setData call this service, so init must run before any row is bound.
		this.service = new ApplicationService(getContext());

		setOnItemClick(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Relies on updateView having set the row id to its position.
				int index = view.getId();
				try {

					View new_icon = view.findViewById(com.pririnex.client.lib.updater.R.id.icon_new);
					// The marker is hidden at once on every click. If startAction returns false,
					// the package is not marked read, so the marker shows again when the row is
					// bound next.
					new_icon.setVisibility(View.GONE);
					String packageName = docs.get(index).getString("packageName");

					if (service.startAction(docs.get(index))) {
						service.hasRead(packageName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
