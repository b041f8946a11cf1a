/*
 * Builds the registration request from the caller's type, member ID, password, email and account
 * name, with RegisterResult as the reply type.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.model.auth.RegisterResult;

public class RegisterLoader extends BaseLoader<RegisterResult> {
	public RegisterLoader(Context context, int registerType, String memberId, String password, String email, String accountName, OnLoadListener<RegisterResult> listener, boolean showProgress) {
		// Unlike LoginLoader, this adds no stored ticket; only the caller's values are put.
		super(context, Define.SERVER_URL_REGISTER, RegisterResult.class, listener, showProgress);
		put("registerType", registerType).put("memberId", memberId).put("password", password);
		put("email", email).put("accountName", accountName);
	}
}
