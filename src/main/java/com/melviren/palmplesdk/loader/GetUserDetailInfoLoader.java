/*
 * Asks SERVER_URL_GET_USER_DETAIL_INFO for the user's details with only BaseLoader's session
 * ticket and game id. MelvirenSdkInternal.getUserDetailInfoResult builds it with a null listener
 * and calls load directly.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.model.auth.GetUserDetailInfoResult;

public class GetUserDetailInfoLoader extends BaseLoader<GetUserDetailInfoResult> {
	public GetUserDetailInfoLoader(Context context, OnLoadListener<GetUserDetailInfoResult> listener, boolean showProgress) {
		super(context, Define.SERVER_URL_GET_USER_DETAIL_INFO, GetUserDetailInfoResult.class, listener, showProgress);
	}
}
