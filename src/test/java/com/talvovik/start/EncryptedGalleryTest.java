/*
 * Exercises the encrypted album shown by MainActivity's section1. setUp encrypts one JPEG through
 * Device and keeps the encrypted file name, and open() shows the grid. Tests then check items to
 * drive the contextual action mode, or click an item to open the viewer. The "shake" preference is
 * set to "ok" so no Hintshake launch is queued ahead of the activities the tests read.
 */
package com.talvovik.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ActionMode;
import android.widget.GridView;
import android.widget.ImageView;

import com.talvovik.Device;
import com.talvovik.hidefile.Vfile;
import com.talvovik.imageslider.FullScreenViewActivity;
import com.talvovik.ps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EncryptedGalleryTest {

	/**
	 * The on-disk name returned by Device.encrypt; tests look for it in the encrypted folder to
	 * see whether the file is still stored.
	 */
	private String encrypted;

	@Before
	public void setUp() throws Exception {
		Device.start();
		Device.putPref("shake", "ok");
		File clear = Device.jpeg(new File(Device.storage(), "tmp/.IMG_1.jpg"));
		// The name passed in is what the grid shows after decrypting, ".IMG_1.jpg" here.
		encrypted = Device.encrypt(clear, ".IMG_1.jpg");
	}

	private MainActivity open() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.section1).performClick();
		// Idling lets the album load before tests read the grid.
		Device.idle();
		return activity;
	}

	@Test
	public void listsDecryptedNamesAndCountsAfterResume() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.section1).performClick();
		Device.idle();
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(".IMG_1.jpg", ((Vfile) grid.getAdapter().getItem(0)).getNomefile());
		assertEquals("1 items", activity.getActionBar().getSubtitle());
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.grid_image)).getDrawable());
		// A file encrypted while the gallery is open shows up after pause and resume, and the
		// subtitle follows the count as "N items".
		Device.encrypt(Device.jpeg(new File(Device.storage(), "tmp/.IMG_2.jpg")), ".IMG_2.jpg");
		controller.pause().resume();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("2 items", activity.getActionBar().getSubtitle());
	}

	@Test
	public void restoresToMediaR() {
		MainActivity activity = open();
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		// Checking an item starts the action mode kept in activity.actionMode; each action is then
		// run by calling onActionItemClicked directly.
		grid.setItemChecked(0, true);
		assertTrue(activity.actionMode != null);
		activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(R.id.action_restore));
		Device.idle();
		// Restore writes the file to the restored folder without its leading dot, deletes the
		// encrypted file and empties the grid.
		assertTrue(new File(Device.restoredDir(), "IMG_1.jpg").exists());
		assertFalse(new File(Device.encryptedDir(), encrypted).exists());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void deletes() {
		MainActivity activity = open();
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		grid.setItemChecked(0, true);
		activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(R.id.action_delete));
		// Delete asks first; only the positive button removes the encrypted file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertFalse(new File(Device.encryptedDir(), encrypted).exists());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void shares() {
		MainActivity activity = open();
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		grid.setItemChecked(0, true);
		activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(R.id.action_share));
		Device.idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		// Share leaves a decrypted copy, without the leading dot, in the clear folder and starts a
		// chooser around ACTION_SEND_MULTIPLE.
		assertTrue(new File(Device.clearDir(), "IMG_1.jpg").exists());
	}

	@Test
	public void opensViewerOnItemAndRefreshesOnItsResult() {
		MainActivity activity = open();
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FullScreenViewActivity.class.getName(), viewer.intent.getComponent().getClassName());
		// The viewer is opened for result with section 1 and the clicked position.
		assertEquals(1, viewer.intent.getIntExtra("section", -1));
		assertEquals(0, viewer.intent.getIntExtra("position", -1));
		new File(Device.encryptedDir(), encrypted).delete();
		// Result 11, which the viewer sends after a delete, makes the gallery reload; the file
		// removed just before is gone from the grid.
		shadowOf(activity).receiveResult(viewer.intent, 11, null);
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals("0 items", activity.getActionBar().getSubtitle());
	}

	@Test
	public void selectAllTogglesTheWholeGrid() throws Exception {
		Device.encrypt(Device.jpeg(new File(Device.storage(), "tmp/.IMG_2.jpg")), ".IMG_2.jpg");
		MainActivity activity = open();
		((GridView) activity.findViewById(R.id.grid_view)).setItemChecked(0, true);
		ActionMode mode = activity.actionMode;
		activity.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_select_all));
		// With one of two items checked, the first select-all checks both; the second clears every
		// item, which ends the action mode and sets actionMode to null.
		assertEquals("2 selected", mode.getSubtitle());
		activity.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_select_all));
		assertNull(activity.actionMode);
	}
}
