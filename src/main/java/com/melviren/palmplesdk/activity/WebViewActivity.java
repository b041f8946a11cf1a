/*
 * Opens the URL from EXTRA:webview_url in the activity_webview layout's WebView and finishes when
 * the close button is tapped.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melviren.palmplesdk.util.Logger;

public class WebViewActivity extends Activity {

	private static final String TAG = "WebViewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra leaves url null; it is logged and passed to loadUrl unchanged.
		String url = getIntent().getStringExtra("EXTRA:webview_url");
		Logger.i(TAG, "onCreate() url = " + url);
		setContentView(getResources().getIdentifier("activity_webview", "layout", getPackageName()));

		WebView webView = (WebView) findViewById(getResources().getIdentifier("wv_webview", "id", getPackageName()));
		// Links stay in this WebView instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		findViewById(getResources().getIdentifier("bt_webview_close", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
