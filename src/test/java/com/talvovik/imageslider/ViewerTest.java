/*
 * Drives the full-screen viewer under Robolectric. Each test places media files through Device and
 * opens the viewer at a section and position. It then finds the page on screen by its label,
 * clicks its buttons, and checks files, dialogs, started intents and the result code the viewer
 * finishes with. Without the pro flag, restore and share only show an unlock dialog; after
 * Device.setPro() the same buttons do their work.
 */
package com.talvovik.imageslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talvovik.Device;
import com.talvovik.photobyintent.Scelta_prot_superprot_nascondi;
import com.talvovik.ps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	/**
	 * Set again by every call to open; the later checks on result code, finishing and started
	 * activities read it, so open must run first in each test.
	 */
	private FullScreenViewActivity activity;

	@Before
	public void setUp() {
		Device.start();
	}

	/** Opens the viewer and returns the current page, whose label starts with its number. */
	private View open(int section, int position) {
		Intent intent = new Intent(Device.context(), FullScreenViewActivity.class)
				.putExtra("section", section).putExtra("position", position);
		activity = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
		// The pager's children are searched only after Device.idle(), so work the activity posted
		// during setup has already run.
		Device.idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(position, pager.getCurrentItem());
		// The pager can hold neighbouring pages as children, so the current one is picked by its
		// label prefix: position 0 looks for a label starting with "1 ", such as "1 IMG_1.jpg",
		// and the trailing space keeps it from matching "10 ...".
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (label(pager.getChildAt(i)).startsWith((position + 1) + " ")) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no current page");
	}

	private static String label(View page) {
		return ((TextView) page.findViewById(R.id.textView_fullScreen)).getText().toString();
	}

	/**
	 * Returns the message of the newest alert dialog, so callers can compare it with a string
	 * resource.
	 */
	private String click(View page, int button) {
		page.findViewById(button).performClick();
		Device.idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void labelsAndDeletesAfterConfirming() throws Exception {
		// The stored name has a leading dot, but the label shown for it drops that dot.
		File hidden = Device.jpeg(new File(Device.simpleDir(), ".IMG_1.jpg"));
		View page = open(0, 0);
		assertEquals("1 IMG_1.jpg", label(page));
		// Delete only asks first; the file is still there until the dialog's positive button is
		// clicked.
		click(page, R.id.btnDelete);
		assertTrue(hidden.exists());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertFalse(hidden.exists());
		// After a delete the viewer finishes with 11, the code the encrypted gallery refreshes on.
		assertEquals(11, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void restoreAndShareArePro() throws Exception {
		File hidden = Device.jpeg(new File(Device.simpleDir(), ".IMG_1.jpg"));
		View page = open(0, 0);
		// Unpaid restore shows the "with info" unlock message and unpaid share shows the plain
		// one; neither starts an activity or touches the file.
		assertEquals(activity.getString(R.string.dialog_get_pro_version_with_info), click(page, R.id.btnHideRecovery));
		assertEquals(activity.getString(R.string.dialog_get_pro_version), click(page, R.id.btnShare));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(hidden.exists());

		Device.setPro();
		page.findViewById(R.id.btnShare).performClick();
		// After setPro, share starts a chooser that wraps an ACTION_SEND_MULTIPLE intent under
		// EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		page.findViewById(R.id.btnHideRecovery).performClick();
		// Restore moves the file from the simple folder to the restored folder without its leading
		// dot, and the viewer finishes with 12.
		assertTrue(new File(Device.restoredDir(), "IMG_1.jpg").exists());
		assertFalse(hidden.exists());
		assertEquals(12, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playsVideo() throws Exception {
		// A 64-byte file with a video name gets a play button, which starts ACTION_VIEW on that
		// file's own path.
		File video = Device.write(new File(Device.simpleDir(), ".VID_1.mp4"), new byte[64]);
		open(0, 0).findViewById(R.id.btn_play_video).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(video.getPath(), view.getData().getPath());
	}

	@Test
	public void restoredHideOpensChooserAndHandsBackItsResult() throws Exception {
		Device.jpeg(new File(Device.restoredDir(), "IMG_1.jpg")).setLastModified(2000000);
		Device.jpeg(new File(Device.restoredDir(), "IMG_2.jpg")).setLastModified(1000000);
		// Section 2 shows the restored folder; position 1 here is IMG_2.jpg, labelled with its
		// 1-based number 2.
		View page = open(2, 1);
		assertEquals("2 IMG_2.jpg", label(page));
		page.findViewById(R.id.btnHideRecovery).performClick();
		// Hide on a restored file opens the Scelta_prot_superprot_nascondi chooser for result with
		// request code 10 and passes the bare file name under the package-prefixed key.
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10, chooser.requestCode);
		assertEquals(Scelta_prot_superprot_nascondi.class.getName(), chooser.intent.getComponent().getClassName());
		assertEquals("IMG_2.jpg", chooser.intent.getStringExtra(activity.getPackageName() + "com.talvovik.selfie.nomefile"));
		// A cancelled chooser leaves the viewer open, while result 70, which the chooser sets on a
		// left drag, makes the viewer finish with 10.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());
		shadowOf(activity).receiveResult(chooser.intent, 70, null);
		assertEquals(10, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
