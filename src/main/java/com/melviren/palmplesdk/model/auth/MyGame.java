/*
 * Name and icon URL of one game in the member's game list.
 */
package com.melviren.palmplesdk.model.auth;

public class MyGame {
	private String gameName;
	private String gameIconUrl;

	public String getGameName() {
		return gameName;
	}

	public String getGameIconUrl() {
		return gameIconUrl;
	}
}
