/*
 * Notice carried by the initialization reply: an int code, a title, the message text and a URL.
 */
package com.melviren.palmplesdk.model.auth;

public class NoticeMessage {
	private int noticeCode;
	private String noticeTitle;
	private String noticeMessage;
	private String noticeUrl;

	public int getNoticeCode() {
		return noticeCode;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public String getNoticeMessage() {
		return noticeMessage;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}
}
