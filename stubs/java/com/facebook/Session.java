// Stand-in for the Facebook SDK 3.0 Session: the sign-in is an activity started for result whose result names the user.
package com.facebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.model.GraphUser;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_USER_NAME = "user_name";
	public static final String EXTRA_EMAIL = "email";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";

	private static Session activeSession;

	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private List<String> permissions = Collections.emptyList();
	private List<String> requestedPermissions;
	private StatusCallback callback;
	GraphUser user;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public Session(Context context, String applicationId) {
		this.applicationId = applicationId;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Intent loginResult(String id, String name, String email, String accessToken) {
		return new Intent().putExtra(EXTRA_USER_ID, id).putExtra(EXTRA_USER_NAME, name).putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_ACCESS_TOKEN, accessToken);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void openWithImportedAccessToken(String accessToken, Date expirationTime, Date lastRefreshTime, AccessTokenSource source, List<String> permissions, StatusCallback callback) {
		this.callback = callback;
		open(accessToken, permissions, null);
	}

	public void openForPublish(Activity activity, List<String> permissions, StatusCallback callback) {
		this.callback = callback;
		requestedPermissions = permissions;
		state = SessionState.OPENING;
		Intent login = new Intent(ACTION_LOGIN).putExtra("app_id", applicationId).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(login, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || state != SessionState.OPENING) return false;
		if (resultCode == Activity.RESULT_OK && data != null) {
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put("id", data.getStringExtra(EXTRA_USER_ID));
			properties.put("name", data.getStringExtra(EXTRA_USER_NAME));
			if (data.getStringExtra(EXTRA_EMAIL) != null) properties.put("email", data.getStringExtra(EXTRA_EMAIL));
			open(data.getStringExtra(EXTRA_ACCESS_TOKEN), requestedPermissions, new GraphUser(properties));
		} else {
			changeState(SessionState.CLOSED_LOGIN_FAILED, null);
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions = Collections.emptyList();
		user = null;
		changeState(SessionState.CLOSED, null);
	}

	private void open(String accessToken, List<String> permissions, GraphUser user) {
		if (accessToken == null) {
			changeState(SessionState.CLOSED_LOGIN_FAILED, new Exception("No access token"));
			return;
		}
		this.accessToken = accessToken;
		this.permissions = permissions;
		this.user = user;
		changeState(SessionState.OPENED, null);
	}

	private void changeState(SessionState newState, Exception exception) {
		state = newState;
		if (callback != null) callback.call(this, newState, exception);
	}
}
