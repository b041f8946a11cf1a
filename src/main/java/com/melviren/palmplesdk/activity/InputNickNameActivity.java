/*
 * Collects a nickname and posts a join request to SERVER_URL_JOIN, together with the join type and
 * account details that the starting intent carried as extras. The static loginListener turns a
 * LoginResult into the SDK's logged-in state. MelvirenLoginActivity shares it, so a join and an
 * email login end the same way: the user info is saved under the login type, the static fields of
 * MelvirenSdkInternal are set, the registered LoginObservers are notified, and the screen finishes
 * with RESULT_OK.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.api.notifier.LoginNotifier;
import com.melviren.palmplesdk.loader.BaseLoader;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.model.auth.LoginResult;
import com.melviren.palmplesdk.model.auth.LoginUserInfo;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.P;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PreferUtil;

public class InputNickNameActivity extends Activity {

	private static final String TAG = "InputNickNameActivity";

	private EditText etNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_input_nickname", "layout", getPackageName()));

		etNickName = (EditText) findViewById(getResources().getIdentifier("et_nickname", "id", getPackageName()));
		findViewById(getResources().getIdentifier("bt_nickname_confirm", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = getIntent();
				// Defaults to 0 when the extra is absent. The same value is sent as joinType and
				// is also the login type the result is stored under.
				int joinType = in.getIntExtra("EXTRA:join_type", 0);
				// The nickname is sent exactly as typed, with no check for an empty field.
				LoadManager.startLoad(new BaseLoader<LoginResult>(InputNickNameActivity.this, Define.SERVER_URL_JOIN, LoginResult.class, loginListener(InputNickNameActivity.this, joinType), true)
						.put("joinType", joinType)
						.put("memberId", in.getStringExtra("EXTRA:member_id"))
						.put("password", in.getStringExtra("EXTRA:password"))
						.put("email", in.getStringExtra("EXTRA:email"))
						.put("accountName", in.getStringExtra("EXTRA:account_name"))
						.put("profileUrl", in.getStringExtra("EXTRA:profile_url"))
						.put("nickName", etNickName.getText().toString()));
			}
		});
	}

	// Shared with MelvirenLoginActivity: code 0 logs the user in and closes the screen with RESULT_OK.
	static OnLoadListener<LoginResult> loginListener(final Activity activity, final int loginType) {
		return new OnLoadListener<LoginResult>() {
			@Override
			public void onLoadSuccess(LoginResult result) {
				// A non-zero code only shows the server's message and keeps the screen open, so
				// the user can try again.
				if (result.getReturnCode() != 0) {
					PAlert.showToast(activity, result.getReturnMessage());
					return;
				}
				MyInfo myInfo = result.getMyInfo();
				// The info is stored, then the static fields are set, and only then are observers
				// notified. An observer that reads MelvirenSdkInternal therefore already sees the
				// new member.
				PreferUtil.setMyInfo(activity, loginType, myInfo);
				MelvirenSdkInternal.mLoginType = loginType;
				MelvirenSdkInternal.mMemberNo = myInfo.getMemberNo();
				MelvirenSdkInternal.mNickName = myInfo.getNickName();
				MelvirenSdkInternal.mProfileImgUrl = myInfo.getProfileImgUrl();
				MelvirenSdkInternal.mSessionTicket = result.getSessionTicket();
				LoginNotifier.notifyLoginObservers(result.getReturnCode(), result.getReturnMessage(), new LoginUserInfo(MelvirenSdkInternal.mMemberNo, MelvirenSdkInternal.mNickName, MelvirenSdkInternal.mProfileImgUrl));
				activity.setResult(RESULT_OK);
				activity.finish();
			}

			@Override
			public void onLoadFail(int errorCode, String errorMessage) {
				Logger.e(TAG, "onLoadFail " + errorCode + " : " + errorMessage);
				// A load failure also leaves the screen open, with only a toast.
				PAlert.showToast(activity, P.getStringId(activity, "network_error"));
			}
		};
	}
}
