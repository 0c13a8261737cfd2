package com.pririnex.client.activitys;

/**
 * <b>功能描述</b> :ContentActivity接口<br>
 */
public interface IContentActivity extends IActivity {

}
