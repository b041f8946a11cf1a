/*
 * Shows the activity_block_login layout, with its close button looked up by resource name at run
 * time, and finishes when that button is tapped; it sets no result for the activity that started
 * it.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melviren.palmplesdk.util.Logger;

public class BlockLoginActivity extends Activity {

	private static final String TAG = "BlockLoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_block_login", "layout", getPackageName()));

		findViewById(getResources().getIdentifier("bt_block_close", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
