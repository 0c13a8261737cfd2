/*
 * Shows an update prompt from the intent extras and downloads an APK to external storage on a
 * background thread. The download starts when the extras ask for it or when the update button is
 * pressed. Progress comes back through a Handler, and the package installer is launched when the
 * download is done. doBundle fills the title, text and url; download replaces the prompt layout
 * with the progress layout.
 */
package com.pririnex.client.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnex.client.application.R;
import pririnex.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * <b>功能描述</b> :下载更新<br>
 */
public class UpdaterActivity extends Activity {
	TextView content;
	Button nextUpdate;
	Button update;
	ProgressBar progress;

	/**
	 * Download address taken from the extras; read by both the update button and the automatic
	 * download path.
	 */
	String url;
	/**
	 * Time of the previous back press, 0 until the first one.
	 */
	long backTime;

	@Override
	public void onBackPressed() {
		// Back exits only when pressed twice within 5000 ms: a press at t=0 is recorded, and a
		// second at t=3000 exits.
		if (backTime != 0
				&& (new Date().getTime() - backTime) < (1000 * 5)) {
			super.onBackPressed();
			Toast.makeText(UpdaterActivity.this,
					R.string.version_download_exit, Toast.LENGTH_SHORT)
					.show();
		} else {
			backTime = new Date().getTime();
		}
	}

	public void doBundle(Bundle bundle) {
		url = bundle.getString("url");

		setTitle(bundle.getString("title"));
		content.setText(bundle.getString("text"));

		// An action extra of "download" skips the prompt and starts downloading at once.
		if (bundle.containsKey("action")
				&& "download".equals(bundle.getString("action"))) {
			download(url);
		}
	}

	public void download(final String url) {
		setContentView(R.layout.updater_progress);

		LinearLayout downloadPanel = (LinearLayout) findViewById(R.id.downloadPanel);
		progress = (ProgressBar) findViewById(R.id.progressBar1);
		final TextView label = (TextView) findViewById(R.id.label);

		label.setText("0%");

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// arg1 == -1 表示下载完成
				if (msg.arg1 == -1) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 安装下载的apk
					intent.setDataAndType((Uri.parse("file://"
							+ Environment.getExternalStorageDirectory()
							+ "/pririnex/temp.apk")),
							"application/vnd.android.package-archive");
					startActivity(intent);
					finish();
					Toast.makeText(UpdaterActivity.this,
							R.string.version_install, Toast.LENGTH_SHORT)
							.show();
				} else {
					progress.setMax(msg.arg2);
					progress.setProgress(msg.arg1);
					// Percent is arg1 over arg2 in float, then truncated: arg1 50 and arg2 200
					// give 0.25, shown as 25%.
					float current = msg.arg1;
					float max = msg.arg2;
					float ratio = (current / max);
					int percents = new Float(ratio * 100).intValue();
					label.setText(percents + "%");

				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(Environment
							.getExternalStorageDirectory() + "/pririnex/");
					// Creates the pririnex folder so the download target path exists.
					if (!file.exists()) {
						file.mkdirs();
					}
					FileUtils
							.download(
									url,
									Environment.getExternalStorageDirectory()
											+ "/pririnex/temp.apk", handler);
				} catch (IOException e) {
					// The failure toast and finish go through handler.post so they run on the main
					// thread the Handler was created on.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UpdaterActivity.this,
									R.string.version_fail, Toast.LENGTH_SHORT)
									.show();
							finish();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updater_layout);
		setTitle(R.string.version_update);

		content = (TextView) findViewById(R.id.textView2);
		update = (Button) findViewById(R.id.button1);
		nextUpdate = (Button) findViewById(R.id.button2);

		nextUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTitle(R.string.version_update);
				download(url);

			}
		});
		// Runs last because it writes into content, which must be found first.
		doBundle(getIntent().getExtras());
	}
}
