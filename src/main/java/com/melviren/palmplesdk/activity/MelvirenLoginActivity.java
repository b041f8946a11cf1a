/*
 * Logs in with email and password as login type 1. The request goes through LoginLoader and reuses
 * InputNickNameActivity.loginListener with the same type. A successful login saves the user under
 * type 1, notifies the login observers and closes with RESULT_OK; a non-zero return code keeps the
 * screen open with the server's message.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.LoginLoader;
import com.melviren.palmplesdk.util.Logger;

public class MelvirenLoginActivity extends Activity {

	private static final String TAG = "MelvirenLoginActivity";

	private EditText etEmail;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_melviren_login", "layout", getPackageName()));

		etEmail = (EditText) findViewById(getResources().getIdentifier("et_melviren_email", "id", getPackageName()));
		etPassword = (EditText) findViewById(getResources().getIdentifier("et_melviren_password", "id", getPackageName()));
		findViewById(getResources().getIdentifier("bt_melviren_login", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The 1 given to LoginLoader and the 1 given to loginListener must match, so the
				// saved info lands under the type that was used.
				LoadManager.startLoad(new LoginLoader(MelvirenLoginActivity.this, 1, etEmail.getText().toString(), etPassword.getText().toString(), true,
						InputNickNameActivity.loginListener(MelvirenLoginActivity.this, 1), true));
			}
		});
	}
}
