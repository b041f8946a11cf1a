/*
 * Tests of the billing and session calls made as a guest member who is logged in before every
 * test. Results arrive as strings in calls, read with awaitCall, in the form "kind code detail".
 * Service intents captured from game are replayed into a HeartbeatService built by run, to check
 * heartbeats, stopping and order confirmation.
 */
package com.melviren.palmplesdk.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBilling;
import com.facebook.Settings;
import com.melviren.palmplesdk.SdkTestCase;
import com.melviren.palmplesdk.activity.GooglePalyIAPActivity;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.PreferUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends SdkTestCase {
	/**
	 * Member number of the guest created in logIn, expected in the MyCard extras.
	 */
	private long member;

	@Before
	public void logIn() throws Exception {
		member = server.addMember("mina");
		PreferUtil.setLatelyLoginType(context(), 0);
		PreferUtil.setMyInfo(context(), 0, new MyInfo(member, "mina", server.addAccount(member, 0, null, null)));
		initialize();
	}

	/**
	 * Drains every queued started-service intent and returns the last one, or null if none was
	 * queued.
	 */
	private Intent lastService() {
		Intent intent, last = null;
		while ((intent = shadowOf(game).getNextStartedService()) != null) last = intent;
		return last;
	}

	private static HeartbeatService run(Intent intent) {
		// Builds the service with that intent and delivers one start command with flags 0 and
		// startId 1.
		return Robolectric.buildService(HeartbeatService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void secureSessionTicketComesForThisSessionOnly() throws Exception {
		sdk.getSecureSessionTicket(game, calls);
		// The ticket in the callback is 32 word characters.
		assertTrue(awaitCall().matches("success 0 \\w{32}"));
		// The server does not know this ticket, so the call fails with code 10001.
		MelvirenSdkInternal.mSessionTicket = "unknown";
		sdk.getSecureSessionTicket(game, calls);
		assertEquals("fail -1 A network error occurred. (10001)", awaitCall());
	}

	@Test
	public void itemInfoComesFromTheCatalogue() throws Exception {
		sdk.getItemInfo(game, "gem_100", calls);
		// Catalogue fields come back comma-joined after the code 0. An unknown item fails with
		// 20001.
		assertEquals("item 0 0.99,100,consumable,DM,gem_100,market.gem_100,1", awaitCall());
		sdk.getItemInfo(game, "gem_999", calls);
		assertEquals("fail -1 A network error occurred. (20001)", awaitCall());
	}

	@Test
	public void issueOrderGivesANewOrderForAKnownItemAndPrice() throws Exception {
		sdk.getIssuOrder("market.gem_100", "0.99", calls);
		String call = awaitCall();
		assertEquals("success 0 " + server.lastOrderId(), call);
		// The same product at a price that does not match is refused with 20002.
		sdk.getIssuOrder("market.gem_100", "4.99", calls);
		assertEquals("fail -1 A network error occurred. (20002)", awaitCall());
	}

	@Test
	public void myCardPurchaseOpensMyCardWithTheMember() {
		sdk.purchase(game, "MyCard");
		Activity myCard = next(game);
		assertEquals("DM " + member + " server_1", String.join(" ", myCard.getIntent().getStringExtra("product"),
				myCard.getIntent().getStringExtra("userid"), myCard.getIntent().getStringExtra("facextra")));
		// The MyCard screen is never finished here, so its result code stays RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(myCard).getResultCode());
	}

	@Test
	public void unpaidPlayPurchaseIsCanceledAndNotConfirmed() throws Exception {
		sdk.purchase(game, "gem_100");
		GooglePalyIAPActivity iap = next(game);
		await(iap::isFinishing);
		assertEquals("The purchase was canceled.", ShadowToast.getTextOfLatestToast());
		assertFalse(server.isConfirmed(server.lastOrderId()));
	}

	@Test
	public void paidPlayPurchaseIsConfirmedAndNoLongerPending() throws Exception {
		// The paid flag is static, so finally resets it and later tests keep the unpaid default.
		PlayBilling.setPaid(true);
		try {
			sdk.purchase(game, "gem_100");
			GooglePalyIAPActivity iap = next(game);
			await(iap::isFinishing);
		} finally {
			PlayBilling.setPaid(false);
		}
		assertTrue(server.isConfirmed(server.lastOrderId()));
		assertNull(PreferUtil.getPendingOrder(context()));
	}

	@Test
	public void resumeRunsHeartbeatsAndPauseOrSuspendStopsThem() throws Exception {
		sdk.resume(game);
		assertTrue(Settings.isInstallPublished(context(), "fb-app-1"));
		HeartbeatService service = run(lastService());
		// Advances simulated time by one minute, after which the server must have recorded two
		// heartbeats for this session.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		await(() -> server.heartbeats(MelvirenSdkInternal.mSessionTicket) == 2);
		assertEquals(2, server.heartbeats(MelvirenSdkInternal.mSessionTicket));
		sdk.pause(game);
		// The intent queued by pause is delivered to the running service as startId 2, and it must
		// stop itself.
		service.onStartCommand(lastService(), 0, 2);
		assertTrue(shadowOf(service).isStoppedBySelf());
		sdk.suspend(game);
		// The intent queued by suspend stops a freshly built service too.
		assertTrue(shadowOf(run(lastService())).isStoppedBySelf());
	}

	@Test
	public void orderConfirmRequestMakesTheServiceConfirmThePendingOrder() throws Exception {
		sdk.getIssuOrder("market.gem_100", "0.99", calls);
		awaitCall();
		// Marks the issued order as pending. loginNoti then reports the login synchronously and
		// queues the service intent that confirms the order.
		PreferUtil.setPendingOrder(context(), server.lastOrderId());
		sdk.loginNoti();
		assertEquals("login 0 " + member + " mina", calls.remove(0));
		run(lastService());
		// The confirm run is finished once the static flag mIsOrderConfirm drops back to false.
		await(() -> !HeartbeatService.mIsOrderConfirm);
		assertTrue(server.isConfirmed(server.lastOrderId()));
		assertNull(PreferUtil.getPendingOrder(context()));
	}
}
