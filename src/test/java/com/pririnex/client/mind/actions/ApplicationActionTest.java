/*
 * Covers a linked app that is installed but cannot be launched. A package with no activities is
 * registered in Robolectric's package manager. ApplicationAction.doAction and
 * ApplicationService.startAction must then each start an ACTION_VIEW intent whose data ends with
 * packageName= followed by the package name.
 */
package com.pririnex.client.mind.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pririnex.client.lib.updater.ApplicationService;
import com.pririnex.client.mind.model.BasicNode;
import com.pririnex.client.mind.model.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationActionTest {

	@Test
	public void anInstalledAppWithoutLauncherOpensItsMarketPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String pkg = "com.example.service";
		// Only the package name and an empty ApplicationInfo are set, so the package counts as
		// installed but declares no launcher activity.
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(pi);
		Node node = new BasicNode();
		new ApplicationAction(node, null, "服务", pkg).doAction(app, node);
		// Pops the intent doAction started, so the second check below reads only what startAction
		// starts.
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().endsWith("packageName=" + pkg));

		// the linked-app list starts an app the same way
		new ApplicationService(app).startAction("服务", pkg, null, null);
		market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().endsWith("packageName=" + pkg));
	}
}
