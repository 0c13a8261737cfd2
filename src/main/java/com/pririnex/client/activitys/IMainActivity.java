package com.pririnex.client.activitys;

import android.content.Context;

/**
 * <b>功能描述</b> :MainActivity接口<br>
 */
public interface IMainActivity extends IActivity {

	/**
	 * 消息分享
	 * 
	 * @param context
	 */
	public void onApplicationShare(Context context);

	/**
	 * 去应用市场
	 * 
	 * @param context
	 */
	public void onApplicationStore(Context context);

	/**
	 * 去评论
	 * 
	 * @param context
	 */
	public void onApplicationComment(Context context);

}
