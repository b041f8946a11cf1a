/*
 * Issue-order reply whose context object holds the new order ID.
 */
package com.melviren.palmplesdk.model.billing;

import com.melviren.palmplesdk.model.BaseResult;

public class IssueOrderResult extends BaseResult {
	private IssueOrderResultContext context;

	public IssueOrderResultContext getContext() {
		return context;
	}
}
