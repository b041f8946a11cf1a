/*
 * Builds the login request: credentials, the auto-login flag and the stored auto-login ticket,
 * with LoginResult as the reply type.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.model.auth.LoginResult;
import com.melviren.palmplesdk.util.PreferUtil;

public class LoginLoader extends BaseLoader<LoginResult> {
	public LoginLoader(Context context, int loginType, String memberId, String password, boolean autoLogin, OnLoadListener<LoginResult> listener, boolean showProgress) {
		super(context, Define.SERVER_URL_LOGIN, LoginResult.class, listener, showProgress);
		put("loginType", loginType).put("memberId", memberId).put("password", password).put("autoLogin", autoLogin);
		// The ticket comes from this loginType's slot in PreferUtil, or is null when none was ever
		// saved for that type.
		put("autoLoginTicket", PreferUtil.getAutoLoginTicket(context, loginType));
	}
}
