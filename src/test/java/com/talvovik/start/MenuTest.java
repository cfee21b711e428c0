/*
 * Checks MainActivity's options menu and two small screens. Each menu item must start its own
 * screen or open a market search. Without the learnt "shake" preference, MainActivity starts
 * Hintshake, which a click on its root closes. The unlock dialog's neutral button leads to
 * Help_Recovery, whose view shows a toast when clicked.
 */
package com.talvovik.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.talvovik.Device;
import com.talvovik.help.Help_1;
import com.talvovik.help.Help_Recovery;
import com.talvovik.home.Hintshake;
import com.talvovik.home.Stealth;
import com.talvovik.imageslider.helper.Utils;
import com.talvovik.photobyintent.Scelta_prot_superprot_camera;
import com.talvovik.photobyintent.Scelta_prot_superprot_video;
import com.talvovik.ps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() {
		Device.start();
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		// With "shake" set, no hint screen is queued first, so each getNextStartedActivity belongs
		// to the item just clicked; items and screens are paired by index.
		Device.putPref("shake", "ok");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] items = { R.id.menu_camera, R.id.menu_video, R.id.menu_export, R.id.menu_privacy, R.id.menu_stealth,
				R.id.menu_help };
		Class<?>[] screens = { Scelta_prot_superprot_camera.class, Scelta_prot_superprot_video.class, Export.class,
				Privacy.class, Stealth.class, Help_1.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(activity).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// Store items use ACTION_VIEW with a market: URI that runs a search.
		shadowOf(activity).clickMenuItem(R.id.menu_other_apps);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:SampleStudio", market.getDataString());
		shadowOf(activity).clickMenuItem(R.id.menu_secret_diary);
		assertEquals("market://search?q=com.talvovik.secretdiary.free",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void hintShakeOpensUntilLearntAndClickCloses() {
		// Without the "shake" preference, setup itself starts Hintshake.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent hint = shadowOf(activity).getNextStartedActivity();
		assertEquals(Hintshake.class.getName(), hint.getComponent().getClassName());
		Hintshake hintshake = Robolectric.buildActivity(Hintshake.class, hint).setup().get();
		hintshake.findViewById(R.id.hint_root).performClick();
		assertTrue(hintshake.isFinishing());
	}

	@Test
	public void unlockDialogInfoOpensHelpRecovery() {
		Activity activity = Robolectric.buildActivity(Help_1.class).setup().get();
		// The neutral button of the unlock dialog opens Help_Recovery, and clicking its rel view
		// shows a toast with the dummy help text.
		new Utils(activity).dialogUnlockProVersion(activity, "");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Device.idle();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(Help_Recovery.class.getName(), help.getComponent().getClassName());
		Help_Recovery recovery = Robolectric.buildActivity(Help_Recovery.class, help).setup().get();
		recovery.findViewById(R.id.rel).performClick();
		assertEquals(recovery.getString(R.string.help_fragment_grid_view_dummy), ShadowToast.getTextOfLatestToast());
	}
}
