/*
 * Asks SERVER_URL_ITEM_INFO for one item's details, adding the id as itemId to the session ticket
 * and game id that BaseLoader already holds.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.model.billing.ItemInfoResult;

public class GetItemInfoLoader extends BaseLoader<ItemInfoResult> {
	public GetItemInfoLoader(Context context, String itemId, OnLoadListener<ItemInfoResult> listener, boolean showProgress) {
		super(context, Define.SERVER_URL_ITEM_INFO, ItemInfoResult.class, listener, showProgress);
		put("itemId", itemId);
	}
}
