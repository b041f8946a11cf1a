/*
 * Tests of sdk.postFeed. They cover the key check on feedInfo, posting through an open Facebook
 * session, a session opened from a member's stored Facebook ticket, and a sign-in started by the
 * SDK. Each test begins with no active session and a map holding all eight keys.
 * assertFacebookErrorsMapped checks how failed posts become callback codes.
 */
package com.melviren.palmplesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.facebook.Request;
import com.facebook.Session;
import com.melviren.palmplesdk.SdkTestCase;
import com.melviren.palmplesdk.model.MelvirenFeedType;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.util.PreferUtil;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PostFeedTest extends SdkTestCase {
	/**
	 * Every key maps to "<key> text". Tests remove keys to trigger the check on feedInfo.
	 */
	private final HashMap<String, String> feed = new HashMap<>();

	@Before
	public void noFacebookSession() {
		Session.setActiveSession(null);
		for (String key : new String[] {"message", "link", "picture", "name", "caption", "description", "propertiesTitle", "propertiesLink"}) {
			feed.put(key, key + " text");
		}
	}

	private String post(MelvirenFeedType type) throws Exception {
		sdk.postFeed(game, type, feed, calls);
		return awaitCall();
	}

	private void assertFacebookErrorsMapped() throws Exception {
		// Each pair gives a Facebook error and the expected callback code: 200 becomes 39020, 341
		// becomes 39021 and 1 becomes -1.
		for (int[] codes : new int[][] {{200, 39020}, {341, 39021}, {1, -1}}) {
			Request.failNextPost(codes[0], "denied");
			String call = post(MelvirenFeedType.FEED_FACEBOOK_TO_ME);
			assertTrue(call, call.startsWith("feed " + codes[1] + " "));
		}
	}

	@Test
	public void feedInfoMissingAKeyIsRefused() throws Exception {
		// Removing any one key, here propertiesLink, makes the post fail with "Invalid feedInfo".
		feed.remove("propertiesLink");
		assertTrue(post(MelvirenFeedType.FEED_FACEBOOK_TO_ME).startsWith("feed -1 Invalid feedInfo"));
	}

	@Test
	public void openSessionPostsAndMapsFacebookErrors() throws Exception {
		Session session = new Session(game, "app");
		// The session is opened with the publish_stream permission before it becomes active.
		session.openWithImportedAccessToken("token", null, null, null, Arrays.asList("publish_stream"), null);
		Session.setActiveSession(session);
		assertEquals("feed 0 Success", post(MelvirenFeedType.FEED_FACEBOOK_TO_MELVIREN));
		assertFacebookErrorsMapped();
	}

	@Test
	public void membersFacebookTicketOpensASessionThatPosts() throws Exception {
		long member = server.addMember("mina");
		PreferUtil.setMyInfo(context(), 2, new MyInfo(member, "mina", server.addAccount(member, 2, "fb1", "fbtoken")));
		PreferUtil.setLatelyLoginType(context(), 2);
		initialize();
		assertEquals("feed 0 Success", post(MelvirenFeedType.FEED_FACEBOOK_TO_MELVIREN));
		// The stored Facebook ticket is enough, so no sign-in activity is started.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}

	@Test
	public void withoutSessionOrTicketFacebookSignsInThenPostsAndMapsErrors() throws Exception {
		initialize();
		// A canceled result is delivered before any post is pending.
		sdk.authorizeCallback(0, Activity.RESULT_CANCELED, null);
		sdk.postFeed(game, MelvirenFeedType.FEED_FACEBOOK_TO_ME, feed, calls);
		IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
		// The sign-in result is returned with the request code of the started activity, and the
		// pending post then succeeds.
		sdk.authorizeCallback(signIn.requestCode, Activity.RESULT_OK, Session.loginResult("fb1", "Mina", null, "fbtoken"));
		assertEquals("feed 0 Success", awaitCall());
		assertFacebookErrorsMapped();
		// With no active network the post fails with "Network is unreachable".
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("feed -1 Network is unreachable", post(MelvirenFeedType.FEED_FACEBOOK_TO_ME));
	}
}
