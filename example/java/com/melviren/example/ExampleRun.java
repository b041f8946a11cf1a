package com.melviren.example;

import android.app.Activity;

import com.melviren.palmplesdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Plays the device and the player around GameActivity, under Robolectric, against the stand-in server (both from SdkTestCase). */
public class ExampleRun extends SdkTestCase {
	@Test
	public void play() throws Exception {
		Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		await(() -> org.robolectric.Shadows.shadowOf(game).peekNextStartedActivity() != null);
		Activity popUp = next(game);
		System.out.println("the player taps the guest button");
		click(popUp, "tv_loginpopup_guest");
		Activity nickName = next(popUp);
		System.out.println("the player types the nickname \"mina\"");
		type(nickName, "et_nickname", "mina");
		click(nickName, "bt_nickname_confirm");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("welcomeLogin's toast: " + ShadowToast.getTextOfLatestToast());
		await(() -> false); // ten seconds for the ticket and item requests to finish
	}
}
