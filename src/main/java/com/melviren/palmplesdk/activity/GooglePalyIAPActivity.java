/*
 * Buys the item whose id arrives in EXTRA:billing_itemid, as a chain of asynchronous steps. Item
 * info gives the market item id and price, and issuing an order with those gives an order id.
 * PlayBilling.purchase is then asked to buy the market item under that order. Each server step is
 * wrapped in Step, so a missing result, a non-zero return code or a load failure stops the chain
 * with a toast and finishes the screen. A paid purchase is stored as pending and passed to
 * HeartbeatService.confirmPendingOrder; the screen closes only when that confirmation succeeds.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.PlayBilling;
import com.melviren.palmplesdk.loader.GetItemInfoLoader;
import com.melviren.palmplesdk.loader.IssuOrderLoader;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.billing.IssueOrderResult;
import com.melviren.palmplesdk.model.billing.ItemInfoResult;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.P;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PreferUtil;

public class GooglePalyIAPActivity extends Activity {
	private final String TAG = "GooglePalyIAPActivity";

	private Context mContext;

	// Goes on with onSuccess on return code 0; any other outcome shows a network error and finishes.
	private abstract class Step<T extends BaseResult> implements OnLoadListener<T> {
		abstract void onSuccess(T result);

		@Override
		public void onLoadSuccess(T result) {
			// A null result counts as a failure, so onSuccess implementations can dereference
			// their argument.
			if (result != null && result.getReturnCode() == 0) {
				onSuccess(result);
			} else {
				fail(result);
			}
		}

		@Override
		public void onLoadFail(int errorCode, String errorMsg) {
			fail(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		String itemId = getIntent().getStringExtra("EXTRA:billing_itemid");
		Logger.d(TAG, "onCreate() itemId : " + itemId);
		LoadManager.startLoad(new GetItemInfoLoader(mContext, itemId, new Step<ItemInfoResult>() {
			@Override
			void onSuccess(ItemInfoResult itemInfoResult) {
				final String marketItemID = itemInfoResult.getContext().getMarketItemID();
				// The order is issued for the price the server returned, not for any value from
				// the intent.
				LoadManager.startLoad(new IssuOrderLoader(mContext, marketItemID, itemInfoResult.getContext().getPrice(), new Step<IssueOrderResult>() {
					@Override
					void onSuccess(IssueOrderResult issueOrderResult) {
						purchase(marketItemID, issueOrderResult.getContext().getOrderID());
					}
				}, true));
			}
		}, true));
	}

	private void purchase(String marketItemID, final String orderID) {
		Logger.d(TAG, "purchase() orderID : " + orderID);
		PlayBilling.purchase(this, marketItemID, orderID, new PlayBilling.Listener() {
			@Override
			public void onPurchaseResult(boolean paid, String purchaseToken) {
				if (paid) {
					// Kept pending until the server confirms it, so a later login can confirm it again.
					PreferUtil.setPendingOrder(mContext, orderID);
					HeartbeatService.confirmPendingOrder(mContext, new Step<BaseResult>() {
						@Override
						void onSuccess(BaseResult result) {
							finish();
						}
					});
				} else {
					PAlert.showToast(mContext, P.getStringId(mContext, "purchase_canceled"));
					finish();
				}
			}
		});
	}

	/**
	 * With a result, its return code is formatted into the network_error_ string; for example,
	 * code 10124 appears inside that message. Without a result, only the plain network_error
	 * string is shown.
	 */
	private void fail(BaseResult result) {
		if (result == null) {
			PAlert.showToast(mContext, P.getStringId(mContext, "network_error"));
		} else {
			PAlert.showToast(mContext, getString(P.getStringId(mContext, "network_error_"), result.getReturnCode()));
		}
		finish();
	}
}
