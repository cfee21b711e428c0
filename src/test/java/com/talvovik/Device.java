package com.talvovik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import apps.util.MenageAccount;
import apps.util.MyCrypto;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The device's part of the tests: mounted storage, free space, background work run in place, a
 * camera's JPEG, and the pro flag written as the purchase flow would write it.
 */
public final class Device {

	private Device() {
	}

	/** Mounts external storage with free space and runs background tasks in place. */
	public static void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(storage(), 1 << 20, 1 << 19, 1 << 19);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static void noFreeSpace() {
		ShadowStatFs.registerStats(storage(), 1 << 20, 0, 0);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static File storage() {
		return Environment.getExternalStorageDirectory();
	}

	public static File encryptedDir() {
		return new File(storage(), ".pselfie");
	}

	public static File thumbnailDir() {
		return new File(encryptedDir(), "s");
	}

	public static File simpleDir() {
		return new File(encryptedDir(), ".psemplice");
	}

	public static File clearDir() {
		return new File(encryptedDir(), "a");
	}

	public static File restoredDir() {
		return new File(storage(), "Media_R");
	}

	public static File exportDir() {
		return new File(storage(), "Media_Export");
	}

	/** The app's key: the account name (none here) plus "a". */
	public static MyCrypto crypto() {
		return new MyCrypto(new MenageAccount(context()).getAccount() + "a");
	}

	public static void setPro() {
		context().getSharedPreferences("hide", 0).edit()
				.putString("pro_version", crypto().encrypt_String("ok")).commit();
	}

	public static String pref(String key) {
		return context().getSharedPreferences("hide", 0).getString(key, "not_used");
	}

	public static void putPref(String key, String value) {
		context().getSharedPreferences("hide", 0).edit().putString(key, value).commit();
	}

	/** Writes a small real JPEG, as a camera would. */
	public static File jpeg(File file) throws IOException {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	public static File write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	/** Encrypts a clear file into the encrypted album as the app does, with its thumbnail. */
	public static String encrypt(File clear, String name) throws IOException {
		String encryptedName = crypto().encrypt_String(name);
		encryptedDir().mkdirs();
		thumbnailDir().mkdirs();
		crypto().encrypt(new java.io.FileInputStream(clear), new FileOutputStream(new File(encryptedDir(), encryptedName)));
		crypto().encrypt(new java.io.FileInputStream(clear), new FileOutputStream(new File(thumbnailDir(), encryptedName)));
		return encryptedName;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
