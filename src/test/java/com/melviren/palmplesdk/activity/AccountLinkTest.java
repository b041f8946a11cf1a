/*
 * Robolectric tests for the SDK's profile, settings and web pages and for the account-link screen,
 * run against the stub server from SdkTestCase. Each test first seeds a member and stored login
 * info through login, which ends by running initialize. It then drives the screens with launch,
 * link and facebook, and checks results through confirmSuccess, assertFinishedOk and the
 * comma-joined account types from accounts. Type codes follow the register_type extras: 0 is shown
 * as Guest, 1 is Melviren, 2 is Facebook and 3 is Twitter.
 */
package com.melviren.palmplesdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.facebook.Session;
import com.melviren.palmplesdk.*;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.auth.*;
import com.melviren.palmplesdk.util.PreferUtil;

import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class AccountLinkTest extends SdkTestCase {
	/**
	 * Creates member "mina", gives it one account of the given type with password "pw", and stores
	 * the ticket from addAccount under that type. Setting the last login type lets initialize
	 * restore this member. Returns the member number.
	 */
	private long login(int type, String id) throws Exception {
		long no = server.addMember("mina");
		PreferUtil.setMyInfo(context(), type, new MyInfo(no, "mina", server.addAccount(no, type, id, "pw")));
		PreferUtil.setLatelyLoginType(context(), type);
		initialize();
		return no;
	}

	/**
	 * Lists account types in the order the detail info returns them, for example "Guest,Facebook"
	 * after a guest links Facebook.
	 */
	private String accounts() throws Exception {
		return MelvirenSdkInternal.getUserDetailInfoResult(context()).getMyDetailInfo().getAccountInfo().stream()
				.map(AccountInfo::getAccountType).collect(Collectors.joining(","));
	}

	private static String url(Activity a, String id) {
		return shadowOf((WebView) view(a, id)).getLastLoadedUrl();
	}

	private static CharSequence text(View v) {
		return ((TextView) v).getText();
	}

	/**
	 * Adds the PALMPLEUI scheme to the path and returns the next activity that game started.
	 */
	private Activity launch(String url) {
		sdk.launchUI("PALMPLEUI://" + url, game);
		return next(game);
	}

	private static Activity link(int type) {
		return Robolectric.buildActivity(AccountLinkInfoActivity.class, new Intent().putExtra("EXTRA:register_type", type)).setup().get();
	}

	private static void facebook(Activity link, String id) {
		click(link, "bt_link_facebook");
		// Answers the pending startActivityForResult with a Facebook login result for the given
		// user id, so the link screen continues as if sign-in succeeded.
		shadowOf(link).receiveResult(shadowOf(link).getNextStartedActivityForResult().intent, Activity.RESULT_OK, Session.loginResult(id, "Mina", null, "t"));
	}

	private static void confirmSuccess() throws Exception {
		// Linking finishes asynchronously, so this polls until the success dialog's message
		// appears.
		await(() -> "The account is linked.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive button posted to the main looper before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private static void assertFinishedOk(Activity a) {
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void launchUIOpensEachPageAndNothingWhenTheFetchFails() throws Exception {
		login(0, null);
		Activity profile = launch("profile/main");
		assertEquals("mina", text(view(profile, "tv_profile_nickname")));
		assertEquals("Guest", text(((ViewGroup) view(profile, "ll_profile_accounts")).getChildAt(0)));
		Activity setting = launch("profile/setting");
		// Index 0 of the array is never used. Buttons 1 to 3 must each open a link screen whose
		// register_type equals i.
		for (int i = 1; i < 4; i++) {
			click(setting, "bt_setting_" + new String[] {"", "melviren", "facebook", "twitter"}[i]);
			assertEquals(i, next(setting).getIntent().getIntExtra("EXTRA:register_type", 0));
		}
		assertEquals(Define.URL_FAQ, url(launch("web/faq"), "wv_profile"));
		// Without a session ticket the event page still loads, but the profile fetch below fails.
		MelvirenSdkInternal.mSessionTicket = null;
		assertEquals(Define.URL_EVENT, url(launch("web/event"), "wv_webview"));
		// A failed profile fetch starts no activity and shows a toast with code 10001.
		sdk.launchUI("PALMPLEUI://profile/main", game);
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("A network error occurred. (10001)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookLinkFromAGuestRefusesAHeldAccountThenShowsTheGames() throws Exception {
		// Member "kai" already holds Facebook id "kai", so mina's first link attempt must be
		// refused.
		server.addAccount(server.addMember("kai"), 2, "kai", "t");
		long no = login(0, null);
		server.addGame(no, "Alpha", null);
		server.addGame(no, "Beta", null);
		Activity link = link(2);
		facebook(link, "kai");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("This account already belongs to another member.", ShadowToast.getTextOfLatestToast());
		facebook(link, "mina");
		confirmSuccess();
		ViewGroup games = view(link, "ll_gameadd_games");
		await(() -> games.getChildCount() == 2);
		assertEquals("mina", text(view(link, "tv_gameadd_nickname")));
		assertEquals("Beta", text(((ViewGroup) games.getChildAt(1)).getChildAt(1)));
		assertEquals(2, PreferUtil.getLatelyLoginType(context()));
		assertNotNull(PreferUtil.getAutoLoginTicket(context(), 2));
		assertEquals("Guest,Facebook", accounts());
		// The back key does not close the game-list view. Only the confirm button finishes with
		// RESULT_OK.
		link.onBackPressed();
		assertFalse(link.isFinishing());
		click(link, "bt_gameadd_confirm");
		assertFinishedOk(link);
	}

	@Test
	public void melvirenAndTwitterLinksRegisterTheSignedInAccounts() throws Exception {
		// Logged in through Facebook (type 2), the member links Melviren (1) and then Twitter (3).
		login(2, "mina");
		Activity link = link(1);
		click(link, "bt_link_confirm");
		Intent intent = shadowOf(link).getNextStartedActivityForResult().intent;
		Activity join = Robolectric.buildActivity(MelvirenJoinActivity.class, intent).setup().get();
		type(join, "et_join_email", "mina@example.com");
		type(join, "et_join_password", "secret");
		click(join, "bt_join_confirm");
		await(join::isFinishing);
		// Hands the join screen's result back to the link screen as its activity result.
		shadowOf(link).receiveResult(intent, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
		assertFinishedOk(link);
		link = link(3);
		click(link, "bt_link_confirm");
		// The class check matches only a plain Dialog, not the progress or alert dialogs shown
		// before it.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class);
		WebView wv = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The request token is read from the authorize URL the WebView loaded and echoed in the
		// callback, with "mina" as the verifier.
		String token = shadowOf(wv).getLastLoadedUrl().split("oauth_token=")[1];
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "twitterapp://connect?oauth_verifier=mina&oauth_token=" + token);
		confirmSuccess();
		assertFinishedOk(link);
		assertEquals("Facebook,Melviren,Twitter", accounts());
	}
}
