/*
 * Opens or creates a mind-map file for a NodeFragment, depending on the intent action.
 * CreateProject creates the file at the "path" extra. OpenProject opens that file and shows the
 * fragment when it exists, or shows a toast and finishes when it does not. The manager comes from
 * the fragment and is kept so finish can close its file database.
 */
package com.pririnex.client.mind.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.Toast;

import com.pririnex.client.db.DataService;
import com.pririnex.client.image.svg.Item;
import com.pririnex.client.mind.fragments.NodeFragment;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mind.services.MindManager;
import com.pririnex.ui.theme.FlymeHelper;
import com.slidingmenu.lib.app.CommonSlidingActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class ReviewActivity extends CommonSlidingActivity {
	NodeFragment mif;
	MindManager mindManager;
	/**
	 * Returns the first non-loopback IPv4 address across all interfaces, in enumeration order, or
	 * null when none is found or enumeration throws SocketException.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FlymeHelper.applyActivity(this);
		super.onCreate(savedInstanceState);
		DataService.context = this.getApplicationContext();
		this.setSlidingActionBarEnabled(false);
		setContentView(R.layout.fragment_layout);
		getSlidingMenu().setTouchModeAbove(0);
		Item.context = this.getApplicationContext();
		mif = new NodeFragment() {
			
		};
		// Kept so finish closes the database of the same manager the fragment uses.
		mindManager = mif.getMindManager();
		String action = getIntent().getAction();
		String path = getIntent().getStringExtra("path");
		if("com.pririnex.client.mind.CreateProject".equals(action)){
			// Only creates the file; this branch does not put the fragment on screen.
			mif.getMindManager().createMindFile(new File(path));
		}else if ("com.pririnex.client.mind.OpenProject".equals(action)) {
			File file = new File(path);
			if(file.exists()){
				mif.getMindManager().openMindFile(file);
				getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment, mif)
					.commitAllowingStateLoss();
			}else{
				Toast.makeText(this.getApplicationContext(), "文件不存在", Toast.LENGTH_SHORT).show();
				// nothing was opened, so there is no file to close
				super.finish();
			}
		}
	}
	
	@Override
	public void finish() {
		// Closes the manager's file database before the activity itself finishes.
		mindManager.getFileDB().close();
		super.finish();
	}
}
