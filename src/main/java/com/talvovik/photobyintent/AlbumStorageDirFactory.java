/*
 * Abstract source of a storage directory File for a given album name.
 */
package com.talvovik.photobyintent;

import java.io.File;

abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
