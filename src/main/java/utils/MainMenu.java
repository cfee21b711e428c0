/*
 * Contract for screens that handle a click on a purchase item view.
 */
package utils;

import android.view.View;

public interface MainMenu {

	void onPurchaseItemClick(View v);
}
