/*
 * Drives the pin activity through first start, the terms dialog, unlocking, fast start and the pro
 * banner, reading results from shared preferences, started intents and toasts. Tests that skip
 * first start preset "terminiaccettati", and the others depend on what pin writes on its own.
 */
package com.talvovik.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.talvovik.Device;
import com.talvovik.ps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zensabex.PurchaseProVesionActivity;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

	@Before
	public void setUp() {
		Device.start();
	}

	/**
	 * Pops the next intent started by the activity; throws if nothing was started.
	 */
	private static String started(pin activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartAcceptsTermsAndHidesIcon() {
		pin activity = Robolectric.buildActivity(pin.class).setup().get();
		// On a first start the activity writes the default PIN and dial number and puts the PIN in
		// the field.
		assertEquals("0000", Device.pref("pin"));
		assertEquals("555", Device.pref("dialnumber"));
		assertEquals("0000", ((EditText) activity.findViewById(R.id.pin_valore1)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper so the preference and component changes are done
		// before they are read.
		Device.idle();
		assertEquals("yes", Device.pref("terminiaccettati"));
		// Accepting the terms leaves pin's own component disabled.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(activity, pin.class)));
	}

	@Test
	public void refusingTermsCloses() {
		pin activity = Robolectric.buildActivity(pin.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unlocksOnlyWithStoredPin() {
		// Presetting these makes the start a normal one: no defaults are written and no terms
		// dialog is shown.
		Device.putPref("terminiaccettati", "yes");
		Device.putPref("first_run", "ok");
		Device.putPref("pin", "1234");
		Device.putPref("dialnumber", "555");
		pin activity = Robolectric.buildActivity(pin.class).setup().get();
		EditText field = (EditText) activity.findViewById(R.id.pin_valore1);
		assertEquals("", field.getText().toString());
		// The field masks its input as a password.
		assertNotEquals(0, field.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
		View ok = activity.findViewById(R.id.pin_bottone_ok);
		// An empty field gets the wrong-PIN toast.
		ok.performClick();
		assertEquals(activity.getString(R.string.pin_errato), ShadowToast.getTextOfLatestToast());
		// Without the reset, the first toast's text would satisfy the next assertion even if no
		// new toast appeared.
		ShadowToast.reset();
		field.setText("0000");
		ok.performClick();
		// The default "0000" is refused once another PIN is stored.
		assertEquals(activity.getString(R.string.pin_errato), ShadowToast.getTextOfLatestToast());
		field.setText("1234");
		ok.performClick();
		assertEquals("com.talvovik.start.MainActivity", started(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fastStartSkipsPin() {
		Device.putPref("terminiaccettati", "yes");
		// "ok" is the same value Settings writes when fast start is checked.
		Device.putPref("fast_start", "ok");
		pin activity = Robolectric.buildActivity(pin.class).setup().get();
		assertEquals("com.talvovik.start.MainActivity", started(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void proBannerUntilBought() {
		Device.putPref("terminiaccettati", "yes");
		ActivityController<pin> controller = Robolectric.buildActivity(pin.class).setup();
		View banner = controller.get().findViewById(R.id.tv_buy_pro_version);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		assertEquals(PurchaseProVesionActivity.class.getName(), started(controller.get()));
		Device.setPro();
		// The banner is checked again when the activity resumes, so pausing and resuming picks up
		// the new pro flag.
		controller.pause().resume();
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}
}
