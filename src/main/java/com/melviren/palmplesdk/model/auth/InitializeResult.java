/*
 * Initialization reply: a session ticket, an in-app billing key, the member's info, and a notice
 * message and an update message, alongside the common return code and message.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class InitializeResult extends BaseResult {
	private String sessionTicket;
	private String inAppBillingKey;
	private MyInfo myInfo;
	private NoticeMessage noticeMessage;
	private UpdateMessage updateMessage;

	public String getSessionTicket() {
		return sessionTicket;
	}

	public String getInAppBillingKey() {
		return inAppBillingKey;
	}

	public MyInfo getMyInfo() {
		return myInfo;
	}

	public NoticeMessage getNoticeMessage() {
		return noticeMessage;
	}

	public UpdateMessage getUpdateMessage() {
		return updateMessage;
	}
}
