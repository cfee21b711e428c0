// Stand-in for an in-app purchase (see IabHelper, which never makes one).
package com.android.vending.billing.util;

public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
