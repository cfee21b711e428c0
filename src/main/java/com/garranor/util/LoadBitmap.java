package com.garranor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file scaled down to about maxSize pixels on its longer side.
 */
public class LoadBitmap {

	private float maxSize;

	public LoadBitmap(float maxSize, Context context) {
		this.maxSize = maxSize;
	}

	public Bitmap decodeFile(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int lato = Math.max(bounds.outWidth, bounds.outHeight);
		if (lato <= 0) {
			return null;
		}

		// the largest power of two that still leaves the longer side at least maxSize
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (lato / (options.inSampleSize * 2) >= maxSize) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}

		float ratio = maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (ratio >= 1f) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
	}
}
