/*
 * Launch activity that, after the UI hooks, reads a launch counter from the private APPLICATION
 * preferences and lets the subclass load resources with it. On the first launch it also stores a
 * random UUID and the first-start time, then saves the incremented counter and last-start time.
 */
package com.pririnex.client.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import java.util.Date;

/**
 * <b>功能描述</b> :用于Application启动，并初始化资源 <br>
 */
public abstract class StartActivity extends Activity implements IStartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onUIBefroe();
		super.onCreate(savedInstanceState);
		onInitUI();
		onUIAfter();
		// 获取启动信息
		SharedPreferences sp = getSharedPreferences(APPLICATION,
				Context.MODE_PRIVATE);

		// A missing counter reads as 0, which marks the first launch; a stored 3 is passed as 3
		// and saved back as 4.
		int startTimes = sp.getInt(START_TIMES, 0);
		onInitApplicationResource(getApplicationContext(), startTimes);

		Date date = new Date();

		Editor editor = sp.edit();
		// 第一次启动时执行操作
		if (startTimes == 0) {
			editor.putString(UUID,
					java.util.UUID.randomUUID().toString());
			onFirstStart(getApplicationContext());
			editor.putLong(FIRST_START_TIME, date.getTime());
		}
		editor.putInt(START_TIMES, startTimes + 1).putLong(LAST_START_TIME,
				date.getTime()).commit();
		doBundle(getApplicationContext(), getIntent().getExtras());
	}

}
