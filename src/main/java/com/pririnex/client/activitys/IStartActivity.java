package com.pririnex.client.activitys;

import android.content.Context;

/**
 * <b>功能描述</b> :用于Application启动，并初始化资源<br>
 */
public interface IStartActivity extends IActivity {
	static String APPLICATION = "APPLICATION_CONFIG";
	static String START_TIMES = "START_TIMES";
	static String FIRST_START_TIME = "FIRST_START_TIME";
	static String LAST_START_TIME = "LAST_START_TIME";
	static String UUID = "UUID";

	/**
	 * APPLICATION初始化资源
	 * 
	 * @param context
	 * @param startTimes
	 *            APPLICATION 启动次数
	 */
	public void onInitApplicationResource(Context context, int startTimes);

	/**
	 * 启动第一个Activity
	 * 
	 * @param context
	 */
	public void onStartMainActivity(Context context);

	/**
	 * 第一次初始化数据
	 * 
	 * @param context
	 */
	public void onFirstStart(Context context);
}
