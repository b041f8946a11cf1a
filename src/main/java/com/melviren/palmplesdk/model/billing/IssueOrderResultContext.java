/*
 * Holds the order ID returned for an issued order.
 */
package com.melviren.palmplesdk.model.billing;

public class IssueOrderResultContext {
	private String orderID;

	public String getOrderID() {
		return orderID;
	}
}
