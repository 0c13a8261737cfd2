/*
 * Checks once a day for a newer build of this app and, when the answer names one, opens
 * UpdaterActivity with its url, title and text. checkUpdaterEveryDay sends the request only while
 * today's answer is missing. onJsonBack records the day before it compares version codes, so even
 * an answer without an update stops further checks that day.
 */
package com.pririnex.client.lib.updater;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.pririnex.client.activitys.UpdaterActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每天检查一次新版本，有比当前 versionCode 更新的版本时打开 UpdaterActivity
 */
public class UpdaterService extends BaseService {

	public UpdaterService(Context context) {
		super(context);
	}

	/**
	 * 删除上次下载的安装包
	 */
	public void clear() {
		// File.delete returns false instead of throwing when the file is absent.
		new File(Environment.getExternalStorageDirectory() + "/pririnex/temp.apk").delete();
	}

	public void checkUpdaterEveryDay() throws PackageManager.NameNotFoundException {
		if (checkDay()) {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sendRequest(context.getString(R.string.update_service) + "/service/app/updater?packageName="
					+ context.getPackageName() + "&packageGroup=" + context.getString(R.string.package_group)
					+ "&versionCode=" + packageInfo.versionCode);
		}
	}

	@Override
	public void onJsonBack(JSONObject json) {
		super.onJsonBack(json);
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// optInt gives 0 when versionCode is missing, so such an answer does not open the
			// activity for any positive installed version code.
			if (json.optInt("versionCode") > packageInfo.versionCode) {
				Intent intent = new Intent(context, UpdaterActivity.class);
				// Needed because context need not be an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A missing url, title or text throws JSONException, so no activity starts; only
				// action is optional.
				intent.putExtra("url", json.getString("url"));
				intent.putExtra("title", json.getString("title"));
				intent.putExtra("text", json.getString("text"));
				if (json.has("action")) {
					intent.putExtra("action", json.getString("action"));
				}
				context.startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getRequestTag() {
		return "updater";
	}
}
