/*
 * Shows one of three panels chosen by EXTRA:profile_display. The profile panel shows the nickname
 * and one text row per linked account type. The settings panel has three buttons that each open
 * AccountLinkInfoActivity with a register type. The web panel is a WebView loading
 * EXTRA:webview_url. The profile data comes from the two static fields; while they are null, the
 * nickname and account list stay empty. A missing or unknown display value shows no panel, only
 * the close button.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.palmplesdk.model.auth.AccountInfo;
import com.melviren.palmplesdk.model.auth.MyDetailInfo;
import com.melviren.palmplesdk.util.Logger;

import java.util.List;

public class ProfilePageActivity extends Activity {
	private final String TAG = "ProfilePageActivity";

	// Filled by MelvirenSdk.getUserInfo before this screen starts.
	public static MyDetailInfo myDetailInfo = null;
	/**
	 * Only the profile panel reads these, and this class never resets them.
	 */
	public static List<AccountInfo> accountInfoList = null;

	/**
	 * The index plus one is the register type: melviren gives 1, facebook 2 and twitter 3.
	 * Reordering the array changes which type each button sends.
	 */
	private static final String[] SETTING_BUTTONS = { "bt_setting_melviren", "bt_setting_facebook", "bt_setting_twitter" };

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_profile_page", "layout", getPackageName()));
		mContext = this;

		String display = getIntent().getStringExtra("EXTRA:profile_display");
		Logger.d(TAG, "onCreate() display : " + display);

		findViewByName("bt_profile_close").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Calling equals on the constant means a null extra matches no branch instead of throwing.
		if ("EXTRA:profile_display_profile".equals(display)) {
			findViewByName("ll_profile").setVisibility(View.VISIBLE);
			if (myDetailInfo != null) {
				((TextView) findViewByName("tv_profile_nickname")).setText(myDetailInfo.getNickName());
			}
			LinearLayout llAccounts = (LinearLayout) findViewByName("ll_profile_accounts");
			if (accountInfoList != null) {
				for (AccountInfo accountInfo : accountInfoList) {
					// Rows are appended each time onCreate runs, one per entry, in list order.
					TextView tvAccount = new TextView(mContext);
					tvAccount.setText(accountInfo.getAccountType());
					llAccounts.addView(tvAccount);
				}
			}
		} else if ("EXTRA:profile_display_setting".equals(display)) {
			findViewByName("ll_setting").setVisibility(View.VISIBLE);
			for (int i = 0; i < SETTING_BUTTONS.length; i++) {
				final int registerType = i + 1;
				findViewByName(SETTING_BUTTONS[i]).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, AccountLinkInfoActivity.class).putExtra("EXTRA:register_type", registerType));
					}
				});
			}
		} else if ("EXTRA:profile_display_web".equals(display)) {
			WebView wvProfile = (WebView) findViewByName("wv_profile");
			wvProfile.setVisibility(View.VISIBLE);
			wvProfile.loadUrl(getIntent().getStringExtra("EXTRA:webview_url"));
		}
	}

	private View findViewByName(String name) {
		return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
	}
}
