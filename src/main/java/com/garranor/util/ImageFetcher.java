package com.garranor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import apps.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageFetcher extends ImageResizer {

	protected static final String P_CACHE_DIR = "cache";
	protected File mCacheDir;

	/**
	 * Inizializzo l'oggetto con la dimensione massima dell'immagine e una
	 * context d'identificazione
	 * 
	 * @param context
	 * @param imageSize
	 */
	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
		IMAGE_MAX_SIZE = imageSize;
		init(context);
	}

	/**
	 * Inizializzo l'oggetto con un bitmap di dimensioni mImageWidth,
	 * mImageHeight e una context d'identificazione
	 */
	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		init(context);
	}

	private int IMAGE_MAX_SIZE = 80;

	// Inizializzatore necessario: imposta la cartella cache
	protected void init(Context context) {
		mCacheDir = ImageCache.getDiskCacheDir(context, P_CACHE_DIR);
	}

	/**
	 * Initialize the disk caches.
	 */
	@Override
	protected void initDiskCacheInternal() {
		super.initDiskCacheInternal();
		initHttpDiskCache();
	}

	private boolean mCacheStarting = true;
	private DiskLruCache mDiskCache;
	private final Object mCacheLock = new Object();

	private static final int mCACHE_SIZE = 1024 * 1024 * 10; // 10MB

	private void initHttpDiskCache() {
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
		// Async task and loadBitmap() could potentially be called before
		// initialization
		// on the caller thread. Ensure anything that uses the disk cache waits
		// for initialization
		// to finish before continuing.
		synchronized (mCacheLock) {
			// Use a disk cache only if there is enough free space
			if (ImageCache.getUsableSpace(mCacheDir) > mCACHE_SIZE) {
				try {
					mDiskCache = DiskLruCache.open(mCacheDir, 1, 1, mCACHE_SIZE);
				} catch (IOException e) {
					mDiskCache = null;
				}
			}
			mCacheStarting = false;
			mCacheLock.notifyAll();
		}
	}

	@Override
	protected void clearCacheInternal() {
		super.clearCacheInternal();
		synchronized (mCacheLock) {
			if (mDiskCache != null && !mDiskCache.isClosed()) {
				try {
					mDiskCache.delete();
				} catch (IOException e) {
					Log.d("clearCacheInternal - " + e);
				}
				mDiskCache = null;
				mCacheStarting = true;
				initHttpDiskCache();
			}
		}
	}

	@Override
	protected void flushCacheInternal() {
		super.flushCacheInternal();
		synchronized (mCacheLock) {
			if (mDiskCache != null) {
				try {
					mDiskCache.flush();
				} catch (IOException e) {
					Log.d("flush - " + e.getMessage());
				}
			}
		}
	}

	@Override
	protected void closeCacheInternal() {
		super.closeCacheInternal();
		synchronized (mCacheLock) {
			if (mDiskCache != null) {
				try {
					if (!mDiskCache.isClosed()) {
						mDiskCache.close();
						mDiskCache = null;
					}
				} catch (IOException e) {
					Log.d("closeCacheInternal - " + e);
				}
			}
		}
	}

	protected Bitmap processBitmap(String data) {
		Bitmap bitmap = null;
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		boolean devorotare = false;
		try {
			// method to know if image or video
			if (isImageJpg(data)) {

				File file = new File(data);
				// read metadata to know the orientation
				ExifInterface exif = new ExifInterface(data);
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				Matrix matrix = new Matrix();
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					matrix.postRotate(90);
					devorotare = true;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					matrix.postRotate(180);
					devorotare = true;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					matrix.postRotate(270);
					devorotare = true;
				}

				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				FileInputStream fis0 = new FileInputStream(file);

				BitmapFactory.decodeStream(fis0, null, options);
				fis0.close();

				int resizeScale = 1;

				while ((options.outWidth / resizeScale / 2 >= IMAGE_MAX_SIZE) && options.outHeight / resizeScale / 2 >= IMAGE_MAX_SIZE) {
					resizeScale *= 2;
				}
				BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inSampleSize = resizeScale;

				FileInputStream fis = new FileInputStream(file);

				bitmap = BitmapFactory.decodeStream(fis, null, options2);

				fis.close();
				if (devorotare) {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
			} else {
				bitmap = ThumbnailUtils.createVideoThumbnail(data, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	protected Bitmap processBitmap(byte[] bitmapdata) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
		return bitmap;
	}

	/**
	 * The main process method, which will be called by the ImageWorker in the
	 * AsyncTask background thread.
	 * 
	 * @param data
	 *            The data to load the bitmap, either a file path or the
	 *            encoded image bytes
	 * @return The decoded bitmap
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		Bitmap bitmap;

		if (data.getClass().equals(String.class)) {
			bitmap = processBitmap(String.valueOf(data));
		} else {
			byte[] bitmapdata = (byte[]) data;
			bitmap = processBitmap(bitmapdata);
		}

		return bitmap;
	}

	public boolean isImageJpg(String percorsofile) {
		if (getestensioneFileCompresoDot(percorsofile).toLowerCase().equals(".jpg".toLowerCase()))
			return true;
		else
			return false;

	}

	public String getestensioneFileCompresoDot(String file) {
		int dot = file.lastIndexOf(".");
		return file.substring(dot);
	}

}
