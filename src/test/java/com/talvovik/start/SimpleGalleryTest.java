/*
 * Exercises the simple hidden-files section of MainActivity (section0). setUp writes one
 * dot-prefixed JPEG into the simple directory, sets the "shake" preference, builds the activity
 * and switches to that section. act checks the first grid item and runs a menu action through the
 * activity's action mode, and each test then checks where the file ended up and how many items the
 * grid still shows.
 */
package com.talvovik.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class SimpleGalleryTest {

	private File hidden;
	private MainActivity activity;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		Device.start();
		Device.putPref("shake", "ok");
		hidden = Device.jpeg(new File(Device.simpleDir(), ".IMG_1.jpg"));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.section0).performClick();
		Device.idle();
		grid = (GridView) activity.findViewById(R.id.grid_view);
	}

	private void act(int action) {
		grid.setItemChecked(0, true);
		activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(action));
		Device.idle();
	}

	@Test
	public void listsHiddenFiles() {
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(".IMG_1.jpg", ((Vfile) grid.getAdapter().getItem(0)).getNomefile());
		assertEquals("1 items", activity.getActionBar().getSubtitle());
	}

	@Test
	public void unhidesToMediaR() {
		// Unhiding drops the leading dot and moves the file into the restored directory.
		act(R.id.action_unhide);
		assertTrue(new File(Device.restoredDir(), "IMG_1.jpg").exists());
		assertFalse(hidden.exists());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void deletesAfterConfirming() {
		act(R.id.action_delete);
		// Delete only opens a confirmation dialog; the file stays until its positive button is
		// clicked.
		assertTrue(hidden.exists());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertFalse(hidden.exists());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void shares() {
		act(R.id.action_share);
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		// Sharing writes a copy without the dot into the clear directory, and the hidden file
		// stays where it was.
		assertTrue(new File(Device.clearDir(), "IMG_1.jpg").exists());
		assertTrue(hidden.exists());
	}
}
