// Stand-in for the Facebook SDK 3.0 legacy Facebook class: signs in through a Session, answers in JSON text, fails offline.
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

public class Facebook {
	private final String applicationId;
	private Activity activity;
	private Session session;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String applicationId) {
		this.applicationId = applicationId;
	}

	public boolean isSessionValid() {
		return session != null && session.isOpened();
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		this.activity = activity;
		session = new Session(activity, applicationId);
		session.openForPublish(activity, Arrays.asList(permissions), new Session.StatusCallback() {
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					Bundle values = new Bundle();
					values.putString(Session.EXTRA_ACCESS_TOKEN, session.getAccessToken());
					listener.onComplete(values);
				} else if (exception != null) {
					listener.onError(new DialogError(exception.getMessage(), -1));
				} else {
					listener.onCancel();
				}
			}
		});
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (session != null) session.onActivityResult(activity, requestCode, resultCode, data);
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws FileNotFoundException, MalformedURLException, IOException {
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) throw new IOException("Network is unreachable");
		FacebookRequestError error = new Request(session, graphPath, parameters, HttpMethod.valueOf(httpMethod), null).executeAndWait().getError();
		if (error == null) return "{\"id\":\"" + UUID.randomUUID() + "\"}";
		return "{\"error\":{\"code\":" + error.getErrorCode() + ",\"message\":" + JSONObject.quote(error.getErrorMessage()) + "}}";
	}
}
