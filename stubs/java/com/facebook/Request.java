// Stand-in for the Facebook SDK 3.0 Request: "me" answers the signed-in user; a feed post needs publish_stream.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {
	private static FacebookRequestError nextPostError;

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted(response.user, response);
			}
		});
	}

	public static synchronized void failNextPost(int code, String message) {
		nextPostError = new FacebookRequestError(code, message);
	}

	public Response executeAndWait() {
		if (session == null || !session.isOpened()) return new Response(new FacebookRequestError(190, "Session is not open"), null);
		if (httpMethod == HttpMethod.GET && "me".equals(graphPath)) return new Response(null, session.user);
		if (httpMethod == HttpMethod.POST && graphPath.endsWith("/feed")) return new Response(postError(), null);
		return new Response(new FacebookRequestError(100, "Unsupported request " + httpMethod + " " + graphPath), null);
	}

	private FacebookRequestError postError() {
		synchronized (Request.class) {
			FacebookRequestError error = nextPostError;
			nextPostError = null;
			if (error != null) return error;
		}
		return session.getPermissions().contains("publish_stream") ? null : new FacebookRequestError(200, "(#200) Permissions error");
	}
}
