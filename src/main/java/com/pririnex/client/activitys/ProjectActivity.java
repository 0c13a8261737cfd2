package com.pririnex.client.activitys;

import android.content.Context;
import android.os.Bundle;

import com.pririnex.client.lib.updater.ApplicationService;
import com.slidingmenu.lib.app.CommonSlidingActivity;

/**
 * <b>功能描述</b> :用于显示目的Activity，用于SlidingMenu控制<br>
 */
public abstract class ProjectActivity extends CommonSlidingActivity implements
		IMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onUIBefroe();
		super.onCreate(savedInstanceState);
		onInitUI();
		onUIAfter();
		doBundle(getApplicationContext(), getIntent().getExtras());
	}

	@Override
	public void doBundle(Context context, Bundle bundle) {

	}

	@Override
	public void onApplicationShare(Context context) {
		new ApplicationService(context).onGoToMarket(getPackageName());
	}

	@Override
	public void onApplicationStore(Context context) {

	}

	@Override
	public void onApplicationComment(Context context) {

	}
}
