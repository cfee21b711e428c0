/*
 * Exercises the restored-files section of MainActivity (section2): listing files in the restored
 * directory, and hide, encrypt, delete and share on checked grid items through the activity's
 * action mode. setUp writes one JPEG, IMG_1.jpg, into the restored directory and sets the "shake"
 * preference. Each test then calls open to build the activity and switch section, and act to check
 * an item, click a menu action and optionally confirm the resulting dialog. Device.idle is called
 * after each UI step, before files or the grid are inspected.
 */
package com.talvovik.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.talvovik.Device;
import com.talvovik.hidefile.Vfile;
import com.talvovik.ps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RestoredGalleryTest {

	/**
	 * The JPEG from setUp; whether it still exists shows whether an action moved or removed it.
	 */
	private File restored;
	private MainActivity activity;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		Device.start();
		Device.putPref("shake", "ok");
		restored = Device.jpeg(new File(Device.restoredDir(), "IMG_1.jpg"));
	}

	/**
	 * Every test that adds files or calls Device.setPro does so before open.
	 */
	private void open() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.section2).performClick();
		Device.idle();
		grid = (GridView) activity.findViewById(R.id.grid_view);
	}

	/**
	 * Always checks item 0; callers that need more items check them before calling. With confirm,
	 * the positive button of the latest dialog is clicked.
	 */
	private void act(int action, boolean confirm) {
		grid.setItemChecked(0, true);
		activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(action));
		Device.idle();
		if (confirm) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Device.idle();
		}
	}

	/**
	 * Returns null when the latest dialog is not showing, so a dismissed dialog cannot satisfy a
	 * message assertion.
	 */
	private String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}

	@Test
	public void listsRestoredFiles() throws Exception {
		// a file without an extension is listed too
		Device.write(new File(Device.restoredDir(), "notes"), new byte[8]).setLastModified(1000000);
		open();
		// Two entries: IMG_1.jpg and the extension-less notes file.
		assertEquals(2, grid.getAdapter().getCount());
		// notes has the old modification time of 1000000 ms, and IMG_1.jpg is expected at position
		// 0.
		assertEquals("IMG_1.jpg", ((Vfile) grid.getAdapter().getItem(0)).getNomefile());
		assertEquals("2 items", activity.getActionBar().getSubtitle());
	}

	@Test
	public void hideAndEncryptAskForProWhenUnpaid() {
		open();
		String unlock = activity.getString(R.string.dialog_get_pro_version);
		// Without pro, confirming hide leads to the get-pro dialog instead of hiding.
		act(R.id.action_hide, true);
		assertEquals(unlock, latestMessage());
		act(R.id.action_encrypt, true);
		assertEquals(unlock, latestMessage());
		// Neither refused action moved the file, so it stays in the grid.
		assertTrue(restored.exists());
		assertFalse(new File(Device.simpleDir(), ".IMG_1.jpg").exists());
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void hidesSimplyWhenPro() {
		Device.setPro();
		open();
		act(R.id.action_hide, true);
		// Simple hiding moves the file into the simple directory with a leading dot added to its
		// name.
		assertTrue(new File(Device.simpleDir(), ".IMG_1.jpg").exists());
		assertFalse(restored.exists());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void encryptsWhenPro() throws Exception {
		byte[] clear = Files.readAllBytes(restored.toPath());
		// a video whose thumbnail can't be made is encrypted all the same
		File video = Device.write(new File(Device.restoredDir(), "VID_1.mp4"), new byte[64]);
		Device.setPro();
		open();
		// Item 1 is checked here and act adds item 0, so both files are encrypted.
		grid.setItemChecked(1, true);
		act(R.id.action_encrypt, true);
		assertFalse(video.exists());
		// An encrypted file is named by encrypting its dot-prefixed name.
		assertTrue(new File(Device.encryptedDir(), Device.crypto().encrypt_String(".VID_1.mp4")).exists());
		String name = Device.crypto().encrypt_String(".IMG_1.jpg");
		File encrypted = new File(Device.encryptedDir(), name);
		// Decrypting the stored file must give back the original JPEG bytes.
		assertArrayEquals(clear, Device.crypto().decrypt(new FileInputStream(encrypted)));
		// The thumbnail is stored under the same encrypted name as the file.
		assertTrue(new File(Device.thumbnailDir(), name).length() > 0);
		assertFalse(restored.exists());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void deletesAfterConfirming() {
		open();
		act(R.id.action_delete, true);
		assertFalse(restored.exists());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void shares() {
		open();
		act(R.id.action_share, false);
		// The share intent is carried inside the started intent under EXTRA_INTENT, so it is
		// unwrapped first.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals(Uri.fromFile(restored), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
	}
}
