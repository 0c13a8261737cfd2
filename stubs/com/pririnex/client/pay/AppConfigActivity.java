// Stand-in for the billing library's config screen (not served): shows the page at extra "url".
package com.pririnex.client.pay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class AppConfigActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
