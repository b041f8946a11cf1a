/*
 * Item details: the price as a String and priceCash as an int, the item type, the game, item and
 * market item IDs, and an int price tier.
 */
package com.melviren.palmplesdk.model.billing;

public class ItemInfoResultContext {
	private String price;
	private int priceCash;
	private String itemType;
	private String gameID;
	private String itemID;
	private String marketItemID;
	private int priceTier;

	public String getPrice() {
		return price;
	}

	public int getPriceCash() {
		return priceCash;
	}

	public String getItemType() {
		return itemType;
	}

	public String getGameID() {
		return gameID;
	}

	public String getItemID() {
		return itemID;
	}

	public String getMarketItemID() {
		return marketItemID;
	}

	public int getPriceTier() {
		return priceTier;
	}
}
