/*
 * Checks the login pop-up's initial layout, and how its recent-login line and guest button follow
 * the preferences stored before each build.
 */
package com.melviren.palmplesdk.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.melviren.palmplesdk.SdkTestCase;
import com.melviren.palmplesdk.util.PreferUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginPopUpActivityTest extends SdkTestCase {
	private LoginPopUpActivity open() {
		return Robolectric.buildActivity(LoginPopUpActivity.class).setup().get();
	}

	@Test
	public void opensWithItsLayout() {
		LoginPopUpActivity popUp = open();
		for (String id : new String[] {"bt_loginpopup_close", "bt_loginpopup_facebook", "bt_loginpopup_twitter", "bt_loginpopup_melviren"}) {
			// The id is the assertion message, so a failure names the button that was not visible.
			assertEquals(id, View.VISIBLE, view(popUp, id).getVisibility());
		}
		assertEquals(View.GONE, view(popUp, "tv_loginpopup_logindata").getVisibility());
	}

	@Test
	public void recentLoginLineNamesTheLastLoginTypeAndNickname() {
		// The recent-login line shows type 2 as "Facebook", followed by the stored nickname in
		// parentheses.
		PreferUtil.setLatelyLoginType(context(), 2);
		PreferUtil.setLatelyNickName(context(), "mina");
		PreferUtil.setLoginFirst(context(), 2);
		assertEquals("Last login: Facebook (mina)", ((TextView) view(open(), "tv_loginpopup_logindata")).getText().toString());
	}

	@Test
	public void guestButtonShowsForFirstLoginNoneOrGuestAndKeepsTheLayoutsHiddenStateOtherwise() {
		// The guest button is visible when no first-login type is stored and when it is 0, and
		// hidden when it is 2.
		assertEquals(View.VISIBLE, view(open(), "tv_loginpopup_guest").getVisibility());
		PreferUtil.setLoginFirst(context(), 0);
		assertEquals(View.VISIBLE, view(open(), "tv_loginpopup_guest").getVisibility());
		PreferUtil.setLoginFirst(context(), 2);
		assertEquals(View.GONE, view(open(), "tv_loginpopup_guest").getVisibility());
	}
}
