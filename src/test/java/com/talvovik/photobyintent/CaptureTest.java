/*
 * Covers the capture flow from button to stored file. The pin screen's buttons and the
 * "fast_action_camera" preference pick the next screen. The Scelta_prot_superprot_* choosers turn
 * one horizontal touch into a simple or an encrypted action. PhotoIntentActivity then hands an
 * EXTRA_OUTPUT file to a camera app and, on its result, keeps the file in the simple folder or
 * encrypts it with a thumbnail. The camera app is faked by cameraApp(), and captures start nothing
 * until it has run. The action travels between screens as a string extra under KEY; after a
 * successful shot PhotoIntentActivity finishes and relaunches itself with the same action.
 */
package com.talvovik.photobyintent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.talvovik.Device;
import com.talvovik.home.pin;
import com.talvovik.ps.R;
import com.talvovik.service.Countdown_service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

	/**
	 * The package name is joined directly to the literal with no separator; every capture screen
	 * here reads its action under this key.
	 */
	private static final String KEY = Device.context().getPackageName() + "com.talvovik.selfie.action";

	@Before
	public void setUp() {
		Device.start();
	}

	/** The device's MediaStore, which the framework asks to scan EXTRA_OUTPUT (targetSdk < 30). */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		public Bundle call(String m, String a, Bundle e) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(a)));
			return b;
		}
	}

	/**
	 * Until this runs, no activity resolves the capture actions. Each filter gets CATEGORY_DEFAULT
	 * because implicit startActivity intents only match filters that carry that category.
	 */
	private static void cameraApp() throws Exception {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ComponentName cam = new ComponentName("cam.app", "cam.app.Camera");
		ShadowPackageManager pm = shadowOf(Device.context().getPackageManager());
		pm.addActivityIfNotPresent(cam);
		for (String a : new String[] { MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE }) {
			IntentFilter f = new IntentFilter(a);
			f.addCategory(Intent.CATEGORY_DEFAULT);
			pm.addIntentFilterForActivity(cam, f);
		}
	}

	/**
	 * The greedy ".*\\." strips the package, so a PhotoIntentActivity started with action "cam"
	 * gives ".PhotoIntentActivity cam"; a screen started without the extra reads "null".
	 */
	private static String clicked(int button, String fast) {
		Device.putPref("fast_action_camera", fast);
		pin screen = Robolectric.buildActivity(pin.class).setup().get();
		screen.findViewById(button).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next.getComponent().getClassName().replaceAll(".*\\.", ".") + " " + next.getStringExtra(KEY);
	}

	@Test
	public void pinButtonsFollowFastAction() {
		// The two buttons differ on "not_used": the camera one goes straight to a simple capture,
		// while the video one opens its chooser.
		assertEquals(".PhotoIntentActivity cam_semplice", clicked(R.id.img_camera, "not_used"));
		assertEquals(".PhotoIntentActivity cam", clicked(R.id.img_camera, "crypt"));
		assertEquals(".Scelta_prot_superprot_camera null", clicked(R.id.img_camera, "choose"));
		assertEquals(".Scelta_prot_superprot_video null", clicked(R.id.img_video, "not_used"));
		assertEquals(".PhotoIntentActivity video_semplice", clicked(R.id.img_video, "hide"));
		assertEquals(".PhotoIntentActivity video", clicked(R.id.img_video, "crypt"));
	}

	/**
	 * Sends a single ACTION_MOVE at height 100, with no DOWN before it, at x 0 for a left drag or
	 * at the decor view's full width for a right one.
	 */
	private static Scelta_prot_superprot_camera touch(Class<? extends Scelta_prot_superprot_camera> c, Intent i,
			boolean right) {
		Scelta_prot_superprot_camera chooser = Robolectric.buildActivity(c, i).setup().get();
		Device.idle();
		float x = right ? chooser.getWindow().getDecorView().getWidth() : 0;
		long t = SystemClock.uptimeMillis();
		chooser.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 100, 0));
		return chooser;
	}

	/**
	 * Starts the chooser with a null intent and requires it to be finishing, then returns "<result
	 * code> <next action>".
	 */
	private static String drag(Class<? extends Scelta_prot_superprot_camera> c, boolean right) {
		Scelta_prot_superprot_camera chooser = touch(c, null, right);
		assertTrue(chooser.isFinishing());
		return shadowOf(chooser).getResultCode() + " "
				+ shadowOf(chooser).getNextStartedActivity().getStringExtra(KEY);
	}

	@Test
	public void choosersDragLeftSimpleRightEncrypted() {
		// A left drag gives result 70 and the simple action, a right drag gives 71 and the
		// encrypted one, for both camera and video.
		assertEquals("70 cam_semplice", drag(Scelta_prot_superprot_camera.class, false));
		assertEquals("71 cam", drag(Scelta_prot_superprot_camera.class, true));
		assertEquals("70 video_semplice", drag(Scelta_prot_superprot_video.class, false));
		assertEquals("71 video", drag(Scelta_prot_superprot_video.class, true));
	}

	/**
	 * Once a camera app is registered, setup alone already starts the camera, which shoot and
	 * cancel read straight away.
	 */
	private static PhotoIntentActivity capture(String action) {
		Intent i = new Intent(Device.context(), PhotoIntentActivity.class).putExtra(KEY, action);
		return Robolectric.buildActivity(PhotoIntentActivity.class, i).setup().get();
	}

	/** Lets the camera write a JPEG at EXTRA_OUTPUT and return OK; gives the relaunch. */
	private static Intent shoot(PhotoIntentActivity activity, String captureAction, File dir) throws Exception {
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(captureAction, camera.getAction());
		// The output file must already lie in the folder the action writes to, simple or clear,
		// before the camera runs.
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(dir, out.getParentFile());
		Device.jpeg(out);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		Device.idle();
		assertTrue(activity.isFinishing());
		Intent again = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoIntentActivity.class.getName(), again.getComponent().getClassName());
		// The "file" extra is added here by the test, not by the activity, so callers can find the
		// stored result by name.
		again.putExtra("file", out.getName());
		return again;
	}

	/** Opens the camera for the action and cancels it: the empty file made for it is gone. */
	private static void cancel(String action) {
		PhotoIntentActivity activity = capture(action);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The empty output file exists as soon as the camera starts; a cancel makes the activity
		// report 60 and delete it.
		assertTrue(out.exists());
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals(60, shadowOf(activity).getResultCode());
		assertFalse(out.exists());
	}

	@Test
	public void simpleCaptureLandsInPsempliceOnlyWithCameraApp() throws Exception {
		// No camera app means no camera intent at all.
		assertNull(shadowOf(capture("cam_semplice")).getNextStartedActivity());
		cameraApp();
		cancel("cam_semplice");
		cancel("video_semplice");
		Intent again = shoot(capture("cam_semplice"), MediaStore.ACTION_IMAGE_CAPTURE, Device.simpleDir());
		assertEquals("cam_semplice", again.getStringExtra(KEY));
		assertTrue(new File(Device.simpleDir(), again.getStringExtra("file")).exists());
		assertEquals("video_semplice", shoot(capture("video_semplice"), MediaStore.ACTION_VIDEO_CAPTURE,
				Device.simpleDir()).getStringExtra(KEY));
	}

	@Test
	public void encryptedCaptureIsEncryptedWithThumbnail() throws Exception {
		cameraApp();
		cancel("cam");
		cancel("video");
		// Encrypted captures stop Countdown_service, the service that deletes clear copies.
		assertEquals(Countdown_service.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// Encrypted shots go to the clear folder first. Afterwards only the encrypted and
		// thumbnail folders hold a file, named by encrypt_String of the original name.
		Intent again = shoot(capture("cam"), MediaStore.ACTION_IMAGE_CAPTURE, Device.clearDir());
		assertEquals("cam", again.getStringExtra(KEY));
		String name = again.getStringExtra("file");
		String encrypted = Device.crypto().encrypt_String(name);
		assertTrue(new File(Device.encryptedDir(), encrypted).exists());
		assertTrue(new File(Device.thumbnailDir(), encrypted).exists());
		assertFalse(new File(Device.clearDir(), name).exists());

		// recreated while its camera is open, the screen opens no second camera and takes the result
		Intent i = new Intent(Device.context(), PhotoIntentActivity.class).putExtra(KEY, "cam");
		ActivityController<PhotoIntentActivity> first = Robolectric.buildActivity(PhotoIntentActivity.class, i).setup();
		Intent camera = shadowOf(first.get()).getNextStartedActivity();
		Bundle saved = new Bundle();
		// State saved while the camera is open lets the new instance skip a second camera and
		// still encrypt the first camera's output and remove its clear copy.
		first.saveInstanceState(saved);
		PhotoIntentActivity recreated = Robolectric.buildActivity(PhotoIntentActivity.class, i).setup(saved).get();
		assertNull(shadowOf(recreated).getNextStartedActivity());
		File out = Device.jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(recreated).receiveResult(camera, Activity.RESULT_OK, null);
		Device.idle();
		assertTrue(new File(Device.encryptedDir(), Device.crypto().encrypt_String(out.getName())).exists());
		assertFalse(out.exists());
	}

	@Test
	public void recreatedWhileHidingShowsNoDialogOfTheOldScreen() throws Exception {
		cameraApp();
		// The no-op executor means background work never runs, so the progress dialog stays up
		// until recreate, which must dismiss it.
		ShadowPausedAsyncTask.overrideExecutor(work -> { });
		Intent i = new Intent(Device.context(), PhotoIntentActivity.class).putExtra(KEY, "cam");
		ActivityController<PhotoIntentActivity> controller = Robolectric.buildActivity(PhotoIntentActivity.class, i).setup();
		Intent camera = shadowOf(controller.get()).getNextStartedActivity();
		Device.jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		controller.recreate();
		assertFalse(progress.isShowing());
	}

	@Test
	public void encryptedCaptureWithoutFreeSpaceGoesToPsemplice() throws Exception {
		cameraApp();
		PhotoIntentActivity activity = capture("cam");
		// Space runs out after the camera starts, so the encrypted capture falls back to the
		// simple folder and leaves no clear or encrypted copy.
		Device.noFreeSpace();
		String name = shoot(activity, MediaStore.ACTION_IMAGE_CAPTURE, Device.clearDir()).getStringExtra("file");
		assertTrue(new File(Device.simpleDir(), name).exists());
		assertFalse(new File(Device.clearDir(), name).exists());
		assertFalse(new File(Device.encryptedDir(), Device.crypto().encrypt_String(name)).exists());
	}

	private static Scelta_prot_superprot_camera hide(String name, boolean right) {
		Intent i = new Intent(Device.context(), Scelta_prot_superprot_nascondi.class)
				.putExtra(Device.context().getPackageName() + "com.talvovik.selfie.nomefile", name);
		return touch(Scelta_prot_superprot_nascondi.class, i, right);
	}

	@Test
	public void hideChooserHidesOrEncryptsRestoredFileWithPro() throws Exception {
		File a = Device.jpeg(new File(Device.restoredDir(), "A.jpg"));
		File b = Device.jpeg(new File(Device.restoredDir(), "B.jpg"));
		// Without pro, both drag directions show the unlock message, keep the chooser open and
		// leave both files in place.
		for (boolean right : new boolean[] { false, true }) {
			Scelta_prot_superprot_camera refused = hide(right ? "B.jpg" : "A.jpg", right);
			Device.idle();
			assertEquals(refused.getString(R.string.dialog_get_pro_version),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertFalse(refused.isFinishing());
		}
		assertTrue(a.exists() && b.exists());

		Device.setPro();
		// With pro, a left drag finishes at once with 70 and moves the file to the simple folder
		// with a dot added, so "A.jpg" becomes ".A.jpg".
		Scelta_prot_superprot_camera left = hide("A.jpg", false);
		assertTrue(left.isFinishing());
		assertEquals(70, shadowOf(left).getResultCode());
		assertTrue(new File(Device.simpleDir(), ".A.jpg").exists());
		Scelta_prot_superprot_camera right = hide("B.jpg", true);
		// A right drag encrypts in the background, so the chooser finishes with 71 only after
		// idling; the encrypted name is taken from the dotted name ".B.jpg".
		assertFalse(right.isFinishing());
		Device.idle();
		assertEquals(71, shadowOf(right).getResultCode());
		assertTrue(right.isFinishing());
		String encrypted = Device.crypto().encrypt_String(".B.jpg");
		assertTrue(new File(Device.encryptedDir(), encrypted).exists());
		assertTrue(new File(Device.thumbnailDir(), encrypted).exists());
		assertFalse(b.exists());
	}
}
