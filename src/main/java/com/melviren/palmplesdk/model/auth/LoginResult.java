/*
 * Login reply: the new session ticket and the member's info, which includes the auto-login ticket.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class LoginResult extends BaseResult {
	private String sessionTicket;
	private MyInfo myInfo;

	public String getSessionTicket() {
		return sessionTicket;
	}

	public MyInfo getMyInfo() {
		return myInfo;
	}
}
