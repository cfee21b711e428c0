/*
 * Screen that buys the "pro_version" item once billing setup succeeds and finishes with a result
 * code for the caller.
 */
package zensabex;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.talvovik.bill.control.PurchaseActivity;

public class PurchaseProVesionActivity extends PurchaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Default result, so leaving before any callback reports RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
	}
	
		@Override
		protected void dealWithIabSetupFailure() {
			popBurntToast("Sorry buying a item is not available at this current time");
			finish();
		}

		@Override
		protected void dealWithIabSetupSuccess() {
			// Starting the purchase waits for setup success; on setup failure the screen toasts
			// and closes with the default canceled result.
			purchaseItem("pro_version");
		}

		@Override
		protected void dealWithPurchaseSuccess(IabResult results, Purchase info) {
			super.dealWithPurchaseSuccess(results, info);
			
			setResult(Activity.RESULT_OK);
			finish();
		}

		@Override
		protected void dealWithPurchaseFailed(IabResult result) {
			super.dealWithPurchaseFailed(result);
		
			setResult(Activity.RESULT_CANCELED);
			finish();
		}

		@Override
		protected void dealWithPurchaseFailed_ItemOwned(IabResult result) {
			super.dealWithPurchaseFailed_ItemOwned(result);
			
			// item already owned
			setResult(7);
			finish();
		}
}
