/*
 * Runs a request through API and stores each JSON answer, with the day it came, in the
 * "service_config" preferences under keys built from getRequestTag(). checkDay tells whether
 * today's answer is still missing. An override of onJsonBack must call super, or the day is never
 * recorded.
 */
package com.pririnex.client.lib.updater;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.pririnex.client.core.API;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台服务请求的基类：请求在后台线程执行，返回的 JSON 在主线程交给 onJsonBack， 并按 getRequestTag() 缓存当天的结果
 */
public abstract class BaseService {
	Context context;
	/**
	 * Created without a looper argument, so it posts to the looper of the thread that builds the
	 * service, and onJsonBack runs there.
	 */
	Handler handler = new Handler();

	public BaseService(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 缓存和已读记录的键前缀
	 */
	public abstract String getRequestTag();

	public SharedPreferences getConfig() {
		return context.getSharedPreferences("service_config", Context.MODE_PRIVATE);
	}

	/**
	 * 今天是否还没有得到过这个请求的结果
	 */
	public boolean checkDay() {
		// With tag "updater" the key is "updater_day"; a missing value compares unequal, so on a
		// first run this returns true.
		return !today().equals(getConfig().getString(getRequestTag() + "_day", null));
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}

	public void sendRequest(String url) {
		API api = new API(url) {
			@Override
			public void onUpdateData(final JSONObject json) throws JSONException {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onJsonBack(json);
					}
				});
			}
		};
		api.setZip(false);
		api.doRequest();
	}

	/**
	 * 服务器返回的结果，子类重写时需调用 super 以缓存结果
	 */
	public void onJsonBack(JSONObject json) {
		getConfig().edit().putString(getRequestTag() + "_cache", json.toString())
				.putString(getRequestTag() + "_day", today()).commit();
	}

	public void hasRead(String id) {
		// Each id gets its own key, such as "updater_read_42", and commit writes it synchronously.
		getConfig().edit().putBoolean(getRequestTag() + "_read_" + id, true).commit();
	}

	public boolean isHasRead(String id) {
		return getConfig().getBoolean(getRequestTag() + "_read_" + id, false);
	}
}
