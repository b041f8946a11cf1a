/*
 * Runs the OAuth sign-in in three steps. authorize() gets a request token on a worker thread.
 * showDialog() shows the authorization page on the main thread. fetchAccessToken() then trades the
 * verifier for an access token on another worker thread. The token, secret, user ID, screen name
 * and profile image URL are written to the "twitter_session" preferences, which the getters read
 * back. Each outcome reaches the listener on the main thread through mHandler: onComplete with the
 * screen name, or onError with the exception message.
 */
package com.melviren.palmplesdk.sns.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melviren.palmplesdk.util.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in over twitter4j: request token, a WebView dialog on the authorization page until
 * the callback URL, access token and user; the result is kept in SharedPreferences.
 */
public class TwitterApp {
	private static final String TAG = "TwitterApp";
	private static final String CALLBACK_URL = "twitterapp://connect";
	private static final String PREFS = "twitter_session";

	private final Context mContext;
	private final Twitter mTwitter;
	private final SharedPreferences mPrefs;
	/**
	 * Bound to the main looper, so the dialog and listener calls run on the UI thread whichever
	 * thread posts them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Read only when a result is posted, so a listener set after authorize() still receives it; if
	 * it is null, outcomes are only logged.
	 */
	private TwDialogListener mListener;

	public interface TwDialogListener {
		void onComplete(String value);
		void onError(String value);
	}

	public TwitterApp(Context context, String consumerKey, String consumerSecret) {
		mContext = context;
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		mTwitter = new TwitterFactory().getInstance();
		mTwitter.setOAuthConsumer(consumerKey, consumerSecret);
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		// True once fetchAccessToken has stored a token, until resetAccessToken clears the file.
		return mPrefs.getString("access_token", null) != null;
	}

	public AccessToken getAccessToken() {
		return hasAccessToken() ? new AccessToken(mPrefs.getString("access_token", null), mPrefs.getString("access_token_secret", null)) : null;
	}

	public String getUserId() {
		return mPrefs.getString("user_id", null);
	}

	public String getUsername() {
		// Returns an empty string, not null, when no user is stored, unlike the other getters.
		return mPrefs.getString("screen_name", "");
	}

	public String getProfileImageURL() {
		return mPrefs.getString("profile_image_url", null);
	}

	public void resetAccessToken() {
		// Clears every key in this preferences file and drops the in-memory token, so the next
		// authorize starts from nothing.
		mPrefs.edit().clear().commit();
		mTwitter.setOAuthAccessToken(null);
	}

	public void authorize() {
		new Thread(() -> {
			try {
				// twitter4j refuses a request token while it still holds an access token.
				mTwitter.setOAuthAccessToken(null);
				// This is a network call, which is why authorize runs it on its own thread.
				RequestToken requestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
				// The Dialog and WebView must be created on the main thread, so the token is
				// handed over through mHandler.
				mHandler.post(() -> showDialog(requestToken));
			} catch (Exception e) {
				fail(e);
			}
		}).start();
	}

	private void showDialog(final RequestToken requestToken) {
		// mContext must be able to host a window, such as an Activity, for this dialog to show.
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(mContext);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other URL, such as the sign-in pages themselves, loads normally in the
				// WebView.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				dialog.dismiss();
				// The verifier is null when the callback URL has no oauth_verifier parameter.
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// The exchange and verifyCredentials are network calls, so they leave the main
				// thread; returning true stops the WebView from loading the callback URL.
				new Thread(() -> fetchAccessToken(requestToken, verifier)).start();
				return true;
			}
		});
		dialog.setContentView(webView);
		webView.loadUrl(requestToken.getAuthorizationURL());
		dialog.show();
	}

	private void fetchAccessToken(RequestToken requestToken, String verifier) {
		try {
			AccessToken accessToken = mTwitter.getOAuthAccessToken(requestToken, verifier);
			User user = mTwitter.verifyCredentials();
			// commit() writes synchronously on this worker thread, so the getters already see the
			// new values when onComplete runs.
			mPrefs.edit()
					.putString("access_token", accessToken.getToken())
					.putString("access_token_secret", accessToken.getTokenSecret())
					.putString("user_id", String.valueOf(user.getId()))
					.putString("screen_name", user.getScreenName())
					.putString("profile_image_url", user.getProfileImageURL())
					.commit();
			Logger.d(TAG, "authorized : " + user.getScreenName());
			mHandler.post(() -> {
				if (mListener != null) {
					mListener.onComplete(user.getScreenName());
				}
			});
		} catch (Exception e) {
			fail(e);
		}
	}

	/**
	 * Logs even when no listener is set; the message passed on may be null.
	 */
	private void fail(Exception e) {
		Logger.e(TAG, "twitter error : " + e.getMessage());
		mHandler.post(() -> {
			if (mListener != null) {
				mListener.onError(e.getMessage());
			}
		});
	}
}
