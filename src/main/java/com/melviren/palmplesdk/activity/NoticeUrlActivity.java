/*
 * Keeps NoticeActivity's flow and close handling but swaps in the activity_notice_url layout.
 * Whatever the notice type, it shows the title extra and loads EXTRA:notice_url in a WebView.
 */
package com.melviren.palmplesdk.activity;

import android.webkit.WebView;
import android.widget.TextView;

public class NoticeUrlActivity extends NoticeActivity {

	@Override
	String getLayoutName() {
		return "activity_notice_url";
	}

	@Override
	void showNotice(TextView title) {
		title.setText(getIntent().getStringExtra("EXTRA:notice_title"));
		((WebView) findViewById(getIdentifier("wv_notice", "id"))).loadUrl(getIntent().getStringExtra("EXTRA:notice_url"));
	}
}
