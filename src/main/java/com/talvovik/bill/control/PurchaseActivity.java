/*
 * Base screen for buying the pro upgrade through Google Play in-app billing. onCreate first checks
 * connectivity, then builds an IabHelper. The helper's setup result arrives in onIabSetupFinished,
 * which passes it to the subclass's dealWithIabSetupSuccess or dealWithIabSetupFailure. A subclass
 * then calls purchaseItem, and the purchase outcome comes back through onActivityResult to
 * onIabPurchaseFinished, which records the pro flag and finishes the activity. The helper lives
 * from onCreate until onDestroy, where it is disposed.
 */
package com.talvovik.bill.control;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import apps.util.Log;

import com.android.vending.billing.util.AppProperties;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.talvovik.ps.R;

import utils.Base_zensaBex;

public abstract class PurchaseActivity extends Base_zensaBex implements
		IabHelper.OnIabSetupFinishedListener,
		IabHelper.OnIabPurchaseFinishedListener {

	private IabHelper billingHelper;
	protected int RESULT_NOT_CONNECTED = 2001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		// Cancelled is the default result, so leaving the screen before any purchase reports no
		// purchase to the caller.
		setResult(RESULT_CANCELED);

		// Without a network the helper is never created and billingHelper stays null; the activity
		// reports RESULT_NOT_CONNECTED and closes at once.
		if (isConnected()) {
			// the public key is assembled from several pieces
			billingHelper = new IabHelper(this, AppProperties.BASE_64_KEY
					+ keyPartA() + keyPartB() + keyPartC()
					+ "dbU3Cq/zmEL3Bfp9gVR62aaUzMHoYKFOowJSPeG2k4rDcYNvpXiVjXRAUQq9ImSAa4os+tYV/pwRuqTX2douFpB2eIlQIDAQAB");
			// Setup is asynchronous, and this activity is the listener, so the result arrives in
			// onIabSetupFinished.
			billingHelper.startSetup(this);
		} else {
			dealDeviceNotConnected();
			setResult(RESULT_NOT_CONNECTED);
			finish();
		}
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess()) {
			Log.d("In-app Billing set up" + result);
			dealWithIabSetupSuccess();
		} else {
			Log.d("Problem setting up In-app Billing: " + result);
			dealWithIabSetupFailure();
		}
	}

	protected void dealDeviceNotConnected() {
		Log.d("Device not connected to internet");
		popToast("Device Not Connected to Internet");
	}

	/**
	 * Starts the purchase flow for the given item.
	 * 
	 * @param sku
	 */
	protected void purchaseItem(String sku) {
		// Requires setup to have run, since billingHelper is null when the device was offline; the
		// outcome reaches onIabPurchaseFinished.
		billingHelper.launchPurchaseFlow(this, sku, 123, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is passed to the helper, which is how the purchase flow launched
		// in purchaseItem gets its answer back.
		billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		Log.d("result dentro purchaseActivity " + result);
		// A failure whose item is already owned counts as success and stores "ok"; any other
		// failure stores "no". A successful purchase stores "ok" only when its SKU is the pro
		// version, and another SKU saves nothing. In every case the activity closes afterwards.
		if (result.isFailure()) {
			if (result.isOwned()) {
				dealWithPurchaseSuccess(result, info);
				saveDataProVersionPurchased("ok");
			} else {
				dealWithPurchaseFailed(result);
				saveDataProVersionPurchased("no");
			}
		} else {
			if (ItemsPurchased.SKU_PRO_VERSION.equals(info.getSku())) {
				dealWithPurchaseSuccess(result, info);
				saveDataProVersionPurchased("ok");
			}
		}
		finish();
	}

	protected void dealWithPurchaseFailed(IabResult result) {
		Log.d("Error purchasing: " + result);
	}

	protected void dealWithPurchaseFailed_ItemOwned(IabResult result) {
		Log.d("Error purchasing: " + result);
	}

	protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
		Log.d("Item purchased: " + result);
	}

	protected abstract void dealWithIabSetupSuccess();

	protected abstract void dealWithIabSetupFailure();

	@Override
	protected void onDestroy() {
		disposeBillingHelper();
		super.onDestroy();
	}

	private void disposeBillingHelper() {
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		// Cleared after dispose so the helper cannot be used again.
		billingHelper = null;
	}

	protected boolean isConnected() {
		ConnectivityManager conMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected; with no active
		// network the result is false.
		boolean flag = false;
		if (activeNetwork != null) {
			if (activeNetwork.isConnected()) {
				flag = true;
			}
		}
		return flag;
	}

	private String keyPartA() {
		return "OY4asci2paH5ttd5VBk6vhOvHWyH7lp/6RMVCcBF0CuiS6X8E4M/gD1pUny3CTe3t0VzpYXU/8IOAF4HQ4OzoUNPdY";
	}

	private String keyPartB() {
		return "JRxxKoeisrMAhqti8YZUl6hxVSJ6BvEX1Ku3PZ9h80";
	}

	private String keyPartC() {
		return "Z6fshQT1hhJbIuC6qlz3uzQ8ih+CjktQoc63wJo61lYqmJ2D9K7U9FPjDVy4IVZy";
	}

	private String keyPartD() {
		return "dGwcKhZrCIb4hItUbHe0yNTZhSB0LBeJBQVt99E+qcvmmSo10YLlzd7/ESo94KwbTs1FwIDAQAB";
	}

	private String keyPartE() {
		return "KQZ1KfqM4wOdVHRUPKr9rPnWcEEUtqvhahHKc9bwZq7YuRo7XWY4uhUBtmvNiW";
	}
}
