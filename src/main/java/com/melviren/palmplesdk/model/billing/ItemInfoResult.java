/*
 * Item-info reply whose context object holds the item's price and identifiers.
 */
package com.melviren.palmplesdk.model.billing;

import com.melviren.palmplesdk.model.BaseResult;

public class ItemInfoResult extends BaseResult {
	private ItemInfoResultContext context;

	public ItemInfoResultContext getContext() {
		return context;
	}
}
