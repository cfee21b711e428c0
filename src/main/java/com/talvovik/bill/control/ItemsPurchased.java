/*
 * Holds the product ID that PurchaseActivity treats as the pro upgrade.
 */
package com.talvovik.bill.control;

public class ItemsPurchased {
	public static final String SKU_PRO_VERSION = "pro_version";
}
