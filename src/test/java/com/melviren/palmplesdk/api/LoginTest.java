/*
 * Tests of sdk.login and welcomeLogin. Cases cover nobody logged in (the pop-up opens), a member
 * already in memory (a callback and an order-confirm service) and each pop-up route: new or
 * returning guest, Melviren e-mail, blocked, unknown and banned. Helpers set up state, wait for
 * started screens, submit forms, and return a screen's result to the pop-up.
 */
package com.melviren.palmplesdk.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.SdkTestCase;
import com.melviren.palmplesdk.activity.*;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.util.PreferUtil;

import org.junit.Test;
import org.robolectric.shadows.*;

public class LoginTest extends SdkTestCase {
	/**
	 * Nobody is logged in after a plain initialize, so login opens the pop-up.
	 */
	private Activity popUp() throws Exception {
		initialize();
		sdk.login(game);
		return next(game);
	}

	/**
	 * Sets the static session fields directly: member 7, nickname "mina", login type 1.
	 */
	private void loggedIn() throws Exception {
		initialize();
		MelvirenSdkInternal.mMemberNo = 7;
		MelvirenSdkInternal.mNickName = "mina";
		MelvirenSdkInternal.mLoginType = 1;
	}

	/**
	 * Stores guest info for member 1 with the given ticket, which the guest button then uses.
	 */
	private void guest(String ticket) {
		PreferUtil.setMyInfo(context(), 0, new MyInfo(1, "mina", ticket));
	}

	/**
	 * Waits for a started activity, checks its class and consumes the intent.
	 */
	private Intent opened(Activity from, Class<?> screen) throws Exception {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void submit(Activity screen, String field, String text, String button) throws Exception {
		type(screen, field, text);
		click(screen, button);
		// Waits until the screen finishes or any toast appears, whichever the server's answer
		// causes.
		await(() -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
	}

	private void closesBoth(Activity popUp, Activity screen) {
		// Passes the screen's result code back to the pop-up, which must then finish with
		// RESULT_OK.
		shadowOf(popUp).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
		assertTrue(popUp.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(popUp).getResultCode());
	}

	@Test
	public void withNobodyLoggedInClearsMemoryAndOpensPopUp() throws Exception {
		initialize();
		MelvirenSdkInternal.mNickName = "old";
		sdk.login(game);
		opened(game, LoginPopUpActivity.class);
		// Login clears the nickname left in memory before opening the pop-up.
		assertNull(MelvirenSdkInternal.mNickName);
	}

	@Test
	public void withMemberNotifiesAndAsksForOrderConfirm() throws Exception {
		loggedIn();
		sdk.login(game);
		assertEquals("login 0 7 mina", awaitCall());
		assertNull(shadowOf(game).getNextStartedActivity());
		ShadowApplication app = shadowOf(game.getApplication());
		// The first queued service intent is skipped. The second must carry the order-confirm
		// flag.
		app.getNextStartedService();
		Intent confirm = app.getNextStartedService();
		assertEquals(game.getPackageName(), confirm.getPackage());
		assertTrue(confirm.getBooleanExtra("EXTRA:service_order_confirm", false));
	}

	@Test
	public void withMemberAfterEventNoticeOpensEventPage() throws Exception {
		// After an event notice, login opens the event page instead of only calling back.
		server.setNotice(2, "t", "m", null);
		loggedIn();
		sdk.login(game);
		assertEquals(Define.URL_EVENT, opened(game, WebViewActivity.class).getStringExtra("EXTRA:webview_url"));
	}

	@Test
	public void newGuestJoinsWithNicknameAfterEmptyOneFails() throws Exception {
		Activity popUp = popUp();
		click(popUp, "tv_loginpopup_guest");
		Activity nick = next(popUp);
		assertEquals(0, nick.getIntent().getIntExtra("EXTRA:join_type", -1));
		submit(nick, "et_nickname", "", "bt_nickname_confirm");
		// An empty nickname gives toast "error 10130" and leaves the screen open.
		assertEquals("error 10130", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		submit(nick, "et_nickname", "mina", "bt_nickname_confirm");
		assertEquals("login 0 1000 mina", awaitCall());
		assertTrue(PreferUtil.existGuestInfo(context()));
		closesBoth(popUp, nick);
	}

	@Test
	public void returningGuestLogsInWithStoredTicket() throws Exception {
		guest(server.addAccount(server.addMember("mina"), 0, null, null));
		Activity popUp = popUp();
		click(popUp, "tv_loginpopup_guest");
		assertEquals("login 0 1000 mina", awaitCall());
		assertNull(shadowOf(popUp).getNextStartedActivity());
		assertTrue(popUp.isFinishing());
	}

	@Test
	public void melvirenLoginFailsOnWrongPasswordThenLogsIn() throws Exception {
		server.addAccount(server.addMember("mina"), 1, "mina@mail", "pw");
		Activity popUp = popUp();
		click(popUp, "bt_loginpopup_melviren");
		Activity login = next(popUp);
		type(login, "et_melviren_email", "mina@mail");
		submit(login, "et_melviren_password", "bad", "bt_melviren_login");
		assertEquals("error 10102", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		submit(login, "et_melviren_password", "pw", "bt_melviren_login");
		assertEquals("login 0 1000 mina", awaitCall());
		closesBoth(popUp, login);
	}

	@Test
	public void popUpHandlesBlockedUnknownAndBannedCodes() throws Exception {
		// The stored ticket "unknown" is not on the server. Three taps cover blocked (block
		// screen), not found (dialog, then nickname input) and banned ("login -1", toast, pop-up
		// finishes).
		guest("unknown");
		Activity popUp = popUp();
		server.blocked = true;
		click(popUp, "tv_loginpopup_guest");
		opened(popUp, BlockLoginActivity.class);
		server.blocked = false;
		click(popUp, "tv_loginpopup_guest");
		// Waits until the progress dialog is replaced by the answer's alert dialog.
		await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		opened(popUp, InputNickNameActivity.class);
		server.banned = true;
		click(popUp, "tv_loginpopup_guest");
		assertEquals("login -1", awaitCall());
		assertEquals("This account is banned.", ShadowToast.getTextOfLatestToast());
		assertTrue(popUp.isFinishing());
	}

	@Test
	public void welcomeGreetsAndStoresLoginButKeepsFirstType() throws Exception {
		loggedIn();
		sdk.welcomeLogin(game);
		assertEquals("Welcome, mina!", ShadowToast.getTextOfLatestToast());
		// The second welcome stores type 2 as the latest login, while the first login type stays
		// 1.
		MelvirenSdkInternal.mLoginType = 2;
		sdk.welcomeLogin(game);
		assertEquals(2, PreferUtil.getLatelyLoginType(context()));
		assertEquals("mina", PreferUtil.getLatelyNickName(context()));
		assertEquals(1, PreferUtil.getLoginFirst(context()));
	}
}
