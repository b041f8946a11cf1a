/*
 * Posts the initialize request. Constructing it also sets MelvirenSdkInternal.mLoginType to the
 * login type stored last, and that type's auto-login ticket is added to the request.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.model.auth.InitializeResult;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.util.PreferUtil;

public class InitializeLoader extends BaseLoader<InitializeResult> {
	public InitializeLoader(Context context, OnLoadListener<InitializeResult> listener, boolean showProgress) {
		super(context, Define.SERVER_URL_INITIALIZE, InitializeResult.class, listener, showProgress);
		// The ticket of the last login type brings a returning user back logged in.
		MelvirenSdkInternal.mLoginType = PreferUtil.getLatelyLoginType(context);
		// Must come after the assignment above, because the ticket is looked up under the type
		// just stored there.
		put("autoLoginTicket", PreferUtil.getAutoLoginTicket(context, MelvirenSdkInternal.mLoginType));
	}
}
