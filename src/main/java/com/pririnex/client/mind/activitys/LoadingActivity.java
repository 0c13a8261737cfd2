/*
 * Start-up screen. onCreate sets up the image cache and the DataService context, schedules a daily
 * update check after a random one to four seconds, and creates the template folder on first run.
 * It then registers for push and requests a login. One second later the activity runs itself as a
 * Runnable to open MainActivity and finish.
 */
package com.pririnex.client.mind.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.trinea.android.common.service.impl.ImageCache;

import pririnex.io.FileUtils;
import com.pririnex.client.db.DataService;
import com.pririnex.client.lib.updater.UpdaterService;
import com.pririnex.client.lib.updater.UserService;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.services.SetupManager;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 初始化程序配置
 * */
public class LoadingActivity extends Activity implements Runnable {
	/**
	 * Created on the main thread with the activity, so both posted runnables run on that thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.trackCustomEvent(this, "onCreate", "");
		
		//Init ImageCache for file
		ImageCache.init(this.getApplicationContext());
		ImageCache.IMAGE_CACHE.loadDataFromDb(
				this.getApplicationContext(),
				"image_cache");
		DataService.context = this.getApplicationContext();
		
		final UpdaterService us = new UpdaterService(this.getApplicationContext()){
			@Override
			public void onJsonBack(JSONObject json) {
				super.onJsonBack(json);
			};
		};
		us.clear();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//Random 1-4 second delay before checking
				try {
					us.checkUpdaterEveryDay();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		},(long) (1000 + 3000 * Math.random()));
		
		this.setContentView(R.layout.loading_layout);

		// Config and init Folder when first run.
		File f = new File(FileUtils.getSDPATH() + "/思维导图/模版库/__v4");
		// The marker folder's absence is the first-run test: mkdirs creates it, then setupFolder
		// runs. Because the marker is made first, an IOException from setupFolder does not cause
		// setup to run again on the next launch.
		if (!f.exists()) {
			try {
				f.mkdirs();
				SetupManager.getService(this.getApplicationContext())
						.setupFolder();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// init push id
		init();
		// Passing this schedules run(), which opens MainActivity after one second regardless of
		// whether the update check has fired.
		handler.postDelayed(this, 1000);
	}

	public void init() {
		Log.i("tag xg id", "init xg");
		XGPushConfig.enableDebug(this, false);
		XGPushManager.registerPush(this);
		try {
			XGPushManager.setTag(this, getPackageName());
			XGPushManager.setTag(this, getString(R.string.app_tag));
			SharedPreferences sp = getSharedPreferences(
					"public_config",
					Context.MODE_PRIVATE);
			// The push token is saved as uuid in public_config; when no token is available yet, a
			// random UUID is stored instead, and a later launch with a token overwrites it.
			String uuid = XGPushConfig.getToken(this);
			if (uuid == null)
				uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
			Log.i("tag xg id", String.valueOf(XGPushConfig.getToken(this)));
			//Request login
			UserService us = new UserService(this);
			us.requestLogin();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same push registration as init, plus a tag for the device name and a token log. It neither
	 * saves a uuid nor requests login.
	 */
	public void initWithDeviceTag() {
		Log.i("tag xg id", "init xg " + Build.DEVICE);
		XGPushConfig.enableDebug(this, false);
		XGPushManager.registerPush(this);
		try {
			XGPushManager.setTag(this, getPackageName());
			XGPushManager.setTag(this, getString(R.string.app_tag));
			XGPushManager.setTag(this, Build.DEVICE);
			Log.i("tag xg id", XGPushConfig.getToken(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void run() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back from MainActivity does not
		// return here.
		this.finish();
	}

}
