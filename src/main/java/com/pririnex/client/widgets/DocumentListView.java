/*
 * A MenuList of documents fetched from a QueryService for one fixed category. init runs from the
 * MenuList constructor. It installs the row click handler and creates the service, then sends the
 * request. When the JSON reply arrives, onJsonBack copies its "data" array into docs and sets an
 * adapter that renders each document's title, formatted creation time, optional icon and unread
 * badge. Clicking a row opens the document's page with an ACTION_VIEW intent, records its id as
 * read and hides the row's badge.
 */
package com.pririnex.client.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.service.impl.ImageCache;

import com.pririnex.client.adapters.ObjectListAdapter;
import com.pririnex.client.core.Utils;
import com.pririnex.client.lib.updater.QueryService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentListView extends MenuList {
	/**
	 * Assigned in init, which runs inside the superclass constructor before this class's field
	 * initializers. This field and docs must stay without initializers, or the values set in init
	 * would be overwritten.
	 */
	QueryService service;

	public DocumentListView(Context context) {
		super(context);
	}

	public DocumentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DocumentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Rows of the last response in order. MenuList sets each row's view id, including spinner
	 * rows, to its adapter index, which is its index here.
	 */
	List<JSONObject> docs;

	public void init() {
		super.init();
		setOnItemClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view id is the item's position in docs. For spinner rows it is max plus the
				// spinner position minus one.
				int index = v.getId();
				JSONObject item = docs.get(index);
				try {
					Intent notificationIntent = new Intent();
					notificationIntent.setAction(Intent.ACTION_VIEW);
					// URL is the update_service string resource, then "/doc/", the item's id and
					// ".html".
					Uri content_url = Uri.parse(getContext().getString(com.pririnex.client.lib.updater.R.string.update_service) + "/doc/" + item.getString("id") + ".html");
					notificationIntent.setData(content_url);
					getContext().startActivity(notificationIntent);
					// If startActivity throws, the exception escapes this handler before the id is
					// recorded and the badge is hidden.
					service.hasRead(item.getString("id"));
					v.findViewById(com.pririnex.client.lib.updater.R.id.icon_new).setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		service = new QueryService(getContext()) {
			@Override
			public void onJsonBack(JSONObject json) {
				super.onJsonBack(json);
				try {
					// Each response replaces the list. A reply without a "data" array throws, and
					// the catch below skips setting the adapter.
					docs = new ArrayList<JSONObject>();
					JSONArray arr = json.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject item = arr.getJSONObject(i);
						docs.add(item);
					}
					DocumentListView.this.setAdapter(new ObjectListAdapter<JSONObject>(docs) {

						public LinearLayout.LayoutParams getItemLayoutParams() {
							return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						}

						@SuppressLint("NewApi")
						@Override
						public void updateView(JSONObject data, View convertView, int position) {

							ImageView icon = (ImageView) convertView.findViewById(com.pririnex.client.lib.updater.R.id.icon);
							TextView titleView = (TextView) convertView.findViewById(com.pririnex.client.lib.updater.R.id.titleView);
							TextView textView = (TextView) convertView.findViewById(com.pririnex.client.lib.updater.R.id.memoView);
							View new_icon = convertView.findViewById(com.pririnex.client.lib.updater.R.id.icon_new);
							icon.setImageResource(com.pririnex.client.lib.updater.R.drawable.doc_icon);

							try {
								titleView.setText(data.getString("title"));
								// Integer division, so a createTime of 2500 reaches formatDate as
								// 2.
								textView.setText(Utils.formatDate(data.getLong("createTime") / 1000));
								// Without an "icon" key the doc_icon set above stays.
								if (data.has("icon")) {
									ImageCache.IMAGE_CACHE.get(data.getString("icon"), icon);
								}
								String id = data.getString("id");
								// isHasRead decides the badge. Both branches set visibility
								// explicitly.
								if (isHasRead(id)) {
									new_icon.setVisibility(View.GONE);
								} else {
									new_icon.setVisibility(View.VISIBLE);
								}
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
						}

						@Override
						public int inflateView(int position, View convertView) {
							return com.pririnex.client.lib.updater.R.layout.record_list_item;
						}

					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		String category = "新手入门";
		try {
			service.requestDocument(category);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
