/*
 * Reply that pairs the member's detail info with the list of the member's games, alongside the
 * common code and message.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

import java.util.List;

public class GetUserDetailInfoResult extends BaseResult {
	private MyDetailInfo myDetailInfo;
	private List<MyGame> myGameList;

	public MyDetailInfo getMyDetailInfo() {
		return myDetailInfo;
	}

	public List<MyGame> getMyGameList() {
		return myGameList;
	}
}
