/*
 * Registration reply with a fromGuest flag that, unlike the parsed fields, can be set afterwards.
 */
package com.melviren.palmplesdk.model.auth;

import com.melviren.palmplesdk.model.BaseResult;

public class RegisterResult extends BaseResult {
	private boolean fromGuest;

	public void setFromGuest(boolean fromGuest) {
		this.fromGuest = fromGuest;
	}

	public boolean getFromGuest() {
		return fromGuest;
	}
}
