/*
 * Turns a mind-map node into a launcher for another Android app. The constructor writes the label
 * into the node and registers itself as the node's action, and renderLayout hides the action icon
 * and clears the background. doAction checks whether the package is installed: if so it starts the
 * app's launch intent, and otherwise it hands the package name to ApplicationService's market
 * page.
 */
package com.pririnex.client.mind.actions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;

import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.widgets.NodeLayout;
import com.pririnex.client.lib.updater.ApplicationService;

public class ApplicationAction extends BasicAction {
	String packageName;
	String name;
	String fileId;
	public ApplicationAction(){
		
	}
	
	@Override
	public void renderLayout(NodeLayout nodeLayout) {
		nodeLayout.setDrawStyle(false);
		super.renderLayout(nodeLayout);
		// This must come after super.renderLayout, which has just made the action icon visible and
		// clickable, so the node shows no icon.
		nodeLayout.findViewById(R.id.action).setVisibility(View.GONE);
		nodeLayout.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public ApplicationAction(Node node, String _id, String _text,
			String _packageName) {
		packageName = _packageName;
		name = _text;
		fileId = _id;
		node.setText(name);
		node.setAction(this);
	}
	
	/**
	 * Returns null when the package is not installed, because NameNotFoundException is caught
	 * here; doAction relies on that null to choose the market path.
	 */
	public PackageInfo checkIntsall(Context context, String packageName){
		PackageManager packageManager = null;
		PackageInfo packageInfo = null;
		packageManager = context.getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

	@Override
	public void doAction(Context context, Node node) {
		PackageInfo info = checkIntsall(context, packageName);
		if (info != null) {
			onStartApplication(context, packageName);
		} else {
			onGoToMarket(context, packageName);
		}
	}

	/**
	 * 去应用商店
	 */
	private void onGoToMarket(Context context, String packageNme) {
		new ApplicationService(context).onGoToMarket(packageNme);
	}

	/**
	 * 进入应用
	 */
	private void onStartApplication(Context context, String packageNme) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packageNme);
		// an app without a launcher activity cannot be started: its market page opens instead
		if (intent == null) {
			onGoToMarket(context, packageNme);
			return;
		}
		// NEW_TASK is required to start an activity from a context that is not an Activity, which
		// the caller may pass in.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
