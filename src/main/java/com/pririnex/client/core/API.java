package com.pririnex.client.core;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class API extends GetJSON {

	/**
	 * 
	 * 参数列表 对应的 服务器端参数将会被自动加入sid参数，初始该对象后将会立即执行请求， 无需调用doRequest方法 子类需要重写
	 * onUpdateData接受服务器端返回结果。
	 * 
	 * @param url
	 *            服务地址
	 * @param params
	 *            请求参数
	 */

	public API(String url, String params) {
		this(url + "?sid=sid&" + params);
		doRequest();
	}

	public API(String url) {
		super(url);
	}

	@Override
	public void onJSON(JSONObject jsonObject) throws JSONException {
		this.onUpdateData(jsonObject);
	}

	/**
	 * 响应服务其端数据，子类需要重写最后接受数据
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	abstract public void onUpdateData(JSONObject jsonObject) throws JSONException;

}
