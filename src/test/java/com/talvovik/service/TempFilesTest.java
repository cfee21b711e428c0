/*
 * Checks that the decrypted copy made to show an encrypted picture is deleted by Countdown_service
 * one minute after the viewer pauses. When the viewer was opened from the gallery, the gallery's
 * own pause starts that countdown instead. Robolectric only records service starts, so the
 * recorded intent is built into a service and its timer is advanced on the main looper by hand.
 */
package com.talvovik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.talvovik.Device;
import com.talvovik.imageslider.FullScreenViewActivity;
import com.talvovik.ps.R;
import com.talvovik.start.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TempFilesTest {

	/** Runs the countdown that was started last: the clear copy lasts a minute. */
	private static void countdown(File clear) {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Countdown_service.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(Countdown_service.class, started).create().startCommand(0, 1);
		// At 30 seconds the copy is still there and at 61 seconds it is gone, so the deletion
		// falls between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(clear.exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertFalse(clear.exists());
	}

	@Test
	public void clearCopyRemovedAMinuteAfterViewerOrGalleryPauses() throws Exception {
		Device.start();
		Device.putPref("shake", "ok");
		// The clear copy the viewer makes is named "." + the encrypted name + ".jpg" inside the
		// clear folder.
		String encrypted = Device.encrypt(Device.jpeg(new File(Device.storage(), "tmp/.IMG_1.jpg")), ".IMG_1.jpg");
		Intent open = new Intent(Device.context(), FullScreenViewActivity.class)
				.putExtra("section", 1).putExtra("position", 0);
		ActivityController<FullScreenViewActivity> viewer = Robolectric.buildActivity(FullScreenViewActivity.class, open).setup();
		Device.idle();
		// Opening the viewer stops any countdown that is running, so the copy is not deleted while
		// it is on screen.
		assertEquals(Countdown_service.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		File clear = new File(Device.clearDir(), "." + encrypted + ".jpg");
		assertTrue(clear.exists());
		ImageView picture = (ImageView) viewer.get().findViewById(R.id.imgDisplay);
		assertNotNull(picture.getDrawable());
		viewer.pause();
		countdown(clear);

		// from the gallery: the viewer closed with Back leaves its copy, the gallery's pause removes it
		ActivityController<MainActivity> gallery = Robolectric.buildActivity(MainActivity.class).setup();
		gallery.get().findViewById(R.id.section1).performClick();
		GridView grid = (GridView) gallery.get().findViewById(R.id.grid_view);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		gallery.pause();
		viewer = Robolectric.buildActivity(FullScreenViewActivity.class,
				shadowOf(gallery.get()).getNextStartedActivity()).setup();
		Device.idle();
		assertTrue(clear.exists());
		viewer.get().onBackPressed();
		viewer.pause();
		// Back followed by the viewer's pause starts no countdown; it is the gallery's next pause
		// that starts it.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		gallery.resume().pause();
		countdown(clear);
	}
}
