/*
 * Parses each response body into a JSONObject for onJSON, which subclasses override; a
 * JSONException from parsing or from onJSON goes to onIOException.
 */
package com.pririnex.client.core;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJSON extends Request {

	public GetJSON(String url) {
		super(url);
	}

	/**
	 * 处理服务原始数据
	 */
	@Override
	public void onBack(String t) {
		try {
			this.onJSON(new JSONObject(t));
		} catch (JSONException e) {
			this.onIOException(e);
			e.printStackTrace();
		}
	}

	public void onJSON(JSONObject jsonObject) throws JSONException {

	}
}
