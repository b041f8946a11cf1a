/*
 * Value holder set once through its constructor: member number, nickname and profile image URL.
 * This is the shape that LoginObserver.onLogin receives.
 */
package com.melviren.palmplesdk.model.auth;

public class LoginUserInfo {
	private long memberNo;
	private String nickName;
	private String profileImgUrl;

	public LoginUserInfo(long memberNo, String nickName, String profileImgUrl) {
		this.memberNo = memberNo;
		this.nickName = nickName;
		this.profileImgUrl = profileImgUrl;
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
}
