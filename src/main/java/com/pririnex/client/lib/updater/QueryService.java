/*
 * Searches documents on the data service, with paging set by start and limit, an optional content
 * flag and the app's version code. The search URL is passed to the inherited sendRequest.
 * requestContent fetches a single document by id through API and posts the reply to the inherited
 * handler, so onContentBack runs on that handler's thread. onContentBack does nothing here and is
 * meant to be overridden.
 */
package com.pririnex.client.lib.updater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pririnex.client.core.API;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryService extends BaseService {

	String server;
	int start;
	/**
	 * Page size is 20 and the start offset is 0 unless set, giving for example start=0&limit=20.
	 */
	int limit = 20;
	boolean content = true;

	public QueryService(Context context) {

		super(context);

	}

	public void sendRequest(String server, String packageName, String query, int versionCode) {

		// The base URL always comes from the data_service resource. Only the query text is
		// URL-encoded, as UTF-8.
		String url = getContext().getString(R.string.data_service);
		try {
			url += "/s?packageName=" + packageName + "&packageGroup=" + context.getString(R.string.package_group)
					+ "&q=" + URLEncoder.encode(query, "UTF-8") + "&"
					+ "&start=" + start + "&limit=" + limit + (isContent() ? "&content=show" : "") + "&versionCode="
					+ versionCode;
			Log.i("更新文档 ", url);
			sendRequest(url);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
	}

	public void requestContent(final String packageName, final String id) throws UnsupportedEncodingException {

		Log.i("获取文档 ", "");
		server = getContext().getString(R.string.data_service);

		String url = server + "/s?packageName=" + packageName + "&packageGroup="
				+ context.getString(R.string.package_group) + "&content=true" + "&id="
				+ URLEncoder.encode(id, "UTF-8");
		Log.i("更新文档 ", url);

		API api = new API(url) {
			@Override
			public void onUpdateData(final JSONObject json)
					throws JSONException {
				QueryService.this.handler.post(new Runnable() {
					
					@Override
					public void run() {
						onContentBack(json);
					}
				});
				
			};

		};

		api.setZip(false);
		// Compression is turned off for this request before it is sent.
		api.doRequest();
	}

	/**
	 * Override this to receive the fetched document.
	 */
	public void onContentBack(JSONObject json) {

	}

	public void requestDocument(String tag) throws PackageManager.NameNotFoundException, JSONException {

		server = getContext().getString(R.string.data_service);
		// Throws NameNotFoundException if this app's own package info cannot be read; the version
		// code is sent so the server knows which build is asking.
		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		sendRequest(server, context.getPackageName(), tag, packageInfo.versionCode);

	}

	@Override
	public String getRequestTag() {
		return "query";
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public boolean isContent() {
		return content;
	}

	public void setContent(boolean content) {
		this.content = content;
	}

}
