/*
 * Logs the app in to the update service with a signed query string made of the user id, package,
 * version, group, device and channel. On reply, it stores the returned tokenId in the
 * public_config preferences. If the reply has an updater key, it opens AppConfigActivity on the
 * service's info page two seconds later. It then passes the reply on to the inherited handling.
 */
package com.pririnex.client.lib.updater;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.pririnex.client.pay.AppConfigActivity;
import com.pririnex.client.core.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService extends BaseService {
	/**
	 * This field hides the inherited handler; it binds to the thread that constructs the service,
	 * and the delayed activity launch runs there.
	 */
	Handler handler = new Handler();

	public UserService(Context context) {
		super(context);

	}

	/**
	 * Returns a query string without a leading "?", or null if package info cannot be read. A
	 * missing uuid is sent as the text "null".
	 */
	public String getTokenId() {

		String url = null;
		try {

			SharedPreferences sp = context.getSharedPreferences("public_config", Context.MODE_PRIVATE);
			String userId = sp.getString("uuid", null);
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			url = "userId=" + userId +
					"&packageName=" + context.getPackageName() + "&versionName=" + packageInfo.versionName
					+ "&versionCode=" + packageInfo.versionCode + "&packageGroup="
					+ context.getString(R.string.package_group)
					+ "&deviceId=" + Build.DEVICE
					
					;

			Log.i("login", "ok");

			// Sign the query string with a salted MD5
			url += "&channel=" + context.getString(R.string.publish_channel) + "&sign=" + Utils.MD5(url + "_SIGN_SALT_PLACEHOLDER");

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return url;
	}

	public void sendRequest(String server, String packageName) {

		String url = server + "/user/app/login?" + getTokenId();
		sendRequest(url);
	}

	@Override
	public void onJsonBack(JSONObject json) {
		SharedPreferences sp = context.getSharedPreferences("public_config", Context.MODE_PRIVATE);
		Log.i("login", "login response received");
		try {
			// commit writes synchronously. A missing tokenId throws, which skips the updater
			// check, but super.onJsonBack still runs.
			sp.edit().putString("tokenId", json.getString("tokenId")).commit();
			if (json.has("updater")) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(getContext(), AppConfigActivity.class);
						// The page URL uses the update_service resource as its base.
						intent.putExtra("url", getContext().getString(R.string.update_service) + "/user/app/index?info=true");
						getContext().startActivity(intent);

					}
				}, 2000);

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		super.onJsonBack(json);
	}

	/**
	 * Sends the login to the update_service base URL.
	 */
	public void requestLogin() throws PackageManager.NameNotFoundException, JSONException {
		sendRequest(context.getString(R.string.update_service), context.getPackageName());
	}

	@Override
	public String getRequestTag() {
		return "app_login";
	}

}
