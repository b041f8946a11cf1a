/*
 * A Button that opens a new Facebook Session for publishing each time it is clicked, using the
 * configured application ID and permissions. Once the session is open, it fetches the signed-in
 * user and passes it to the registered callback. The hosting Activity must forward its activity
 * results through onActivityResult_2, or the open never completes. An opened session is kept in a
 * field and is also made the Facebook SDK's active session. Set the application ID, permissions
 * and callback before the first click.
 */
package com.melviren.palmplesdk.sns.facebook;

import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.melviren.palmplesdk.util.Logger;

public class FacebookButton extends Button {
	private static final String TAG = "FacebookButton";

	private String applicationId;
	private List<String> publishPermissions = Collections.emptyList();
	private UserInfoChangedCallback userInfoChangedCallback;
	private Session session;

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	public FacebookButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Empty text falls back to a string resource named "facebook", which the host app must
		// define, because otherwise the lookup yields 0.
		if (getText().length() == 0) {
			setText(context.getResources().getIdentifier("facebook", "string", context.getPackageName()));
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openSession();
			}
		});
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setPublishPermissions(List<String> permissions) {
		publishPermissions = permissions;
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	public String getAccessTokenString() {
		// Null until a click has created a session, and again after clearSession.
		return session == null ? null : session.getAccessToken();
	}

	public void clearSession() {
		// Closes both this button's session and the static active one, since a session opened here
		// is also made active; the two may be the same object.
		if (session != null) session.closeAndClearTokenInformation();
		if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
		session = null;
	}

	public void onActivityResult_2(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "onActivityResult_2() resultCode : " + resultCode);
		// With no session yet, because nothing has been clicked, the result is dropped.
		if (session != null) session.onActivityResult((Activity) getContext(), requestCode, resultCode, data);
	}

	private void openSession() {
		Logger.d(TAG, "openSession()");
		// Each click builds a new Session and replaces the field; getContext() must be an Activity
		// for the casts here and in onActivityResult_2.
		session = new Session(getContext(), applicationId);
		session.openForPublish((Activity) getContext(), publishPermissions, statusCallback);
	}

	private final Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Logger.d(TAG, "session state : " + state);
			// Opening, closed and failed states all stop here; only an opened session goes on to
			// the user request.
			if (!session.isOpened()) return;
			Session.setActiveSession(session);
			new RequestAsyncTask(Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					// On error the callback still runs, with whatever user the response gave,
					// which may be null.
					if (response.getError() != null) Logger.e(TAG, "me : " + response.getError().getErrorMessage());
					if (userInfoChangedCallback != null) userInfoChangedCallback.onUserInfoFetched(user);
				}
			})).execute();
		}
	};
}
