/*
 * Shows the order of calls a game makes to the SDK. onCreate registers this activity as a login
 * observer and then calls initialize. initialize's onSuccess starts login, and the login result
 * arrives in onLogin. onLogin calls welcomeLogin and asks for a secure session ticket; only after
 * the ticket arrives does getItemInfo ask for the price of "gem_100". onDestroy removes the
 * observer so the static list in LoginNotifier no longer holds the finished activity.
 */
package com.melviren.example;

import android.app.Activity;
import android.os.Bundle;

import com.melviren.palmplesdk.api.MelvirenSdk;
import com.melviren.palmplesdk.api.notifier.LoginNotifier;
import com.melviren.palmplesdk.model.auth.LoginUserInfo;

/** A game's side of the SDK: initialize, a login observer, login, then a ticket and an item's price. */
public class GameActivity extends Activity implements LoginNotifier.LoginObserver {
	private final MelvirenSdk sdk = MelvirenSdk.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added before initialize starts the chain that ends in a login notification.
		LoginNotifier.addLoginObserver(this);
		sdk.initialize(this, new MelvirenSdk.OnInitializeCallback() {
			public void onSuccess(int returnCode, String returnMessage) {
				System.out.println("initialize: " + returnCode + " " + returnMessage);
				sdk.login(GameActivity.this);
			}

			public void onFail(int errorCode, String msg) {
				System.out.println("initialize failed: " + errorCode + " " + msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		LoginNotifier.removeLoginObserver(this);
		super.onDestroy();
	}

	public void onLogin(int returnCode, String returnMessage, LoginUserInfo user) {
		// user is read without a check; InputNickNameActivity.loginListener passes a new
		// LoginUserInfo built from the stored member number, nickname and profile URL.
		System.out.println("login: " + returnCode + " member " + user.getMemberNo() + " " + user.getNickName());
		sdk.welcomeLogin(this);
		sdk.getSecureSessionTicket(this, new MelvirenSdk.OnSecureSessionTicketCallback() {
			public void onSuccess(int returnCode, String returnMessage, String secureSessionTicket) {
				System.out.println("secure session ticket: " + secureSessionTicket);
				// The item request waits for the ticket, so a ticket failure skips it.
				getItemInfo();
			}

			public void onFail(int errorCode, String msg) {
				System.out.println("secure session ticket failed: " + msg);
			}
		});
	}

	private void getItemInfo() {
		sdk.getItemInfo(this, "gem_100", new MelvirenSdk.OnItemInfoCallback() {
			public void onSuccess(int returnCode, String returnMessage, String itemPrice, int priceCash, String itemType, String gameID, String itemID, String marketItemID, int priceTier) {
				System.out.println("item " + itemID + ": " + itemPrice + " (" + priceCash + " cash), " + itemType + ", market " + marketItemID + ", tier " + priceTier);
			}

			public void onFail(int errorCode, String msg) {
				System.out.println("item info failed: " + msg);
			}
		});
	}
}
