/*
 * Tests of Facebook and Twitter sign-in from the login pop-up. The user is first unknown and
 * joins, then signs in again. facebook delivers a Facebook login result. twitterPage and approve
 * drive the Twitter OAuth WebView dialog. join accepts the create-account prompt, enters a
 * nickname and returns the extras passed to the nickname screen for checking.
 */
package com.melviren.palmplesdk.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.Session;
import com.melviren.palmplesdk.SdkTestCase;
import com.melviren.palmplesdk.activity.InputNickNameActivity;
import com.melviren.palmplesdk.activity.LoginPopUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import stubserver.PlatformServer;

public class SnsLoginTest extends SdkTestCase {
	private static LoginPopUpActivity popUp() {
		return Robolectric.buildActivity(LoginPopUpActivity.class).setup().get();
	}

	private static LoginPopUpActivity facebook() {
		LoginPopUpActivity p = popUp();
		click(p, "bt_loginpopup_facebook");
		// The display name includes "%" so the prompt and extras must carry it unchanged.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, Session.loginResult("fb1", "Mina 100%", null, "fbtoken"));
		return p;
	}

	private static WebView twitterPage(LoginPopUpActivity p) throws Exception {
		// Keeps the previous dialog so the wait below detects the new OAuth dialog.
		Dialog old = getLatestDialog();
		click(p, "bt_loginpopup_twitter");
		await(() -> getLatestDialog() != old);
		return (WebView) ((ViewGroup) getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void approve(WebView wv, String user) {
		// Echoes the request token from the loaded authorize URL and uses the user name as the
		// verifier.
		String rt = Uri.parse(shadowOf(wv).getLastLoadedUrl()).getQueryParameter("oauth_token");
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "twitterapp://connect?oauth_token=" + rt + "&oauth_verifier=" + user);
	}

	private static LoginPopUpActivity twitter(String user) throws Exception {
		LoginPopUpActivity p = popUp();
		approve(twitterPage(p), user);
		return p;
	}

	/**
	 * Returns join type and five string extras joined by spaces. A null extra becomes "null" and
	 * an empty one leaves two adjacent spaces.
	 */
	private String join(LoginPopUpActivity p, String name, String nick) throws Exception {
		await(() -> !(getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(name + " has no account yet. Create one?", shadowOf(getLatestAlertDialog()).getMessage().toString());
		getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's posted work start the nickname screen before it is read.
		ShadowLooper.idleMainLooper();
		IntentForResult r = shadowOf(p).getNextStartedActivityForResult();
		InputNickNameActivity input = Robolectric.buildActivity(InputNickNameActivity.class, r.intent).setup().get();
		type(input, "et_nickname", nick);
		click(input, "bt_nickname_confirm");
		assertEquals("login 0 1000 " + nick, awaitCall());
		String extras = "" + r.intent.getIntExtra("EXTRA:join_type", -1);
		for (String key : new String[] {"member_id", "password", "email", "account_name", "profile_url"}) {
			extras += " " + r.intent.getStringExtra("EXTRA:" + key);
		}
		return extras;
	}

	@Test
	public void facebookNewUserJoinsThenSignsIn() throws Exception {
		initialize();
		// The email extra is empty here, which gives the double space after "fbtoken".
		assertEquals("2 fb1 fbtoken  Mina 100% http://graph.facebook.com/fb1/picture?width=300", join(facebook(), "Mina 100%", "mina"));
		facebook();
		assertEquals("login 0 1000 mina", awaitCall());
	}

	@Test
	public void twitterNewUserJoinsThenSignsIn() throws Exception {
		initialize();
		String extras = join(twitter("tom"), "tom", "tommy");
		// Twitter extras: a numeric member id, a password of two word tokens joined by "||", and a
		// null email.
		assertTrue(extras, extras.matches("3 \\d+ \\w+\\|\\|\\w+ null tom https://localhost:20443/img/tom.png"));
		twitter("tom");
		assertEquals("login 0 1000 tommy", awaitCall());
	}

	@Test
	public void twitterOAuthFailureShowsItsText() throws Exception {
		WebView page = twitterPage(popUp());
		// The approval goes to a freshly started stub server, and the toast that follows must
		// begin with 401.
		server.stop();
		server = PlatformServer.start();
		approve(page, "tom");
		await(() -> getTextOfLatestToast() != null);
		assertTrue(getTextOfLatestToast(), getTextOfLatestToast().startsWith("401"));
	}
}
