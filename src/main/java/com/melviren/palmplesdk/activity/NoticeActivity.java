/*
 * Shows one of three notices chosen by EXTRA:notice_type. Type 0 fills the title and message from
 * extras. Type 2 shows an update prompt whose button opens EXTRA:update_url. Any other value shows
 * a network error text. getLayoutName and showNotice are package-visible hooks that
 * NoticeUrlActivity overrides. Closing, by the button or the back key, reports code 0 through
 * MelvirenSdk.sendInitializeCallback unless the type is 4.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melviren.palmplesdk.api.MelvirenSdk;
import com.melviren.palmplesdk.util.Logger;

public class NoticeActivity extends Activity {

	private static final String TAG = "NoticeActivity";

	// 0 notice, 2 update, 4 no network
	private int mNoticeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNoticeType = getIntent().getIntExtra("EXTRA:notice_type", 0);
		Logger.i(TAG, "onCreate() noticeType = " + mNoticeType);
		setContentView(getIdentifier(getLayoutName(), "layout"));

		findViewById(getIdentifier("bt_notice_close", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		showNotice((TextView) findViewById(getIdentifier("tv_notice_title", "id")));
	}

	String getLayoutName() {
		return "activity_notice";
	}

	void showNotice(TextView title) {
		TextView message = (TextView) findViewById(getIdentifier("tv_notice_message", "id"));
		// Any type other than 0 and 2, including 4 and unknown values, falls to the last branch.
		if (mNoticeType == 0) {
			title.setText(getIntent().getStringExtra("EXTRA:notice_title"));
			message.setText(getIntent().getStringExtra("EXTRA:notice_message"));
		} else if (mNoticeType == 2) {
			title.setText(getIdentifier("update_title", "string"));
			// getString formats the version extra into update_message's placeholder.
			message.setText(getString(getIdentifier("update_message", "string"), getIntent().getStringExtra("EXTRA:update_version")));
			View update = findViewById(getIdentifier("bt_notice_update", "id"));
			update.setVisibility(View.VISIBLE);
			update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("EXTRA:update_url"))));
				}
			});
		} else {
			title.setText(getIdentifier("notification", "string"));
			message.setText(getIdentifier("network_error", "string"));
		}
	}

	int getIdentifier(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	// Closing a notice or declining an update goes on with initialize.
	void close() {
		if (mNoticeType != 4) MelvirenSdk.getInstance().sendInitializeCallback(0);
		finish();
	}

	@Override
	public void onBackPressed() {
		close();
	}
}
