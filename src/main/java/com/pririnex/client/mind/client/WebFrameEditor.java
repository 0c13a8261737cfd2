/*
 * Holds one shared key/value store that script in WebActivity pages reads and writes, and lets
 * that script open a new editor page, trigger submit or finish in a page, or close the newest
 * page. get(Activity) keeps a single static instance and records the latest activity as current.
 * Each script-facing method posts its work to the UI thread through the decor view of the activity
 * the instance was created with.
 */
package com.pririnex.client.mind.client;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jpdaotu.manager.activitys.WebActivity;

import java.util.HashMap;
import java.util.Map;

import pririnex.supermind.manager.libs.FileConfig;

public class WebFrameEditor{
	static WebFrameEditor editor;
	Activity activity;
	Map<String, String> valuesMap = new HashMap<String, String>();
	public WebFrameEditor(Activity activity) {
		this.activity = activity;
	}
	
	public static WebFrameEditor get(Activity activity){
		// The instance and its map are kept while its first activity is alive. A new one is made
		// only when none exists or that activity is finishing.
		if(editor == null || editor.activity.isFinishing()){
			editor = new WebFrameEditor(activity);
		}
		// Set on every call, so submit and close act on the newest activity, while finish and
		// createEditor use the creating one.
		editor.current = activity;
		return editor;
	}
	Activity current;

	@JavascriptInterface
	public void put(String key, String value){
		valuesMap.put(key, value);
	}
	
	@JavascriptInterface
	public String get(String key){
		return valuesMap.get(key);
	}
	
	
	@JavascriptInterface
	public void submit(){
		// Methods marked JavascriptInterface run off the UI thread, so the WebView call is posted
		// to it.
		activity.getWindow().getDecorView().post(new Runnable() {
			
			@Override
			public void run() {
				WebActivity web=(WebActivity) current;
				web.getWebView().loadUrl("javascript:submitData()");
			}
		});
	}
	@JavascriptInterface
	public void finish(){
		activity.getWindow().getDecorView().post(new Runnable() {
			
			@Override
			public void run() {
				WebActivity web=(WebActivity) activity;
				web.getWebView().loadUrl("javascript:frameEditor.finish()");
			}
		});
	}

	@JavascriptInterface
	public void close(){
		activity.getWindow().getDecorView().post(new Runnable() {
			
			@Override
			public void run() {
				current.finish();
				valuesMap.clear();
			}
		});
	}
	@JavascriptInterface
	public void clear(){
		activity.getWindow().getDecorView().post(new Runnable() {
			
			@Override
			public void run() {
				valuesMap.clear();
			}
		});
	}
	
	@JavascriptInterface
	public void createEditor(final String title,final String url){
		activity.getWindow().getDecorView().post(new Runnable() {
			
			@Override
			public void run() {
			
				Intent it = new Intent(activity, WebActivity.class);
				it.putExtra("title", title);
				it.putExtra("submit", true);
				it.putExtra("url", "file://"+FileConfig.getVersionFile().getParent()+"/"+url);
				activity.startActivity(it);
			}
		});
		
	}
}
