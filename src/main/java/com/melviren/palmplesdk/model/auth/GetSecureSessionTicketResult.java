/*
 * Server reply that adds one secure session ticket to the common return code and message.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class GetSecureSessionTicketResult extends BaseResult {
	private String secureSessionTicket;

	public String getSecureSessionTicket() {
		return secureSessionTicket;
	}
}
