package com.melviren.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;

/** Plays the device and the user around GameActivity, under Robolectric, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	@Test
	public void play() throws Exception {
		PlatformServer server = PlatformServer.start();
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

			Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			Activity popUp = waitForScreen(game);
			System.out.println("the player taps the guest button");
			click(popUp, "tv_loginpopup_guest");
			Activity nickName = waitForScreen(popUp);
			System.out.println("the player types the nickname \"mina\"");
			((EditText) nickName.findViewById(id(nickName, "et_nickname"))).setText("mina");
			click(nickName, "bt_nickname_confirm");
			String welcome = null;
			for (int i = 0; i < 500 && welcome == null; i++) {
				idle();
				welcome = ShadowToast.getTextOfLatestToast();
			}
			System.out.println("welcomeLogin's toast: " + welcome);
			for (int i = 0; i < 100; i++) idle();
		} finally {
			server.stop();
		}
	}

	private static Activity waitForScreen(Activity from) throws Exception {
		Intent intent = null;
		for (int i = 0; i < 500 && intent == null; i++) {
			idle();
			intent = shadowOf(from).getNextStartedActivity();
		}
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static void click(Activity activity, String name) {
		activity.findViewById(id(activity, name)).performClick();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}
}
