/*
 * Asks SERVER_URL_GET_SECURE_SESSION_TICKET for a secure ticket, sending nothing beyond
 * BaseLoader's parameters, so the request carries whatever session ticket the last login stored.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.model.auth.GetSecureSessionTicketResult;

public class GetSecureSessionTicketLoader extends BaseLoader<GetSecureSessionTicketResult> {
	public GetSecureSessionTicketLoader(Context context, OnLoadListener<GetSecureSessionTicketResult> listener, boolean showProgress) {
		super(context, Define.SERVER_URL_GET_SECURE_SESSION_TICKET, GetSecureSessionTicketResult.class, listener, showProgress);
	}
}
