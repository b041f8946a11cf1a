/*
 * Member number, nickname, profile image URL and auto-login ticket; PreferUtil.setMyInfo stores
 * three of these per login type.
 */
package com.melviren.palmplesdk.model.auth;

public class MyInfo {
	private long memberNo;
	private String nickName;
	private String profileImgUrl;
	private String autoLoginTicket;

	/**
	 * The constructor sets no profile image, so getProfileImgUrl returns null on instances built
	 * here.
	 */
	public MyInfo(long memberNo, String nickName, String autoLoginTicket) {
		this.memberNo = memberNo;
		this.nickName = nickName;
		this.autoLoginTicket = autoLoginTicket;
	}

	public long getMemberNo() {
		return memberNo;
	}

	public String getNickName() {
		return nickName;
	}

	public String getProfileImgUrl() {
		return profileImgUrl;
	}

	public String getAutoLoginTicket() {
		return autoLoginTicket;
	}
}
