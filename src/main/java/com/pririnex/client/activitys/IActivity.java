package com.pririnex.client.activitys;

import android.content.Context;
import android.os.Bundle;

/**
 * <b>功能描述</b> :Activity接口 <br>
 */
public interface IActivity {

	/**
	 * Activity打开之前的操作(数据初始化,界面特征设置)
	 */
	public void onUIBefroe();

	/**
	 * UI设计
	 */
	public void onInitUI();

	/**
	 * Activity打开的信息梳理(UI基本完成，相应事件设置)
	 */
	public void onUIAfter();

	/**
	 * 功能设置
	 * 
	 * @param context
	 * @param bundle
	 */
	public void doBundle(Context context, Bundle bundle);
}
