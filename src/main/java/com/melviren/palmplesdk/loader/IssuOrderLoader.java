/*
 * Builds the issue-order request for Define.SERVER_URL_ISSUE_ORDER, with IssueOrderResult as the
 * reply type.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.model.billing.IssueOrderResult;

public class IssuOrderLoader extends BaseLoader<IssueOrderResult> {
	public IssuOrderLoader(Context context, String marketItemID, String price, OnLoadListener<IssueOrderResult> listener, boolean showProgress) {
		super(context, Define.SERVER_URL_ISSUE_ORDER, IssueOrderResult.class, listener, showProgress);
		// The price is sent as the String the caller gives, with no parsing or checking here.
		put("marketItemID", marketItemID).put("price", price);
	}
}
