/*
 * Runs the home screen: a sliding-menu activity whose main pane is a FileFragment listing a fixed
 * folder under FileUtils.getSDPATH(), with a MenuFragment in the side menu. Tapping a directory
 * opens FileActivity and tapping a file opens DisplayActivity with the OpenProject action, and
 * both pass the absolute path as the "path" extra. Once per app version, a welcome dialog offers
 * the guide, which onGuidAction opens in PPTActivity. Menu items lead to the guide, sharing, the
 * purchase page, a dialog showing the device IP and a code fetched over HTTP, and an about dialog.
 */
package com.pririnex.client.mind.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.trinea.android.common.service.impl.ImageCache;

import com.pririnex.client.core.API;
import pririnex.io.FileUtils;
import com.pririnex.client.image.svg.Item;
import com.pririnex.client.mind.fragments.FileFragment;
import com.pririnex.client.mind.fragments.HelpFragment;
import com.pririnex.client.mind.fragments.MenuFragment;
import com.pririnex.client.mind.lib.R;
import com.pririnex.client.mobile.servers.Server;
import com.pririnex.client.pay.shop.u9a8cu8bc1u670du52a1;
import com.pririnex.client.system.ShareService;
import com.pririnex.ui.theme.FlymeHelper;
import com.slidingmenu.lib.app.CommonSlidingActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CommonSlidingActivity {
	MenuFragment menuFragment;
	FileFragment fileFragment;
	/**
	 * Created during construction on the main thread, so runnables posted to it from the API
	 * callback run where views may be changed.
	 */
	Handler handler = new Handler();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlymeHelper.applyActivity(this);
		setContentView(R.layout.fragment_layout);
		getSlidingMenu().setTouchModeAbove(0);
		// Item reads a static context; the application context is stored here, not the activity
		// itself.
		Item.context = this.getApplicationContext();
		// Directories and files take different routes, but the only value handed on is the
		// absolute path in the "path" extra.
		fileFragment = new FileFragment() {
			@Override
			public void onFileAction(File file, int position) {
				if (file.isDirectory()) {
					Intent intent = new Intent(MainActivity.this,
							FileActivity.class);
					intent.putExtra("path", file.getAbsolutePath());
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this,
							DisplayActivity.class);
					intent.setAction("com.pririnex.client.mind.OpenProject");
					intent.putExtra("path", file.getAbsolutePath());
					startActivity(intent);
				}
			}

			@Override
			public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
				super.onCreateOptionsMenu(menu, inflater);
			}
		};
		// The path is set again in onResume, so the listing is refreshed each time the activity
		// comes back to the front.
		fileFragment.setPath(FileUtils.getSDPATH() + "/思维导图/项目库/");

		// When the enable_pay integer resource is anything other than 1, the second menu frame
		// gets a HelpFragment; otherwise that frame keeps what the layout gives it.
		// commitAllowingStateLoss lets the commit run even after state was saved, and the change
		// is then lost on restore.
		if(getResources().getInteger(R.integer.enable_pay) != 1){
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, new HelpFragment())
				.commitAllowingStateLoss();
		}
		
		final android.content.SharedPreferences sp = this.getSharedPreferences(
				"config", MODE_PRIVATE);

		// The key carries app_version, so the dialog returns once after every version change; for
		// version 2.1 the key is welcome_2.1, which reads true until the negative button stores
		// false.
		final String key = "welcome_" + getString(R.string.app_version);
		boolean isWelcome = sp.getBoolean(key, true);
		if (isWelcome) {
			TextView tv = new TextView(this);
			tv.setPadding(36, 36, 36, 36);
			tv.setText(" \t\t 感谢你使用《极品思维导图》最新版本，已经为你准备好最新“使用指南”  \t\t ");
			new AlertDialog.Builder(this)
					.setTitle("新手入门")
					.setView(tv)
					.setPositiveButton("深入了解",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// This button opens the guide but leaves the flag true, so the
									// dialog shows again on the next launch.
									onGuidAction();
								}
							})
					.setNegativeButton("不再显示",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// commit() writes synchronously, before the guide activity
									// starts.
									sp.edit().putBoolean(key, false).commit();
									onGuidAction();
								}
							}).show();
		}

	}

	/**
	 * Shows the local IP in both text views of a dialog, then asks the play_service endpoint for a
	 * code and replaces the second view's text with the response's "code" field when it arrives;
	 * ManagerService starts without waiting for that reply.
	 */
	public void onLiveMe() {
		final String ip = Server.getLocalIpAddress();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View myLoginView = layoutInflater.inflate(R.layout.dialog_weixin_fragment, null);
		TextView view = (TextView) myLoginView.findViewById(R.id.textView1);
		view.setText(ip);
		final TextView codeView = (TextView) myLoginView.findViewById(R.id.textView2);
		codeView.setText(ip);
		new AlertDialog.Builder(this)
				.setTitle("修改节点")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(myLoginView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				}).show();
		API api = new API(this.getString(R.string.play_service)
				+ "/cgi-bin/phone/code/submit?ip="
				+ "http://localhost:8080/play.mindapp.example/cgi-bin/com.pririnex.client.mind/index.php") {
			@Override
			public void onUpdateData(final JSONObject data) throws JSONException {
				// The view update is posted through handler so the TextView changes on the main
				// thread, whatever thread delivers the response.
				handler.post(new Runnable(){
					public void run() {
						try {
							codeView.setText(data.getString("code"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}});
			}}
		;
		api.setZip(false);
		api.doRequest();
		Intent intent = new Intent(this,ManagerService.class);
		this.startService(intent);
	}

	/**
	 * A new MenuFragment replaces the menu frame on every resume, while fileFragment is only
	 * placed when not yet added, so the same instance and its state survive across resumes.
	 */
	protected void onResume() {
		fileFragment.setPath(FileUtils.getSDPATH() + "/思维导图/项目库/");
		menuFragment = new MenuFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (!fileFragment.isAdded())
			transaction.replace(R.id.fragment, fileFragment);
		transaction.replace(R.id.menu_frame, menuFragment)
				.commitAllowingStateLoss();
		super.onResume();
	}

	/**
	 * The image cache is stored under the name image_cache after the superclass finish call, each
	 * time this activity finishes.
	 */
	public void finish() {

		super.finish();
		ImageCache.IMAGE_CACHE.saveDataToDb(
				this.getApplicationContext(), "image_cache");
	}

	/**
	 * Handled items still fall through to the superclass, and its result is what gets returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.guid_action) {
			onGuidAction();
		} else if (item.getItemId() == R.id.about_share_action) {
			onSharedAction();
		} else if (item.getItemId() == R.id.about_help_action) {
			u9a8cu8bc1u670du52a1.getService(this).打开购买页面();
		} else if (item.getItemId() == R.id.live_action) {
			onLiveMe();
		}else if (item.getItemId() == R.id.about_me_action) {
			View view = getLayoutInflater().inflate(R.layout.aboutme, null);
			new AlertDialog.Builder(this)
					.setView(view)
					.setTitle("极品思维导图")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens a guide file stored in an example subfolder of the project folder, with the powerpoint
	 * extra set to true.
	 */
	private void onGuidAction() {
		Intent intent = new Intent(this, PPTActivity.class);
		intent.putExtra("path", FileUtils.getSDPATH() + "/思维导图/项目库/例子/1.《极品思维导图》使用指南.node");
		intent.putExtra("powerpoint", true);
		startActivity(intent);
	}

	/**
	 * Captures a screenshot through ShareService and shares it as an image stream with fixed text;
	 * if the capture throws IOException, nothing is shared and only the trace is printed.
	 */
	private void onSharedAction() {
		try {
			File file = ShareService.应用截图(this, "swdt", false);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					"＃极品思维导图#是一个专业的创作和管理思维导图的手机软件#应用分享# >>> http://app.mindapp.example/doc/6510b2dd4f25408582e072fb25b68e82.html");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(Intent.createChooser(shareIntent, "应用分享到"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Back never leaves this activity: it opens the side menu and moves the menu fragment to its
	 * bottom. menuFragment is assigned in onResume, which runs before any back press.
	 */
	@Override
	public void onBackPressed() {
		showMenu();
		menuFragment.goBottom();
	}
}
