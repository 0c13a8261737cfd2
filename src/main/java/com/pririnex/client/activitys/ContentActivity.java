/*
 * Runs the IActivity hooks in a fixed order on creation: onUIBefroe before the framework's
 * onCreate, then onInitUI, onUIAfter, and doBundle with the intent extras.
 */
package com.pririnex.client.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * <b>功能描述</b> :用于显示Application内容 <br>
 */
public abstract class ContentActivity extends FragmentActivity implements
		IContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onUIBefroe();
		super.onCreate(savedInstanceState);
		onInitUI();
		onUIAfter();
		doBundle(getApplicationContext(), getIntent().getExtras());
	}

}
