/*
 * The member's nickname, profile image URL and linked accounts, with one AccountInfo per account.
 */
package com.melviren.palmplesdk.model.auth;

import java.util.List;

public class MyDetailInfo {
	private String nickName;
	private String profileImgUrl;
	private List<AccountInfo> accountInfo;

	public String getNickName() {
		return nickName;
	}

	public String getProfileImgUrl() {
		return profileImgUrl;
	}

	public List<AccountInfo> getAccountInfo() {
		return accountInfo;
	}
}
