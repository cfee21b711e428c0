/*
 * Home screen that launches the purchase flow and reads its result, toasting success or failure.
 */
package zensabex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import apps.util.Log;

import utils.Base_zensaBex_t;
import utils.MainMenu;
import utils.Navigator;

public class MainActivity extends Base_zensaBex_t implements MainMenu {

	/**
	 * Result code treated as a failed purchase, like any unknown code.
	 */
	private int RESULT_NOT_CONNECTED = 2001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPurchaseItemClick(View v) {
		// launch Activity for retrieve result
		navigate().toPurchaseProVesionActivity();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK and 7, which the purchase screen sends for an already owned item, count as
		// success; 2001, RESULT_CANCELED and every other code count as failure.
		if (Navigator.REQUEST_ITEM_PURCHASE == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				dealWithSuccessfulPurchase();
			} else if (RESULT_NOT_CONNECTED == resultCode) {
				dealWithFailedPurchase();
			} else if (resultCode == 7) {
				//item owned
				dealWithSuccessfulPurchase();
			}else {
				dealWithFailedPurchase();
			}
		}

	}

	/**
	 * Only logs and toasts; the encrypted pro flag is not written here.
	 */
	protected void dealWithSuccessfulPurchase() {
		Log.d("Item purchased");
		popToast("Item Purchased yet");
	}

	private void dealWithFailedPurchase() {
		Log.d("Item purchase failed");
		
		popToast("Failed to purchase Item");
	}

	/**
	 * Redeclares the base check: true only for a decrypted "ok".
	 */
	protected boolean isProVersion() {
		boolean result = false;
		String temp = loadDataProVersionPurchased();
		
		if (temp.equals("ok")) {
			result = true;
		} else if (temp.equals("no")) {
		} else if (temp.equals("not_used")) {
			
		}

		return result;
	}
}
