/*
 * Tests of sdk.initialize. They cover a plain start, a restored member, notice and update screens
 * that hold back the success callback until closed, and failures from missing storage, missing
 * network or a server refusal. screenBeforeCallback and closeGoesOn together check that the
 * callback arrives only after the screen is closed.
 */
package com.melviren.palmplesdk.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.melviren.palmplesdk.SdkTestCase;
import com.melviren.palmplesdk.activity.NoticeActivity;
import com.melviren.palmplesdk.activity.NoticeUrlActivity;
import com.melviren.palmplesdk.loader.BaseLoader;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.PreferUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class InitializeTest extends SdkTestCase {
	private static String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/**
	 * The generic return lets each caller assign the screen to its own activity type. calls must
	 * still be empty while the screen is shown.
	 */
	private <T extends Activity> T screenBeforeCallback() throws InterruptedException {
		sdk.initialize(game, calls);
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertTrue(calls.isEmpty());
		return next(game);
	}

	/**
	 * Closing the screen releases the held-back success callback.
	 */
	private void closeGoesOn(Activity screen) throws InterruptedException {
		click(screen, "bt_notice_close");
		assertEquals("success 0 OK", awaitCall());
	}

	@Test
	public void initializeOpensASessionAndStartsTheHeartbeatService() throws Exception {
		sdk.initialize(game, calls);
		assertEquals("success 0 OK", awaitCall());
		assertNotNull(MelvirenSdkInternal.mSessionTicket);
		// Initialize stores a billing key in the "melviren_sdk" preferences and a non-empty GCM
		// registration id.
		assertNotNull(context().getSharedPreferences("melviren_sdk", 0).getString("in_app_billing_key", null));
		assertFalse(PreferUtil.getGCMRegID(context()).isEmpty());
		Intent service = shadowOf(game).getNextStartedService();
		// The service intent's action is the package name, and it resolves to HeartbeatService.
		assertEquals(game.getPackageName(), service.getAction());
		assertEquals(HeartbeatService.class.getName(), context().getPackageManager().resolveService(service, 0).serviceInfo.name);
	}

	@Test
	public void returningUserComesBackLoggedIn() throws Exception {
		long member = server.addMember("mina");
		PreferUtil.setLatelyLoginType(context(), 0);
		PreferUtil.setMyInfo(context(), 0, new MyInfo(member, "mina", server.addAccount(member, 0, null, null)));
		initialize();
		assertEquals(member, MelvirenSdkInternal.mMemberNo);
		assertEquals("mina", MelvirenSdkInternal.mNickName);
	}

	@Test
	public void noticeShowsUntilClosed() throws Exception {
		// Notice type 1 without a URL opens NoticeActivity with title and message. With a URL it
		// opens NoticeUrlActivity, which loads that URL instead.
		server.setNotice(1, "Maintenance", "Back soon", null);
		NoticeActivity notice = screenBeforeCallback();
		assertEquals("Maintenance: Back soon", text(notice, "tv_notice_title") + ": " + text(notice, "tv_notice_message"));
		closeGoesOn(notice);
		server.setNotice(1, "News", "", "https://localhost:20443/news");
		NoticeUrlActivity page = screenBeforeCallback();
		assertEquals("News", text(page, "tv_notice_title"));
		assertEquals("https://localhost:20443/news", shadowOf((WebView) view(page, "wv_notice")).getLastLoadedUrl());
		closeGoesOn(page);
	}

	@Test
	public void eventNoticeMarksTheEventAndCallsBackAtOnce() throws Exception {
		// Type 2 sets the event flag and starts no screen.
		server.setNotice(2, "Event", "", null);
		initialize();
		assertTrue(MelvirenSdkInternal.m_isEvent);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void updateShowsItsVersionOpensTheStoreAndGoesOnWhenClosed() throws Exception {
		server.setUpdate(1, "com.game", "2.0", "market://details?id=com.game", null);
		// The update screen appears both with notice type 0 and with the event type 2.
		for (int notice : new int[] {0, 2}) {
			server.setNotice(notice, "Event", "", null);
			NoticeActivity update = screenBeforeCallback();
			assertEquals("Version 2.0 is out.", text(update, "tv_notice_message"));
			click(update, "bt_notice_update");
			assertEquals("market://details?id=com.game", shadowOf(update).getNextStartedActivity().getDataString());
			closeGoesOn(update);
		}
	}

	@Test
	public void withoutSdCardInitializeFails() {
		// With external storage removed the failure is immediate: the first call is read without
		// waiting.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		sdk.initialize(game, calls);
		assertEquals("No SD card is mounted.", ShadowToast.getTextOfLatestToast());
		assertEquals("fail -1 No SD card is mounted.", calls.get(0));
	}

	@Test
	public void withoutNetworkInitializeShowsTheNetworkNotice() {
		// With no active network, initialize opens a notice screen with the network message.
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		sdk.initialize(game, calls);
		NoticeActivity notice = next(game);
		assertEquals("A network error occurred.", text(notice, "tv_notice_message"));
	}

	@Test
	public void serverRefusalFailsWithItsCode() throws Exception {
		// Makes the stub server refuse initialize with this code, which then appears in the
		// failure text.
		server.initializeCode = 10001;
		sdk.initialize(game, calls);
		assertEquals("fail -1 A network error occurred. (10001)", awaitCall());
	}

	@Test
	public void replyOtherThanHttp200ReachesOnLoadFail() throws Exception {
		// A one-element array lets the listener write the code from inside the callback. 0 means
		// no failure yet.
		int[] failed = {0};
		LoadManager.startLoad(new BaseLoader<BaseResult>(context(), "https://localhost:20443/Nowhere", BaseResult.class, new OnLoadListener<BaseResult>() {
			public void onLoadSuccess(BaseResult result) {
			}

			public void onLoadFail(int errorCode, String message) {
				failed[0] = errorCode;
			}
		}, false));
		await(() -> failed[0] != 0);
		// An unknown path answers 404, and that HTTP status is passed as onLoadFail's errorCode.
		assertEquals(404, failed[0]);
	}
}
