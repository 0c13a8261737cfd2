/*
 * Sliding-menu base activity that runs the same creation hooks as ContentActivity. It leaves
 * doBundle and onApplicationComment empty for subclasses, and shares or opens this app's market
 * page by package name.
 */
package com.pririnex.client.activitys;

import android.content.Context;
import android.content.Intent;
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
		// Extras are null when the activity was launched without any, and the empty doBundle here
		// simply ignores them.
		doBundle(getApplicationContext(), getIntent().getExtras());
	}

	@Override
	public void doBundle(Context context, Bundle bundle) {

	}

	@Override
	public void onApplicationShare(Context context) {
		// shares the link to the app's market page, which onApplicationStore opens
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "http://app.appstore.example/user/app?packageName=" + getPackageName());
		// FLAG_ACTIVITY_NEW_TASK is needed because callers may pass the application context, which
		// cannot start an activity outside a task.
		context.startActivity(Intent.createChooser(intent, "应用分享到").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void onApplicationStore(Context context) {
		new ApplicationService(context).onGoToMarket(getPackageName());
	}

	@Override
	public void onApplicationComment(Context context) {

	}
}
