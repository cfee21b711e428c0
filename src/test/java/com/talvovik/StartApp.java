/*
 * Smoke test that finds the launcher activity through the package manager, builds it by class
 * name, and prints the visible texts of its view tree and of any dialog it shows. It asserts
 * nothing, so it fails only when an exception is thrown.
 */
package com.talvovik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

/**
 * Starts the app under Robolectric: the device mounts its storage and has free space, then the
 * manifest's launcher activity is launched and the texts on its screen are printed.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Repeats the storage part of Device.start but leaves background tasks on their normal
		// executor.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);

		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
		// Takes the first match; with no launcher in the manifest, get(0) throws.
		String launcher = launchers.get(0).activityInfo.name;
		System.out.println("Launcher activity: " + launcher);

		Intent intent = new Intent().setClassName(context, launcher);
		// asSubclass throws ClassCastException if the named class is not an Activity; setup()
		// drives the activity through create, start and resume.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher).asSubclass(Activity.class), intent).setup().get();
		System.out.println("Screen: " + activity.getTitle());
		print(activity.getWindow().getDecorView());

		// Null when no dialog has been shown.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView());
		}
	}

	/**
	 * Walks the view tree depth first; an invisible or gone view is skipped together with all its
	 * children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty text falls back to the hint; a missing hint turns into the string "null",
			// which the next line drops.
			String text = tv.getText().length() > 0 ? tv.getText().toString() : String.valueOf(tv.getHint());
			if (!text.equals("null")) {
				System.out.println("  [" + view.getClass().getSimpleName() + "] " + text);
			}
		} else if (view.getContentDescription() != null) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
