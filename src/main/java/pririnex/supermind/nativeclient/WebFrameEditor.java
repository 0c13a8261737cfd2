/*
 * Connects page scripts to an editor flow through one shared instance: activity is the host that
 * posts work and launches editors, and current is the latest caller of get. createEditor starts a
 * WebActivity with title, url and a submit flag, pages pass strings through valuesMap, and submit,
 * finish and close run script or finish activities. Work is posted to the host's decor view
 * because JavascriptInterface calls arrive off the UI thread.
 */
package pririnex.supermind.nativeclient;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import pririnex.supermind.activitys.WebActivity;

public class WebFrameEditor {

	public WebFrameEditor(Activity context) {
		activity = context;
	}

	Activity activity;
	Activity current;
	static WebFrameEditor editor;

	/**
	 * There is one shared instance. Its activity is set by the first call and replaced by the
	 * next caller once it is finishing or destroyed; current follows the latest call.
	 */
	public static WebFrameEditor get(Activity context) {
		if (editor == null)
			editor = new WebFrameEditor(context);
		else if (editor.activity.isFinishing() || editor.activity.isDestroyed())
			editor.activity = context;
		editor.current = context;
		return editor;
	}

	/**
	 * Filled by put and read by get directly, but cleared only through posted runnables, so a
	 * clear runs after earlier queued UI work.
	 */
	Map<String, String> valuesMap = new HashMap<String, String>();

	@JavascriptInterface
	public void put(String key, String value) {
		valuesMap.put(key, value);

	}

	@JavascriptInterface
	public String get(String key) {

		return valuesMap.get(key);
	}

	@JavascriptInterface
	public void submit() {
		// Runs submitData() in the latest caller's page; current must be a WebActivity or the cast
		// fails.
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				((WebActivity )current).getWebView().loadUrl(
						"javascript:submitData()");
			}
		});

	}

	@JavascriptInterface
	public void finish() {
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				((WebActivity )activity).getWebView().loadUrl(
						"javascript:frameEditor.finish()");
			}
		});

	}

	@JavascriptInterface
	public void close() {
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				// Finishes the latest caller, then drops all shared values.
				current.finish();
				valuesMap.clear();
			}
		});
	}
	@JavascriptInterface
	public void clear() {
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				valuesMap.clear();
			}
		});
	}

	@JavascriptInterface
	public void createEditor(final String title, final String url) {
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("submit", true);
				intent.putExtra("url", url);
				activity.startActivity(intent);
			}
		});
	}

}
