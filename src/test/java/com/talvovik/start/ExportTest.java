/*
 * Covers the Export screen. For pro users, the backup and Recovery buttons together copy the
 * simple album and the decrypted encrypted album to the export folder. Each click starts
 * Countdown_export_delete_service, which empties that folder after five minutes and shows the time
 * left on any open Export screen. setUp stores one plain file in the simple folder and one
 * encrypted file made from a tmp JPEG, so exports can be compared byte by byte with their sources.
 */
package com.talvovik.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvovik.Device;
import com.talvovik.ps.R;
import com.talvovik.service.Countdown_export_delete_service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	/**
	 * clear is the plain JPEG that setUp encrypted, so matching its bytes shows decryption
	 * restores it exactly.
	 */
	private File simple, clear;

	@Before
	public void setUp() throws Exception {
		Device.start();
		simple = Device.jpeg(new File(Device.simpleDir(), ".A.jpg"));
		clear = Device.jpeg(new File(Device.storage(), "tmp/.B.jpg"));
		Device.encrypt(clear, ".B.jpg");
	}

	private static byte[] read(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void unpaidShowsUnlockDialogAndExportsNothing() {
		Export activity = Robolectric.buildActivity(Export.class).setup().get();
		for (int id : new int[] { R.id.bt_backup, R.id.bt_Recovery }) {
			// Reset so the dialog read belongs to this click and not to the one before it.
			ShadowAlertDialog.reset();
			activity.findViewById(id).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.dialog_get_pro_version), shadowOf(dialog).getMessage());
		}
		String[] exported = Device.exportDir().list();
		// File.list() returns null for a folder that does not exist, so "nothing exported" accepts
		// either null or empty.
		assertTrue(exported == null || exported.length == 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void proExportsBothAlbumsAndManualDeleteStopsCountdown() throws Exception {
		Device.setPro();
		Export activity = Robolectric.buildActivity(Export.class).setup().get();
		activity.findViewById(R.id.bt_backup).performClick();
		activity.findViewById(R.id.bt_Recovery).performClick();
		Device.idle();
		// Exported files lose their leading dot, and the simple source is copied, not moved.
		assertArrayEquals(read(simple), read(new File(Device.exportDir(), "A.jpg")));
		assertArrayEquals(read(clear), read(new File(Device.exportDir(), "B.jpg")));
		assertTrue(simple.exists());
		// Each of the two clicks starts its own countdown.
		for (int i = 0; i < 2; i++) {
			assertEquals(Countdown_export_delete_service.class.getName(),
					shadowOf(activity).getNextStartedService().getComponent().getClassName());
		}

		// The delete button empties the export folder at once and stops the countdown.
		activity.findViewById(R.id.bt_delete).performClick();
		assertEquals(0, Device.exportDir().list().length);
		assertEquals(Countdown_export_delete_service.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void recreatedWhileExportingShowsNoDialogOfTheOldScreen() {
		Device.setPro();
		// With the executor a no-op the export never finishes, so its progress dialog stays up
		// until recreate must dismiss it.
		ShadowPausedAsyncTask.overrideExecutor(work -> { });
		ActivityController<Export> controller = Robolectric.buildActivity(Export.class).setup();
		controller.get().findViewById(R.id.bt_backup).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		controller.recreate();
		assertFalse(progress.isShowing());
	}

	@Test
	public void countdownShownThenExportFolderEmptied() throws Exception {
		Device.jpeg(new File(Device.exportDir(), "A.jpg"));
		// a closed screen gets no more ticks
		ActivityController<Export> closed = Robolectric.buildActivity(Export.class).setup();
		TextView closedText = (TextView) closed.get().findViewById(R.id.tv);
		String before = closedText.getText().toString();
		// This screen is destroyed before the service starts, and its text must still read the
		// same afterwards.
		closed.pause().stop().destroy();
		Export activity = Robolectric.buildActivity(Export.class).setup().get();
		Countdown_export_delete_service service = Robolectric.buildService(Countdown_export_delete_service.class)
				.create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView text = (TextView) activity.findViewById(R.id.tv);
		// One second into five minutes the open screen shows the label followed by " 04:59" in
		// mm:ss, the delete button is visible and the file still exists.
		assertEquals(activity.getString(R.string.delete_exported_file_in) + " 04:59", text.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_delete).getVisibility());
		assertTrue(new File(Device.exportDir(), "A.jpg").exists());
		assertEquals(before, closedText.getText().toString());

		// Once five minutes have passed, the folder is empty, the text and button are reset and
		// the service has stopped itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(0, Device.exportDir().list().length);
		assertEquals(activity.getString(R.string.descrizione_export_del), text.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.bt_delete).getVisibility());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
