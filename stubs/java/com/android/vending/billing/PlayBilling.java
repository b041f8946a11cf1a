// Stand-in for Google Play in-app billing: answers unpaid unless a test has called setPaid(true).
package com.android.vending.billing;

import java.util.UUID;

import android.app.Activity;

public class PlayBilling {
	private static boolean paid;

	public interface Listener {
		void onPurchaseResult(boolean paid, String purchaseToken);
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void purchase(Activity activity, String marketItemID, String orderID, Listener listener) {
		listener.onPurchaseResult(paid, paid ? marketItemID + ":" + orderID + ":" + UUID.randomUUID() : null);
	}
}
