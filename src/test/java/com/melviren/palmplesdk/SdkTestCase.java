/*
 * Base class for Robolectric tests of the SDK. Each test gets a freshly started PlatformServer,
 * reset SDK statics, a mounted SD card, a connected Wi-Fi network and a resumed Activity that
 * plays the game. Tests drive the UI with click, type and next, and read the recorded callbacks in
 * order with awaitCall. awaitCall pumps the main looper while background work finishes.
 */
package com.melviren.palmplesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.melviren.palmplesdk.api.MelvirenSdk;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.api.notifier.LoginNotifier;
import com.melviren.palmplesdk.model.auth.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.PlatformServer;

/** A game's device (SD card, network), the stand-in server, and a recorder for the SDK's callbacks. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	static {
		// This is a static block, so twitter4j sees these URLs before any TwitterFactory builds
		// its configuration; all OAuth and REST calls then go to the local server on port 20443.
		String server = "https://localhost:20443/";
		System.setProperty("twitter4j.oauth.requestTokenURL", server + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", server + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", server + "oauth/access_token");
		System.setProperty("twitter4j.oauth.authenticationURL", server + "oauth/authenticate");
		System.setProperty("twitter4j.restBaseURL", server + "1.1/");
	}

	protected final MelvirenSdk sdk = MelvirenSdk.getInstance();
	protected final Calls calls = new Calls();
	protected PlatformServer server;
	protected Activity game;

	@Before
	public void setUpDevice() throws Exception {
		// Started before anything can send a request, and stopped in tearDown.
		server = PlatformServer.start();
		// Clears session state kept in statics, so one test's login does not carry into the next.
		MelvirenSdkInternal.clearMemory(null);
		MelvirenSdkInternal.mSessionTicket = null;
		MelvirenSdkInternal.m_isEvent = false;
		// Makes PUtils.isSDCardMounted return true.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a connected Wi-Fi network, PUtils.getActiveNetworkInfo returns TYPE_WIFI instead of
		// -1.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// setup() takes the activity through create, start and resume, so it can host dialogs and
		// start other activities.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Registers the recorder for login notifications; tearDown removes it again.
		LoginNotifier.addLoginObserver(calls);
	}

	@After
	public void tearDown() {
		LoginNotifier.removeLoginObserver(calls);
		server.stop();
	}

	protected static Context context() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// Ten seconds of wall time; on timeout the method just returns, and the caller sees the
		// unmet condition.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			// Runs everything posted to the main looper, such as AsyncTask results and Handler
			// posts, which would otherwise stay queued.
			shadowOf(Looper.getMainLooper()).idle();
			// Gives background threads, such as loaders and Twitter workers, time to post their
			// results.
			Thread.sleep(10);
		}
		// One last idle drains anything posted after the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String awaitCall() throws InterruptedException {
		await(() -> !calls.isEmpty());
		// Returns the oldest call first; null means no callback came within ten seconds.
		return calls.isEmpty() ? null : calls.remove(0);
	}

	protected static <T extends View> T view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	protected static void click(Activity activity, String id) {
		// performClick runs the click listener synchronously.
		view(activity, id).performClick();
	}

	protected static void type(Activity activity, String id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	/** The activity that the given one started last, created and resumed. */
	protected static <T extends Activity> T next(Activity from) {
		// The intent is null when the activity started nothing, and the component lookup below
		// then throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The new activity is built from the captured intent, so it sees the extras the SDK
			// set.
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected void initialize() throws InterruptedException {
		// The recorder also serves as the initialize callback.
		sdk.initialize(game, calls);
		// Consumes the initialize outcome, so the next awaitCall sees what comes after it.
		awaitCall();
	}

	/** Every callback of the SDK, written down as one line each. */
	protected static class Calls extends ArrayList<String> implements MelvirenSdk.OnInitializeCallback, MelvirenSdk.OnSecureSessionTicketCallback,
			MelvirenSdk.OnItemInfoCallback, MelvirenSdk.OnIssueOrderCallback, MelvirenSdk.OnPostFeedCallback, LoginNotifier.LoginObserver {
		/**
		 * Every listed interface that declares onSuccess(int, String) is served by this one
		 * method, and each such call records the same way.
		 */
		public void onSuccess(int code, String msg) {
			add("success " + code + " " + msg);
		}

		public void onFail(int code, String msg) {
			add("fail " + code + " " + msg);
		}

		/**
		 * Records the ticket instead of the message, for example "success 0 abc".
		 */
		public void onSuccess(int code, String msg, String ticket) {
			add("success " + code + " " + ticket);
		}

		/**
		 * The fields are joined by commas: (0, msg, "1.99", 100, "a", "g", "i", "m", 3) records
		 * "item 0 1.99,100,a,g,i,m,3".
		 */
		public void onSuccess(int code, String msg, String price, int cash, String type, String game, String item, String market, int tier) {
			add("item " + code + " " + String.join(",", price, "" + cash, type, game, item, market, "" + tier));
		}

		public void onCompleted(int code, String msg) {
			add("feed " + code + " " + msg);
		}

		public void onLogin(int code, String msg, LoginUserInfo user) {
			// A null user records only the code, for example "login 5"; otherwise the member
			// number and nickname follow, as in "login 0 42 player1".
			add("login " + code + (user == null ? "" : " " + user.getMemberNo() + " " + user.getNickName()));
		}
	}
}
