// Stand-in for the Facebook SDK 3.0 Response.
package com.facebook;

import com.facebook.model.GraphUser;

public class Response {
	private final FacebookRequestError error;
	final GraphUser user;

	Response(FacebookRequestError error, GraphUser user) {
		this.error = error;
		this.user = user;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
