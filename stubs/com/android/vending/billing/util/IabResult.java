// Stand-in for the in-app billing result (see IabHelper): a response code and a message.
package com.android.vending.billing.util;

public class IabResult {

	private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public boolean isOwned() {
		return response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
