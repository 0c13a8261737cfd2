/*
 * Fetches the list of linked apps from the update service and opens, downloads or shows in the
 * store the apps it names. Requests go through the inherited sendRequest and reply handling, and
 * the last reply is cached in config under app_task_cache. When checkDay reports no fresh request
 * is due, that cached reply is replayed instead. Launching starts from startAction: if the package
 * is missing, a download dialog opens. The download runs on a worker thread, saves to
 * pririnex/temp.apk in external storage, reports progress to a Handler, and opens the system
 * installer when done.
 */
package com.pririnex.client.lib.updater;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import pririnex.io.FileUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationService extends BaseService {

	public ApplicationService(Context context) {
		super(context);
	}

	public void sendRequest(String server, String packageName, String tag) {

		// packageName and tag are put into the query as given, so they must already be safe for a
		// URL.
		String url = server + "/service/app/linked/tag?packageName=" + packageName + "&packageGroup="
				+ context.getString(R.string.package_group) + "&tag=" + tag;
		sendRequest(url);
	}

	public void sendRequest(String server, String packageName) {

		String url = server + "/service/app/linked/tag?packageName=" + packageName + "&packageGroup="
				+ context.getString(R.string.package_group);
		sendRequest(url);

	}

	public void requestApplication(String tag) throws PackageManager.NameNotFoundException, JSONException {
		Log.i("requestApplication", tag + "");
		if (checkDay()) {
			sendRequest(context.getString(R.string.update_service), context.getPackageName(), tag);
		} else {
			// The cache key has no tag in it, so tagged and untagged requests replay the same
			// stored reply.
			onJsonBack(new JSONObject(getConfig().getString(getRequestTag() + "_cache", null)));
		}
	}

	public void requestApplication() throws PackageManager.NameNotFoundException, JSONException {
		if (checkDay()) {
			sendRequest(context.getString(R.string.update_service), context.getPackageName());
		} else {
			String json = getConfig().getString(getRequestTag() + "_cache", null);
			// A missing cache or one shorter than 5 characters counts as empty; "{}" is only 2, so
			// a fresh request is sent.
			if (json != null && json.length() >= 5) {
				onJsonBack(new JSONObject(getConfig().getString(getRequestTag() + "_cache", null)));
			} else {
				sendRequest(context.getString(R.string.update_service), context.getPackageName());
			}
		}

	}

 

	@Override
	public String getRequestTag() {
		return "app_task";
	}

	/**
	 * Returns null when the package is not installed; the lookup exception is printed, not thrown.
	 */
	public PackageInfo checkIntsall(String packageName) {

		PackageInfo packageInfo = null;
		try {
			packageInfo = getContext().getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packageInfo;
	}

	public void onGoToDownloader(String packageName, String title, String memo) {
		String url = "https://app.appstore.example/user/app?packageName=" + packageName;
		startDownloader(url, title, memo);
	}

	public void startDownloader(final String url, String title, String memo) {
     

		// While FileUtils.downloading is true, only a toast is shown and no second download
		// starts. Cancel clears the flag. The background button only closes the dialog, and the
		// download keeps running.
		if (!FileUtils.downloading) {

			View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download, null);

			TextView titleView = (TextView) layout.findViewById(R.id.titleView);

			final TextView textView = (TextView) layout.findViewById(R.id.textView);
			TextView memoView = (TextView) layout.findViewById(R.id.memoView);
			titleView.setText(title);
			memoView.setText(memo);
			final Dialog dialog = new AlertDialog.Builder(getContext())
					.setView(layout)
					.setNegativeButton("取 消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							FileUtils.downloading = false;
						}
					})
					.setPositiveButton("后台下载", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).show();
			// The no-argument Handler binds to the calling thread's Looper, so startDownloader
			// must be called on a Looper thread such as the main thread.
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					// arg1 == -1 signals a finished download; otherwise arg1/arg2 is the progress
					if (msg.arg1 == -1) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory()
								+ "/pririnex/temp.apk"), "application/vnd.android.package-archive");
						getContext().startActivity(intent);
						dialog.dismiss();
						Toast.makeText(getContext(), "开始安装..", Toast.LENGTH_SHORT).show();

					} else {
						float current = msg.arg1;
						float max = msg.arg2;
						// With arg1 512 and arg2 2048, ratio is 0.25 and 25% is shown. A max of 0
						// gives a float Infinity or NaN rather than an exception.
						float ratio = current / max;
						int percents = new Float(100 * ratio).intValue();
						textView.setText("正在下载.. " + percents + "%");
					}
				};
			};

 
			download(url, handler);
		} else {
			Toast.makeText(getContext(), "正在下载中，请稍后..", Toast.LENGTH_SHORT).show();
		}
	}

	public void download(final String url, final Handler handler) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The pririnex directory is created before FileUtils.download writes temp.apk
					// into it.
					File file = new File(Environment.getExternalStorageDirectory() + "/pririnex/");
					if (!file.exists()) {
						file.mkdirs();
					}

					FileUtils.download(url, Environment.getExternalStorageDirectory() + "/pririnex/temp.apk", handler);
				} catch (IOException e) {
					// The failure toast is posted to the handler because Toast needs a Looper
					// thread, which this worker thread lacks.
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getContext(), "下载失败,请检查网络连接", Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void onGoToMarket(String packageName) {

		Uri uri = Uri.parse("http://app.appstore.example/user/app?packageName=" + packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK is required when the context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);

	}

	public void startApplication(String packageNme) {
		PackageManager packageManager = getContext().getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packageNme);
		// an app without a launcher activity cannot be started: its market page opens instead
		if (intent == null) {
			onGoToMarket(packageNme);
			return;
		}
		getContext().startActivity(intent);
	}

	/**
	 * packageName and name are required and getString throws JSONException if either is missing.
	 * action and params are optional, and params is passed on as the JSON object's string form.
	 */
	public boolean startAction(JSONObject httpData) throws JSONException {

		String pack = httpData.getString("packageName");
		String name = httpData.getString("name");
		String action = null;
		if (httpData.has("action")) {
			action = httpData.getString("action");
		}
		String params = null;
		if (httpData.has("params")) {
			params = httpData.getJSONObject("params").toString();
		}
		return startAction(name, pack, action, params);
	}

	/**
	 * Returns true only when an intent was started. It is false when the app is missing and the
	 * download dialog opens, or when the action has no handler and the latest version is
	 * downloaded. A package with no action goes to startApplication and counts as true even if
	 * that falls back to the market page.
	 */
	public boolean startAction(String name, String pack, String action, String params) throws JSONException {
		boolean hasAction = false;
		PackageInfo packInfo = checkIntsall(pack);
		if (packInfo == null) {
			onGoToDownloader(pack, name, null);
		} else {
			if (action != null) {
				try {
					Intent intent = new Intent(action);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("params", params);
					context.startActivity(intent);
					hasAction = true;
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getContext(), "当前版本太旧，开始下载最新版本", Toast.LENGTH_SHORT).show();
					String url = "https://app.appstore.example/user/app?packageName=" + pack;
					startDownloader(url, name, "正在下载最新版本");
				}

			} else {
				startApplication(pack);
				hasAction = true;
			}
		}
		return hasAction;
	}

	public boolean startAction(String name, String pack, Intent intent) throws JSONException {
		boolean hasAction = false;
		PackageInfo packInfo = checkIntsall(pack);
		if (packInfo == null) {
			onGoToDownloader(pack, name, null);
		} else {

			try {
				// setFlags replaces any flags the caller put on the intent, leaving only NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				hasAction = true;
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getContext(), "当前版本太旧，开始下载最新版本", Toast.LENGTH_SHORT).show();
				String url = "https://app.appstore.example/user/app?packageName=" + pack;
				startDownloader(url, name, "正在下载最新版本");
			}

		}
		return hasAction;
	}

}
