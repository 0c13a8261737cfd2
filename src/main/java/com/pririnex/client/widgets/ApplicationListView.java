/*
 * A ModuleListView that loads its entries from an ApplicationService for one fixed category. init
 * creates the service, whose JSON reply is handed to setData, and installs a click handler that
 * looks up the clicked entry in docs by the view's id. The handler then launches the entry through
 * the service.
 */
package com.pririnex.client.widgets;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;

import com.pririnex.client.lib.updater.ApplicationService;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationListView extends ModuleListView {

	public ApplicationListView(Context context) {
		super(context);
	}

	public ApplicationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ApplicationListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void init() {
		String category = "新手入门";
		service = new ApplicationService(getContext()) {
			@Override
			public void onJsonBack(JSONObject json) {
				super.onJsonBack(json);
				ApplicationListView.this.setData(json);
			}
		};
		setOnItemClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on each row's view id being its index in docs.
				int index = v.getId();
				try {
					v.findViewById(com.pririnex.client.lib.updater.R.id.icon_new).setVisibility(View.GONE);
					String packageName = docs.get(index).getString("packageName");
					// hasRead is called only when startAction returns true, so a failed launch
					// does not record the package.
					if (service.startAction(docs.get(index))) {
						service.hasRead(packageName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		try {
			// The reply reaches the view through the onJsonBack override above. Request errors are
			// only printed, leaving the list empty.
			service.requestApplication(category);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
