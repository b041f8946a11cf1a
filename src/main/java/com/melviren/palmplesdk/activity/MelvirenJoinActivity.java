/*
 * Registers an account from an email and password. The register type comes from
 * EXTRA:register_type, or 1 when it is absent, and the email is also passed in the two further
 * string slots of RegisterLoader. On return code 0 the screen finishes with RESULT_OK and an
 * EXTRA:from_guest flag. When the current login type is 0, the stored guest identity is first
 * moved under the register type. Codes 10124 and 10125 show one fixed notice, and other codes show
 * the server's message. A null result or a load failure shows a network error toast; in every case
 * but code 0 the screen stays open.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.loader.RegisterLoader;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.model.auth.RegisterResult;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.P;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PreferUtil;

public class MelvirenJoinActivity extends Activity {
	private final String TAG = "MelvirenJoinActivity";

	private Context mContext;
	private EditText etEmail;
	private EditText etPassword;
	private Button btConfirm;
	/**
	 * Overwritten in onCreate from the intent, where 1 is again the default.
	 */
	private int mRegisterType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_melviren_join", "layout", getPackageName()));
		mContext = this;
		mRegisterType = getIntent().getIntExtra("EXTRA:register_type", 1);

		etEmail = (EditText) findViewById(getResources().getIdentifier("et_join_email", "id", getPackageName()));
		etPassword = (EditText) findViewById(getResources().getIdentifier("et_join_password", "id", getPackageName()));
		btConfirm = (Button) findViewById(getResources().getIdentifier("bt_join_confirm", "id", getPackageName()));
		btConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = etEmail.getText().toString();
				Logger.d(TAG, "register type : " + mRegisterType + ", email : " + email);
				LoadManager.startLoad(new RegisterLoader(mContext, mRegisterType, email, etPassword.getText().toString(), email, email, onRegisterLoadListener, true));
			}
		});
	}

	private OnLoadListener<RegisterResult> onRegisterLoadListener = new OnLoadListener<RegisterResult>() {
		@Override
		public void onLoadSuccess(RegisterResult registerResult) {
			if (registerResult == null) {
				// A null result goes through the same path as a network failure.
				onLoadFail(-1, null);
				return;
			}
			int returnCode = registerResult.getReturnCode();
			if (returnCode == 0) {
				// As AccountLinkInfoActivity's register dialog: a guest's login moves to the register type.
				if (MelvirenSdkInternal.mLoginType == 0) {
					registerResult.setFromGuest(true);
					PreferUtil.setLoginFirst(getApplicationContext(), mRegisterType);
					// Captured before the guest slot is overwritten: the auto-login ticket is read
					// under type 0, which mLoginType still holds at this point.
					MyInfo guestInfo = new MyInfo(MelvirenSdkInternal.mMemberNo, MelvirenSdkInternal.mNickName,
							PreferUtil.getAutoLoginTicket(getApplicationContext(), MelvirenSdkInternal.mLoginType));
					// Empties the guest slot with member number -1 and null strings, the same -1
					// that clearMemory uses for no member.
					PreferUtil.setMyInfo(mContext, 0, new MyInfo(-1L, null, null));
					PreferUtil.setMyInfo(getApplicationContext(), mRegisterType, guestInfo);
					// Switched last, so the two reads above still see the guest type.
					MelvirenSdkInternal.mLoginType = mRegisterType;
				}
				setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA:from_guest", registerResult.getFromGuest()));
				finish();
			} else if (returnCode == 10124 || returnCode == 10125) {
				PAlert.showToast(mContext, P.getStringId(mContext, "already_user_notice"));
			} else {
				PAlert.showToast(mContext, registerResult.getReturnMessage());
			}
		}

		@Override
		public void onLoadFail(int errorCode, String errorMsg) {
			PAlert.showToast(mContext, P.getStringId(mContext, "network_error"));
		}
	};
}
