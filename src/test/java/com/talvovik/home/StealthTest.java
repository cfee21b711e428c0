/*
 * Tests the hidden ways into the app: the stealth checkbox that enables or disables pin's
 * component, the dial number that the outgoing-call receiver swaps for pinFake, and a shake picked
 * up by Background_service. Started activities are read from the application's record.
 */
package com.talvovik.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.CheckBox;

import com.talvovik.Device;
import com.talvovik.ps.R;
import com.talvovik.service.Background_service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class StealthTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Null when no activity was started.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void checkBoxTogglesIcon() {
		Stealth activity = Robolectric.buildActivity(Stealth.class).setup().get();
		CheckBox box = (CheckBox) activity.findViewById(R.id.cb_stealth);
		ComponentName icon = new ComponentName(app, pin.class);
		// The box starts checked.
		assertTrue(box.isChecked());
		// Unchecking writes "no" and enables pin's component; checking again writes "ok" and
		// disables it.
		box.setChecked(false);
		assertEquals("no", Device.pref("stealth"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(icon));
		box.setChecked(true);
		assertEquals("ok", Device.pref("stealth"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(icon));
	}

	/** Dials the number as the phone would; gives the number left to call, null when cancelled. */
	static String dial(String number) {
		// A one-element array lets the anonymous receiver hand its result back out.
		String[] result = new String[1];
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		// Ordered broadcast whose initial result data is the number; the final receiver sees the
		// data after the app's receiver has run, so a null means the call was cancelled.
		Device.context().sendOrderedBroadcast(call, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		// Delivers the queued broadcast before the result is read.
		Device.idle();
		return result[0];
	}

	@Test
	public void dialNumberOpensPinFake() {
		Device.putPref("dialnumber", "555");
		// Any other number comes back unchanged and opens nothing.
		assertEquals("123", dial("123"));
		assertNull(nextStarted());
		assertNull(dial("555"));
		assertEquals(pinFake.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void shakeOpensPinFake() {
		SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the service is created so the service finds it and registers
		// a listener on it.
		sensors.addSensor(accelerometer);
		Background_service service = Robolectric.buildService(Background_service.class).create().get();
		assertTrue(sensors.hasListener(service, accelerometer));
		// A resting reading with only gravity on z must not trigger anything.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {0, 0, 9.8f}).build());
		assertNull(nextStarted());
		// A strong reading on all three axes opens pinFake.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {20, 20, 20}).build());
		assertEquals(pinFake.class.getName(), nextStarted().getComponent().getClassName());
	}
}
