/*
 * Encrypts one file into a hidden directory as a background task, with a horizontal progress
 * dialog the user can cancel. doInBackground checks free space for the file size and then runs
 * startoperazione. That method encrypts the file name and streams the encrypted contents into the
 * hidden directory. It then stores an encrypted JPEG thumbnail under the same encrypted name in
 * the thumbnail directory and deletes the original. Confirming cancel on the UI thread clears the
 * synchronized hidingShowingCanWork flag, which the encryption loop checks on each block, so
 * encryption stops early and the partial output is deleted.
 */
package com.talvovik.hidefile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import apps.util.Log;
import apps.util.MenageAccount;
import apps.util.MyCrypto;
import apps.util.MyDialog;
import apps.util.Sdcard;

import com.talvovik.imageslider.helper.AppConstant;
import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;
import com.garranor.util.LoadBitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HideFile extends AsyncTask<Void, Integer, String> {

	protected boolean noFreeSpace = false;
	protected String nome_file = "";
	private String path = "";
	private int numerofilesSelezionati = 0;
	String chiave = "";

	private float maxsizeTumb = 80.0f;
	private Context context;
	boolean hidingShowingCanWork = true;
	private String directorynascosta = "";
	private String directorynascosta_miniature = "";

	private String mntPath = "";
	private String mntPathParent = "";

	private Sdcard sdcardUtils;
	/**
	 * Static, so each new HideFile replaces the dialog that every instance updates and dismisses.
	 */
	private static ProgressDialog dialog;
	private boolean isImage = false;
	protected String messaggio = "";
	private boolean isComingFromcamera = false;
	Utils utils;
	private AppConstant appconst;
	Sdcard sdutils;
	private File sdParent;
	private Long file_size;

	public HideFile(ProgressDialog dialog, Context context, String nome_file,
			String path, long file_size, boolean isImage,
			boolean isComingFromcamera) {
		this.context = context;
		this.nome_file = nome_file;
		this.path = path;
		this.file_size = file_size;
		this.isComingFromcamera = isComingFromcamera;
		HideFile.dialog = dialog;
		this.sdcardUtils = new Sdcard();
		this.utils = new Utils(context);
		this.isImage = isImage;

		setHidingShowingCanWork(true);

		this.appconst = new AppConstant(context);
		this.directorynascosta = appconst.getDirectorynascosta();
		this.directorynascosta_miniature = appconst
				.getDirectorynascosta_miniature();
		// One key serves both name and content encryption: the account string from MenageAccount
		// with "a" appended.
		this.chiave = new MenageAccount(context).getAccount() + "a";
		this.sdutils = new Sdcard();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		dialog.setProgress(progress[0]);
	}

	@Override
	protected void onPreExecute() {
		noFreeSpace = false;
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setProgress(0);
		dialog.setMax(100);
		// Drops the first character of nome_file, so "/photo.jpg" shows as "photo.jpg"; an empty
		// name would throw here.
		messaggio = context.getString(R.string.encrypting) + " "
				+ context.getString(R.string.inprogress) + "! : "
				+ nome_file.substring(1, nome_file.length());
		dialog.setMessage(messaggio);
		dialog.setCancelable(false);
		// The cancel button does not stop the task itself; it opens a confirmation dialog that
		// decides whether to clear the work flag.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showdialogAbortOperation(isComingFromcamera);
					}
				});
		dialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {

		// When space is short nothing is written, and the flag makes onPostExecute show the
		// no-space toast.
		if (sdcardUtils.thereIsSpacefor(file_size)) {
			startoperazione();
		} else {
			noFreeSpace = true;
		}
		return nome_file;
	}

	@Override
	protected void onPostExecute(String success) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (noFreeSpace) {
			Log.d("error no free space ");
			Toast.makeText(context, context.getString(R.string.nofreespace),
					Toast.LENGTH_SHORT).show();
		}
	}

	public boolean startoperazione() {

		// ENCRYPT NAME AND FILE
		String newnomefiledacriptare = nome_file;
		try {

			MyCripto_hidefile mycrypto = new MyCripto_hidefile(chiave);

			Log.d(" originale  " + newnomefiledacriptare);
			// The encrypted name becomes the file name in both the hidden and thumbnail
			// directories, which is what pairs a file with its thumbnail.
			newnomefiledacriptare = mycrypto
					.encrypt_String(newnomefiledacriptare);
			Log.d(" criptato  " + directorynascosta + "/"
					+ newnomefiledacriptare + " path " + path);

			boolean buonfine = mycrypto.encrypt(
					new FileInputStream(path), // file in
					new FileOutputStream(directorynascosta + "/"
							+ newnomefiledacriptare));

			if (buonfine) {// FILE HIDING DONE OK

				Bitmap bitmap;

				// Images are decoded through LoadBitmap with an 80 size limit; other files get a
				// video thumbnail taken from their path.
				if (isImage) {
					getipo(path);
					LoadBitmap lb = new LoadBitmap(maxsizeTumb, context);
					bitmap = lb.decodeFile(path);
				} else {
					bitmap = ThumbnailUtils
							.createVideoThumbnail(path,
									android.provider.MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// When no thumbnail could be made the stream stays empty, yet a thumbnail file is
				// still created in the thumbnail directory.
				if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
				byte[] bitmapdata = stream.toByteArray();
				InputStream is = new ByteArrayInputStream(bitmapdata);
				sdutils.createDirIfNotExists(directorynascosta_miniature);
				mycrypto.encrypt(
						is,
						new FileOutputStream(directorynascosta_miniature + "/"
								+ newnomefiledacriptare));
				// The media scan is broadcast only after the original was deleted, so the gallery
				// drops the removed entry.
				if (new File(path).delete()) {
					refreshGallery(path);
				}
			} else {// FILE HIDING CANCELED
				Log.d("processo annullato ");
				// Reached on cancel or on a read or write error; the partial encrypted file is
				// removed and the original stays.
				sdcardUtils.deleteFile(directorynascosta + "/"
						+ newnomefiledacriptare);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Errors are only printed, and the method returns true in every case.
		return true;
	}

	// After Encryption, asks Android OS to refresh and update the gallery
	private void refreshGallery(String mCurrentPhotoPath) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	private String getipo(String path) {
		int indice = path.lastIndexOf(".");
		return path.substring(indice + 1);
	}

	/**
	 * Synchronized because the UI thread writes this flag from the cancel dialog while the
	 * background loop reads it.
	 */
	protected synchronized boolean isHidingShowingCanWork() {

		return this.hidingShowingCanWork;
	}

	protected synchronized void setHidingShowingCanWork(boolean hidingCanWork) {

		this.hidingShowingCanWork = hidingCanWork;
	}

	private class MyCripto_hidefile extends MyCrypto {

		public MyCripto_hidefile(String Chiave) {
			super(Chiave);
		}

		@Override
		public boolean encrypt(InputStream in, OutputStream out) {
			try {
				// The byte count from available() is the total passed along for progress.
				double sizeFile = in.available();
				int numRead = 0, i = 0;
				// Reading stops at end of input or once the flag is cleared; each block is
				// transformed by cc and only numRead bytes of it are written.
				while ((numRead = in.read(buf)) >= 0
						&& isHidingShowingCanWork()) {
					out.write(cc(buf), 0, numRead);
					i++;
					publishProgress(showProgressHidingFile(i, sizeFile));
				}
				// True only when the loop reached the end with the flag still set; the finally
				// block closes both streams either way.
				if (isHidingShowingCanWork()) {
					out.close();
					return true;
				} else {
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				closeStreams(in, out);
			}
		}
	}

	private void showdialogAbortOperation(boolean iscomingfromcamera) {

		String msg = "";
		if (iscomingfromcamera) {
			msg = context.getString(R.string.dialog_abort_hiding_file_withlose);
		} else {
			msg = context.getString(R.string.dialog_abort_hiding_file);
		}

		new MyDialog(context, null, msg,
				context.getString(R.string.yes), context.getString(R.string.no)) {
			@Override
			public void positiveButton() {
				// Yes clears the work flag, so the encryption loop stops after its current block.
				HideFile.this.setHidingShowingCanWork(false);
				if (HideFile.dialog.isShowing()) {
					HideFile.dialog.dismiss();
				}
			}

			@Override
			public void negativeButton() {
				// No reopens the progress dialog, since the button press closed it.
				HideFile.dialog.show();
			}
		};

	}
}
