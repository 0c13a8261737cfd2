package com.pririnex.client.activitys;

/**
 * <b>功能描述</b> :ProjectActivity接口<br>
 */
public interface IProjectActivity extends IMainActivity {

}
