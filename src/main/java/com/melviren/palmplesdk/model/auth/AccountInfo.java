/*
 * Type and ticket of one account linked to the member, as listed by MyDetailInfo.
 */
package com.melviren.palmplesdk.model.auth;

public class AccountInfo {
	/** "Guest", "Melviren", "Facebook" or "Twitter" */
	private String accountType;
	private String accountTicket;

	public String getAccountType() {
		return accountType;
	}

	public String getAccountTicket() {
		return accountTicket;
	}
}
