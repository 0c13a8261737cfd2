/*
 * Adapts activities on devices whose Build.DISPLAY contains "Flyme". applyActivity splits the
 * action bar. setBackIcon turns on the up indicator with the given icon. Elsewhere both do
 * nothing.
 */
package com.pririnex.ui.theme;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * 魅族 Flyme 适配：操作栏的按钮放到底部 SmartBar，返回键用操作栏的返回图标
 */
public class FlymeHelper {

	public static boolean isFlyme() {
		// A null display string counts as not Flyme, so the contains call never sees null.
		return Build.DISPLAY != null && Build.DISPLAY.contains("Flyme");
	}

	public static void applyActivity(Activity activity) {
		if (isFlyme()) {
			activity.getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		}
	}

	public static void setBackIcon(ActionBar actionBar, Drawable backIcon) {
		if (isFlyme() && actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(backIcon);
		}
	}
}
