/*
 * Runs one user flow end to end: the first pin start seeds the defaults, Settings is opened from
 * the gallery menu, and the new values are then checked on the pin screen, the camera button, the
 * dial-number receiver and fast start. Each step relies on the preferences left by the one before
 * it, so the order matters.
 */
package com.talvovik.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.talvovik.Device;
import com.talvovik.photobyintent.PhotoIntentActivity;
import com.talvovik.ps.R;
import com.talvovik.start.MainActivity;
import com.talvovik.start.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Settings is reached the way the user reaches it: the gallery's menu item starts it and the
	 * started intent is used to build it.
	 */
	private static Settings openFromGallery() {
		MainActivity gallery = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shadowOf(gallery).clickMenuItem(R.id.menu_settings));
		return Robolectric.buildActivity(Settings.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
	}

	private static String text(Settings settings, int field) {
		return ((EditText) settings.findViewById(field)).getText().toString();
	}

	/**
	 * Fills both fields and presses save, so onClickSalva runs with these values.
	 */
	private static void save(Settings settings, String pin, String dialnumber) {
		((EditText) settings.findViewById(R.id.settings_pin)).setText(pin);
		((EditText) settings.findViewById(R.id.settings_dialnumber)).setText(dialnumber);
		settings.findViewById(R.id.settings_save).performClick();
	}

	/**
	 * Pops the next intent started by the pin screen; throws if nothing was started.
	 */
	private static String started(pin screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void newPinDialNumberFastStartAndCameraButton() {
		Device.start();
		// Only its first-start side effects are wanted: the default PIN "0000" and dial number
		// "555".
		Robolectric.buildActivity(pin.class).setup();
		Device.putPref("terminiaccettati", "yes");
		Device.putPref("shake", "ok");

		Settings settings = openFromGallery();
		assertEquals("0000", text(settings, R.id.settings_pin));
		assertEquals("555", text(settings, R.id.settings_dialnumber));
		((RadioButton) settings.findViewById(R.id.settings_camera_crypt)).setChecked(true);
		// " " trims to empty, so the save is refused: a toast is shown, the screen stays open and
		// the old PIN remains.
		save(settings, " ", "777");
		assertEquals(settings.getString(R.string.settings_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		assertEquals("0000", Device.pref("pin"));
		save(settings, "4321", "777");
		assertTrue(settings.isFinishing());

		pin screen = Robolectric.buildActivity(pin.class).setup().get();
		EditText field = (EditText) screen.findViewById(R.id.pin_valore1);
		// No longer a first start, so the field is not prefilled.
		assertEquals("", field.getText().toString());
		assertNotEquals(0, field.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
		field.setText("0000");
		screen.findViewById(R.id.pin_bottone_ok).performClick();
		assertEquals(screen.getString(R.string.pin_errato), ShadowToast.getTextOfLatestToast());
		// With "crypt" saved, the camera button opens PhotoIntentActivity with "cam" under the
		// package-prefixed action key.
		screen.findViewById(R.id.img_camera).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(PhotoIntentActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("cam", camera.getStringExtra(screen.getPackageName() + "com.talvovik.selfie.action"));
		field.setText("4321");
		screen.findViewById(R.id.pin_bottone_ok).performClick();
		assertEquals(MainActivity.class.getName(), started(screen));

		// The old number now passes through unchanged; the new one is cancelled and opens pinFake.
		assertEquals("555", StealthTest.dial("555"));
		assertNull(StealthTest.dial("777"));
		assertEquals(pinFake.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		settings = openFromGallery();
		CheckBox fastStart = (CheckBox) settings.findViewById(R.id.settings_fast_start);
		// Fast start was never saved as "ok", while the camera choice comes back from the stored
		// "crypt".
		assertFalse(fastStart.isChecked());
		assertTrue(((RadioButton) settings.findViewById(R.id.settings_camera_crypt)).isChecked());
		fastStart.setChecked(true);
		// Once fast start is saved, a new pin screen goes straight to the gallery and finishes.
		save(settings, "4321", "777");
		screen = Robolectric.buildActivity(pin.class).setup().get();
		assertEquals(MainActivity.class.getName(), started(screen));
		assertTrue(screen.isFinishing());
	}
}
