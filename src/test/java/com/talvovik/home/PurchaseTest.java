/*
 * Follows the pro purchase started from Stealth under Robolectric: the purchase activity finishes
 * cancelled, the stored pro flag decrypts to "no", and Stealth turns the cancelled result into a
 * failure toast.
 */
package com.talvovik.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talvovik.Device;
import com.talvovik.ps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import utils.Navigator;
import zensabex.PurchaseProVesionActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Test
	public void unpaidPurchaseFails() {
		Device.start();
		Stealth stealth = Robolectric.buildActivity(Stealth.class).setup().get();
		stealth.findViewById(R.id.tv_pro_version).performClick();
		// Stealth starts the purchase for a result under Navigator.REQUEST_ITEM_PURCHASE, which it
		// uses to recognise the reply.
		ShadowActivity.IntentForResult request = shadowOf(stealth).getNextStartedActivityForResult();
		assertEquals(PurchaseProVesionActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(Navigator.REQUEST_ITEM_PURCHASE, request.requestCode);

		PurchaseProVesionActivity purchase = Robolectric.buildActivity(PurchaseProVesionActivity.class, request.intent)
				.setup().get();
		assertTrue(purchase.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
		// The flag is stored encrypted with the account key, so it is read back through the same
		// key Device.crypto builds.
		assertEquals("no", Device.crypto().dencrypt_String(Device.pref("pro_version")));

		// Robolectric does not pass the result between separately built activities, so it is
		// handed to Stealth here.
		shadowOf(stealth).receiveResult(request.intent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
		assertEquals("Failed to purchase Item", ShadowToast.getTextOfLatestToast());
	}
}
