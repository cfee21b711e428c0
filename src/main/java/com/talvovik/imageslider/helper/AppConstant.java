/*
 * Holds fixed names for albums and file prefixes and suffixes, and derives storage directory paths
 * from them. The Context constructor resolves the album directory under external storage, builds
 * three subdirectory paths from it and creates them; the plain getters then return those stored
 * strings. getDirectory_Backup_Export and getDirectory_file_ripristinati instead recompute their
 * path and create the directory on every call. With the no-argument constructor the derived paths
 * stay empty and sdcardutils stays null.
 */
package com.talvovik.imageslider.helper;

import android.content.Context;
import android.os.Environment;

import apps.util.Log;
import apps.util.Sdcard;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AppConstant {
	public static final int NUM_OF_COLUMNS = 3;
    public static final String phoneNumber = "555";

	public static final int NUM_OF_COLUMNS_LANDSCAPE = 4;
	
	public static final String PHOTO_ALBUM = ".pselfie";
	
	public static final String PHOTO_ALBUM_RISPRISTINATI = "Media_R";

	public static final String PHOTO_ALBUM_BACKUP_EXPORT = "Media_Export";

	public static final String PHOTO_ALBUM_Psemplice = ".psemplice";
	
	public static final String THUMBNAIL_PHOTO_ALBUM = "s";
	
	public static final String JPEG_FILE_PREFIX = ".IMG_";
	
	public static final String MP4_FILE_PREFIX=".VID_";
	
	public static final String JPEG_FILE_SUFFIX = ".jpg";
	
	public static final String TEMPVIDEOFOTO = "a";
	
	// Gridview image padding
	public static final int GRID_PADDING = 2;

	/**
	 * Arrays.asList gives a fixed-size list, so entries can be replaced but not added or removed.
	 */
	public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg",
			"png");
	
	public static final String MP4_FILE_SUFFIX=".mp4";

	private Sdcard sdcardutils;
	
	public File albumF;
	
	public String directorynascosta = "";
	
	public String directorynascosta_miniature = "";
	
	public String directorynascosta_Video_chiaro = "";
	
	public String directorynascosta_protezione_semplice = "";
	
	public String directory_backup_export ="";
	
	public String directory_file_ripristinati ="";
	
	public AppConstant() {
	}

	
	public AppConstant(Context context) {
		sdcardutils = new Sdcard();
		
		albumF = getAlbumDir();
		
		// The three subdirectory paths below are all built under this absolute path, and each one
		// is created right after.
		directorynascosta = albumF.getAbsolutePath();
		
		directorynascosta_miniature = directorynascosta + File.separator
				+ THUMBNAIL_PHOTO_ALBUM;
		
		directorynascosta_protezione_semplice = directorynascosta + File.separator
				+ PHOTO_ALBUM_Psemplice;
		
		directorynascosta_Video_chiaro = directorynascosta + File.separator
				+ TEMPVIDEOFOTO;
		
		
		sdcardutils.createDirIfNotExists(directorynascosta_protezione_semplice);
		
		sdcardutils.createDirIfNotExists(directorynascosta_miniature);
		
		sdcardutils.createDirIfNotExists(directorynascosta_Video_chiaro);
		
		
	} 
	
	public String getDirectory_Backup_Export() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			directory_backup_export = Environment.getExternalStorageDirectory()
					+ File.separator
					+ PHOTO_ALBUM_BACKUP_EXPORT;
			Log.d("Dir " + directory_backup_export);
			sdcardutils.createDirIfNotExists(directory_backup_export);
			return directory_backup_export;
		}
		else {
			// When storage is not mounted, the last computed value comes back, which is still
			// empty if no mounted call came first.
			return directory_backup_export;
		}

	}

	public String getDirectory_file_ripristinati() {
		// A fresh Sdcard is made here, so this getter also works on an instance from the
		// no-argument constructor.
		sdcardutils=new Sdcard();
		
		directory_file_ripristinati = sdcardutils.getExternalStorage().getAbsolutePath()
				+ File.separator
				+ PHOTO_ALBUM_RISPRISTINATI;
		
		sdcardutils.createDirIfNotExists(directory_file_ripristinati);
		return directory_file_ripristinati;
	}
	
	public String getDirectorynascosta_protezione_semplice() {
		
		return directorynascosta_protezione_semplice;
	}	
	
	public String getDirectorynascosta() {
		
		return directorynascosta;
	}
	
	public String getDirectorynascosta_miniature() {
		
		return directorynascosta_miniature;
	}
	
	public String getDirectorynascosta_Video_chiaro() {
		
		return directorynascosta_Video_chiaro;
	}

	public  File getAlbumDir() {
		File albumF = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			albumF = new File(Environment.getExternalStorageDirectory()
					+ File.separator + AppConstant.PHOTO_ALBUM);
			if (albumF != null) {
				// mkdirs also returns false when the directory already exists, so exists is
				// checked before treating it as a failure; null is returned only if the directory
				// is still missing.
				if (!albumF.mkdirs()) {
					if (!albumF.exists()) {
						Log.d( "failed to create directory");
						return null;
					}
				}
			}
		}
		else {
			Log.d( "External storage is not mounted READ/WRITE.");
		}

		// Also null when storage is not mounted, since albumF then keeps its initial null.
		return albumF;
	}
}
