/*
 * Pages through a list of encrypted file names, one full-screen page per name, inside a ViewPager.
 * Each page decrypts its name for the label. A ".jpg" is shown from its clear copy ("." +
 * encrypted name + ".jpg" in directorynascosta_Video_chiaro), loaded through one shared
 * ImageFetcher, or from a ShowFile task that builds that copy first; any other type shows its
 * decrypted thumbnail and a play button. Share, play, delete and restore buttons work on that
 * clear directory, the encrypted directory and the thumbnail directory. The possocancellare flag,
 * the task and dialog fields, and the fetcher are shared across pages, so the host must forward
 * onPause, onResume and onDestroy to this adapter.
 */
package com.talvovik.imageslider.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.util.Log;
import apps.util.MenageAccount;
import apps.util.MyCrypto;
import apps.util.MyDialog;
import apps.util.Sdcard;

import com.talvovik.hidefile.ShowFile;
import com.talvovik.imageslider.helper.AppConstant;
import com.talvovik.imageslider.helper.TouchImageView;
import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;
import com.talvovik.service.Countdown_service;
import com.garranor.util.ImageCache;
import com.garranor.util.ImageFetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

	private static final String IMAGE_CACHE_DIR = "images";

	/**
	 * Starts true. Every path that hands a clear copy to another app sets it to false, and onPause
	 * then skips starting the cleanup service. No code here sets it back to true.
	 */
	boolean possocancellare = true;

	private ImageFetcher mImageFetcher;
	private Utils utils;
	/**
	 * The task and dialog of this adapter's activity. onResume re-shows the dialog only while this
	 * task is still running.
	 */
	private AsyncTask task;
	private ProgressDialog dialog;

	/**
	 * Set in the constructor to the account string with "a" appended. Both MyCrypto here and
	 * MyCripto_ShowFile in the restore task are built from this same string.
	 */
	private String chiave = "";
	String directorynascosta = "";
	String directorynascosta_miniature = "";
	String directorynascosta_Video_chiaro = "";
	String nomeFileChiaro = "";
	public boolean canHideDialog = false;

	/**
	 * Set by the host through setCurrentPosition. MyShowFile compares the file at this index with
	 * its own file to decide whether to show its dialog.
	 */
	private int currentPostion = 0;

	private Activity _activity;
	private ArrayList<String> _nomiFilesCriptati;
	private LayoutInflater inflater;

	// image slider variables
	private int imageWidth;

	private Sdcard sdcardUtils;
	private MyCrypto mycrypto;
	// need cost object to read public folder path
	AppConstant cost;

	Context context1;
	/**
	 * Overwritten by each instantiateItem call, so these two fields refer to the most recently
	 * built page, not necessarily the one on screen.
	 */
	TouchImageView imgDisplay;
	TextView etichetta;

	/**
	 * Reads the three directory paths once from AppConstant. The width w is later handed to the
	 * ImageFetcher.
	 */
	public FullScreenImageAdapter(Context context, Activity activity,
			ArrayList<String> nomiFilesCriptati, int w) {
		this._activity = activity;
		this._nomiFilesCriptati = nomiFilesCriptati;
		this.imageWidth = w;
		context1 = context;
		cost = new AppConstant(context1);
		directorynascosta = cost.directorynascosta;
		directorynascosta_miniature = cost.directorynascosta_miniature;
		directorynascosta_Video_chiaro = cost.directorynascosta_Video_chiaro;

		sdcardUtils = new Sdcard();
		MenageAccount accessi = new MenageAccount(context1);
		chiave = accessi.getAccount() + "a";
		mycrypto = new MyCrypto(chiave);
		utils = new Utils(context);

	}

	@Override
	public int getCount() {
		return this._nomiFilesCriptati.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated layout itself as the page key, so this is an
		// identity check. The cast assumes the layout root is a RelativeLayout, which destroyItem
		// also relies on.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Every listener below captures position and reads the list at that index when clicked,
		// not when the page is built.
		final String nome_file_criptato = _nomiFilesCriptati.get(position);

		ImageView btnPlayVideo;
		ImageView btnRecovery, btnDelete;
		ImageView btnshare;

		inflater = (LayoutInflater) _activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image,
				container, false);

		imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
		btnPlayVideo = (ImageView) viewLayout.findViewById(R.id.btn_play_video);
		etichetta = (TextView) viewLayout.findViewById(R.id.textView_fullScreen);
		btnDelete = (ImageView) viewLayout.findViewById(R.id.btnDelete);
		btnRecovery = (ImageView) viewLayout.findViewById(R.id.btnHideRecovery);
		btnRecovery.setImageResource(R.drawable.lucchetto_grigio_aperto);
		btnshare = (ImageView) viewLayout.findViewById(R.id.btnShare);

		// The first page builds the fetcher that every page uses, so onPause, onResume and
		// onDestroy reach them all.
		if (mImageFetcher == null) try {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context1,
					IMAGE_CACHE_DIR);

			cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to
														// 25% of app memory

			mImageFetcher = new ImageFetcher(context1, this.imageWidth);

			mImageFetcher.addImageCache(cacheParams);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The label drops the first character of the decrypted name. For example, index 2 with
			// "xabc.jpg" gives "3 abc.jpg". An empty name makes substring(1, 0) throw, which is
			// caught below. The image is then not loaded, but the listeners are still attached.
			nomeFileChiaro = mycrypto.dencrypt_String(nome_file_criptato);

			etichetta.setText(position + 1
					+ " "
					+ nomeFileChiaro.substring(1, nomeFileChiaro.length()));

			String estensionefile="";
           // The extension is lowercased and prefixed with ".". Only ".jpg" takes the image
           // branch; every other extension gets the thumbnail and play button.
           estensionefile=  "."+sdcardUtils.getestensioneFile(nomeFileChiaro)
							.toLowerCase();

			if (estensionefile.equals(".jpg")) {
				btnPlayVideo.setVisibility(View.INVISIBLE);
				// A missing clear copy is produced by MyShowFile, built without a dialog, whose
				// onPostExecute then loads it. The current value of the shared nomeFileChiaro
				// field is what gets passed.
				if (existFileinDirFileChiaro(nome_file_criptato, true))
					caricaBitmap(imgDisplay, _nomiFilesCriptati.get(position));
				else {
					new MyShowFile(context1, nome_file_criptato, nomeFileChiaro,
							imgDisplay).execute();
				}

			} else {
				// caricaMiniaturaVideo returns null when no thumbnail exists or decryption fails,
				// and that null is still handed to the fetcher.
				caricaBitmap(imgDisplay,
						caricaMiniaturaVideo(nome_file_criptato));
				btnPlayVideo.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		btnshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Share is allowed only when the decrypted stored value equals "ok". The default
				// "not_used" fails this check and opens the unlock dialog.
				if (loadDataProVersionPurchased().equals("ok")) {
					try {
						// The name is decrypted into locals here, so sharing does not change the
						// shared nomeFileChiaro field.
						String filename_criptato = _nomiFilesCriptati
								.get(position);

						String nomeFileChiaro = mycrypto
								.dencrypt_String(filename_criptato);

						String estensioneFile = "."
								+ sdcardUtils.getestensioneFile(nomeFileChiaro)
										.toLowerCase();

						Log.d("NOMe FILE criptato " + filename_criptato);
						Log.d("NOME FILE CHIARO " + nomeFileChiaro);

						if (estensioneFile.equals(".jpg")) {

							// A jpg is shared only if its clear copy already exists; otherwise the
							// click does nothing. The copy is duplicated under the decrypted name
							// minus its first character, in the same directory, and that duplicate
							// is shared.
							if (existFileinDirFileChiaro(filename_criptato,
									true)) {
								final String pathFilecriptato_in_chiaro = cost
										.getDirectorynascosta_Video_chiaro()
										+ File.separator
										+ "."
										+ filename_criptato + ".jpg";
								Log.d("nome file in chiaro 0 " + nomeFileChiaro);
								final String pathFiledaCondividere = cost
										.getDirectorynascosta_Video_chiaro()
										+ File.separator
										+ nomeFileChiaro.substring(1,
												nomeFileChiaro.length());
								sdcardUtils.copyFile(pathFilecriptato_in_chiaro,
										pathFiledaCondividere);
								possocancellare = false;
								Log.d("file esiste " + "");

								utils.sharePhoto(_activity,
										pathFiledaCondividere);
							}

						} else {

							// A video with an existing clear copy is copied and shared the same
							// way. Otherwise MyShowVideoShare decrypts it first and shares it in
							// onPostExecute.
							if (existFileinDirFileChiaro(filename_criptato,
									false)) {

								final String pathFilecriptato_in_chiaro = cost
										.getDirectorynascosta_Video_chiaro()
										+ File.separator
										+ "."
										+ filename_criptato + ".mp4";
								Log.d("nome file in chiaro 2" + nomeFileChiaro);
								final String pathFiledaCondividere = cost
										.getDirectorynascosta_Video_chiaro()
										+ File.separator
										+ nomeFileChiaro.substring(1,
												nomeFileChiaro.length());
								sdcardUtils.copyFile(pathFilecriptato_in_chiaro,
										pathFiledaCondividere);
								possocancellare = false;
								Log.d("file esiste " + "");

								utils.sharePhoto(_activity,
										pathFiledaCondividere);
							} else {

								dialog = new ProgressDialog(context1);

								// Replacing task and dialog here means onResume only follows the
								// most recently started task.
								task = new MyShowVideoShare(dialog, context1,
										_nomiFilesCriptati.get(position),
										nomeFileChiaro).execute();
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.d("ERRORRR");
					}
				} else {

					utils.dialogUnlockProVersion(_activity);
				}

			}

		});
		btnPlayVideo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Play writes the shared nomeFileChiaro field. Without a clear .mp4, MyShowVideo
				// decrypts the file and opens it in onPostExecute; with one, the file is opened
				// directly.
				nomeFileChiaro = mycrypto.dencrypt_String(_nomiFilesCriptati
						.get(position));

				if (!existFileinDirFileChiaro(_nomiFilesCriptati
						.get(position), false)) {

					dialog = new ProgressDialog(context1);

					task = new MyShowVideo(dialog, context1,
							_nomiFilesCriptati.get(position), nomeFileChiaro)
							.execute();

				} else {
					possocancellare = false;

					openFile(directorynascosta_Video_chiaro + File.separator
							+ "." + _nomiFilesCriptati.get(position) + ".mp4");
				}

			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				deleteSelectedFiles(position);
			}
		});
		btnRecovery.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (loadDataProVersionPurchased().equals("ok")) {
					String pathNomefilecriptato = cost
							.getDirectorynascosta()
							+ File.separator + _nomiFilesCriptati.get(position);

					nomeFileChiaro = mycrypto
							.dencrypt_String(_nomiFilesCriptati.get(position));

					// MyShowFile_monoFile restores the file under the name it is handed here, so
					// a neighbouring page built meanwhile does not change it.
					nomeFileChiaro = nomeFileChiaro.substring(1,
							nomeFileChiaro.length());

					String estensioneFile = "."
							+ sdcardUtils.getestensioneFile(nomeFileChiaro)
									.toLowerCase();

					// recupero file dentro hidden e lo cancello
					if (estensioneFile.equals(".jpg")) {
						dialog = new ProgressDialog(context1);
						// The boolean tells ShowFile whether the file is an image: true for
						// ".jpg", false for ".mp4". Any other extension only gets a toast.
						task = new MyShowFile_monoFile(dialog, context1,
								_nomiFilesCriptati.get(position),
								nomeFileChiaro, imgDisplay, true).execute();

					} else if (estensioneFile.equals(".mp4")) {
						dialog = new ProgressDialog(context1);
						task = new MyShowFile_monoFile(dialog, context1,
								_nomiFilesCriptati.get(position),
								nomeFileChiaro, imgDisplay, false).execute();
					} else {
						Toast.makeText(context1,
								context1.getString(R.string.filenonsupportato),
								Toast.LENGTH_LONG).show();
					}
				} else {
					utils.dialogUnlockProVersion(_activity, "");
				}

			}
		});

		((ViewPager) container).addView(viewLayout);

		return viewLayout;
	}

	/**
	 * Reads directorynascosta_miniature/<encrypted name> and returns its decrypted bytes. It
	 * returns null when the file is absent or when decryption throws.
	 */
	protected byte[] caricaMiniaturaVideo(String nome_file_criptato) {

		byte[] byteimage = null;
		try {

			File nn = new File(directorynascosta_miniature + File.separator
					+ nome_file_criptato);
			if (nn.exists()) {
				byteimage = mycrypto.decrypt(new FileInputStream(nn));
			}

		} catch (Exception e) {
			e.printStackTrace();
			byteimage = null;
		}

		return byteimage;
	}

	/**
	 * Only removes the page view. The shared fetcher and any running task are left alone.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

	/**
	 * Dismisses any dialog and clears canHideDialog. It starts the cleanup service only when the
	 * activity is not finishing and no clear copy was handed out. It then pauses the fetcher; if
	 * the fetcher was never built, the NullPointerException is caught.
	 */
	public void onPause() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		setCanHideDialog(false);

		if (!_activity.isFinishing() && possocancellare)

		{

			cancellaTempFiles();

		}
		try {
			mImageFetcher.setPauseWork(false);
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void onResume() {
		if (task != null) {
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				if (dialog != null) {
					dialog.show();
				}
			}
		}
		// Lets the fetcher run its load tasks again after onPause told them to exit early.
		try {
			mImageFetcher.setExitTasksEarly(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes the fetcher's cache. The fetcher is not reopened afterwards, so this belongs at the
	 * end of the host's lifecycle.
	 */
	public void onDestroy() {
		try {
			mImageFetcher.closeCache();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Loads the clear copy of an encrypted name. For example, "Ab12" becomes
	 * <directorynascosta_Video_chiaro>/.Ab12.jpg.
	 */
	public void caricaBitmap(TouchImageView v, String nomeFile) {

		mImageFetcher
				.loadImage(directorynascosta_Video_chiaro + File.separator
						+ "." + nomeFile + ".jpg", v);
	}

	public void caricaBitmap(TouchImageView v, byte[] bitmap_byte) {
		mImageFetcher.loadImage(bitmap_byte, v);
	}

	/**
	 * Image-mode ShowFile. Its dialog appears only when its file is the one at the current
	 * position, so pages built ahead of the visible one load silently. The task's result string
	 * goes to caricaBitmap(String), which builds the clear-copy path from it.
	 */
	public class MyShowFile extends ShowFile {

		public MyShowFile(ProgressDialog dialog, Context context,
				String nome_file_criptato, String nomeFileChiaro,
				TouchImageView imageView) { // WITH_DIALOG
			super(dialog, context, nome_file_criptato, nomeFileChiaro,
					imageView, true);
		}

		public MyShowFile(Context context, String nome_file_criptato,
				String nomeFileChiaro, TouchImageView imageView) { // WITHOUT_DIALOG
			super(context, nome_file_criptato, nomeFileChiaro, imageView, true);

		}

		protected void onPreExecute() {
			super.onPreExecute();
			if (_nomiFilesCriptati.get(getCurrentPosition()).equals(
					nome_filecriptato))
				dialog5.show();
		}

		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			caricaBitmap(imageView, result);
		}

	}

	public class MyShowFile_monoFile extends ShowFile {

		public MyShowFile_monoFile(ProgressDialog dialog, Context context,
				String nome_file_criptato, String nomeFileChiaro,
				TouchImageView imageView, boolean isimage) { // WITH_DIALOG
			super(dialog, context, nome_file_criptato, nomeFileChiaro,
					imageView, isimage);
		}

		/**
		 * Decrypts from directorynascosta into cost.getDirectory_file_ripristinati() under
		 * sNomeFileChiaro, the name handed to the constructor. It returns the encrypted name,
		 * which onPostExecute does not use.
		 */
		@Override
		public String recuperaBitmap() {

			try {
				createDirIfNotExists(FullScreenImageAdapter.this.directorynascosta);

				ShowFile.MyCripto_ShowFile mcrypto = new ShowFile.MyCripto_ShowFile(
						FullScreenImageAdapter.this.chiave);
				// The encrypted file and its thumbnail are deleted only when decryption reports
				// success, else the part written is. The encrypted name is returned either way.
				buonfine = mcrypto
						.decrypt(
								new FileInputStream(FullScreenImageAdapter.this.directorynascosta
										+ File.separator + nome_filecriptato),
								new FileOutputStream(
										FullScreenImageAdapter.this.cost.getDirectory_file_ripristinati()
												+ File.separator
												+ sNomeFileChiaro));
				if (buonfine) {
					sdcardUtils.deleteFile(FullScreenImageAdapter.this.directorynascosta + File.separator
							+ nome_filecriptato);
					sdcardUtils
							.deleteFile(FullScreenImageAdapter.this.directorynascosta_miniature
									+ File.separator + nome_filecriptato);
				} else {
					sdcardUtils.deleteFile(FullScreenImageAdapter.this.cost.getDirectory_file_ripristinati()
							+ File.separator + sNomeFileChiaro);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return nome_filecriptato;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog5.show();
		}

		/**
		 * Dismisses the dialog. On success it asks the media scanner to index the restored file,
		 * then finishes with result code 12 and "numeroitems" set to the count minus one. For
		 * example, 5 files gives "4".
		 */
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if (dialog5.isShowing()) {
				dialog5.dismiss();
			}
			// a file that was not restored stays in the viewer
			if (!buonfine) {
				return;
			}

			refreshGallery(FullScreenImageAdapter.this.cost.getDirectory_file_ripristinati()
					+ File.separator + sNomeFileChiaro);

			Intent returnIntent = new Intent();
			returnIntent.putExtra("numeroitems", "" + (getCount() - 1));
			_activity.setResult(12, returnIntent);
			_activity.finish();

		}

	}

	/**
	 * Video-mode ShowFile with no image view that always shows its dialog. Afterwards it opens the
	 * clear .mp4 named from the returned encrypted name. possocancellare is cleared only when
	 * isHidingShowingCanWork() is true.
	 */
	public class MyShowVideo extends ShowFile {

		public MyShowVideo(ProgressDialog dialog, Context context,
				String nome_file_criptato, String nomeFileChiaro) {
			super(dialog, context, nome_file_criptato, nomeFileChiaro, null,
					false);
		}

		public MyShowVideo(ProgressDialog dialog, Context context,
				String nome_file_criptato, String nomeFileChiaro,
				TouchImageView imageview) {
			super(dialog, context, nome_file_criptato, nomeFileChiaro,
					imageview, false);

		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog5.show();
		}

		protected void onPostExecute(String nomeFileCriptato) {

			super.onPostExecute(nomeFileCriptato);
			if (isHidingShowingCanWork())
				possocancellare = false;
			openFile(FullScreenImageAdapter.this.directorynascosta_Video_chiaro + File.separator + "."
					+ nomeFileCriptato + ".mp4");

		}

	}

	public class MyShowVideoShare extends ShowFile {

		public MyShowVideoShare(ProgressDialog dialog, Context context,
				String nome_file_criptato, String nomeFileChiaro1) {
			super(dialog, context, nome_file_criptato, nomeFileChiaro1, null,
					false);
		}

		protected void onPreExecute() {

			super.onPreExecute();

			dialog5.show();
		}

		/**
		 * sNomeFileChiaro still carries the leading character dropped everywhere else, hence the
		 * substring. The decrypted .mp4 is copied under that shortened name and the copy is
		 * shared.
		 */
		protected void onPostExecute(String nomeFileCriptato) {

			super.onPostExecute(nomeFileCriptato);
			if (isHidingShowingCanWork())
				possocancellare = false;
			final String pathFilecriptato_in_chiaro = FullScreenImageAdapter.this.directorynascosta_Video_chiaro
					+ File.separator + "." + nomeFileCriptato + ".mp4";
			Log.d("pathFilecriptato_in_chiaro " + pathFilecriptato_in_chiaro);

			Log.d("nome file in chiaro dentro share " + sNomeFileChiaro);
			final String pathFiledaCondividere = FullScreenImageAdapter.this.cost
					.getDirectorynascosta_Video_chiaro()
					+ File.separator
					+ sNomeFileChiaro
							.substring(1, sNomeFileChiaro.length());
			sdcardUtils
					.copyFile(pathFilecriptato_in_chiaro, pathFiledaCondividere);

			utils.sharePhoto(_activity, pathFiledaCondividere);

		}

	}

	/**
	 * The extension is the text after the last ".", lowercased, and the MIME type comes from
	 * MimeTypeMap. Removing every occurrence of the extension must leave something: ".Ab12.mp4"
	 * leaves ".Ab12." and launches, while a bare "mp4" has no dot, becomes its own extension,
	 * leaves "" and is skipped. A missing viewer activity throws, and that is caught.
	 */
	private void openFile(String path) {

		File filetemp = new File(path);
		try {

			String ext = filetemp.getName().substring(
					filetemp.getName().lastIndexOf(".") + 1);

			ext = ext.toLowerCase();

			if ((filetemp.getName().replace(ext, "").length() != 0)) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				String type = mime.getMimeTypeFromExtension(ext.toLowerCase());
				intent.setDataAndType(Uri.fromFile(filetemp), type);

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_activity.startActivityForResult(intent, 90);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only checks for the clear copy. isImage chooses the ".jpg" or ".mp4" suffix after "." +
	 * name.
	 */
	private boolean existFileinDirFileChiaro(String nomeFile, boolean isImage) {

		if (isImage) {
			File f = new File(directorynascosta_Video_chiaro + File.separator
					+ "." + nomeFile + ".jpg");

			if (f.exists())

				return true;
		} else {
			File f = new File(directorynascosta_Video_chiaro + File.separator
					+ "." + nomeFile + ".mp4");

			if (f.exists())

				return true;
		}
		return false;
	}

	public void setCurrentPosition(int position) {
		currentPostion = position;
	}

	public int getCurrentPosition() {
		return currentPostion;
	}

	/**
	 * Deletes the thumbnail and the encrypted file. Any clear copies of the same name are not
	 * touched here.
	 */
	private void cancellafilexNome(String nomeFile) {

		sdcardUtils.deleteFile(directorynascosta_miniature + File.separator
				+ nomeFile);
		sdcardUtils.deleteFile(directorynascosta + File.separator + nomeFile);

	}

	/**
	 * Asks for confirmation through MyDialog. "Yes" deletes the file and finishes with result code
	 * 11, passing "posizioneCancellata" as an int and "numeroitems" as the count minus one in
	 * string form. "No" does nothing.
	 */
	public void deleteSelectedFiles(final int position) {

		new MyDialog(context1, null, context1
				.getString(R.string.dialog_sei_sicuro_di_voler_cancellare_item),
				context1.getString(R.string.yes), context1.getString(R.string.no)) {

			@Override
			public void positiveButton() {

				cancellafilexNome(_nomiFilesCriptati.get(position));

				Intent returnIntent = new Intent();
				returnIntent.putExtra("posizioneCancellata", position);
				returnIntent.putExtra("numeroitems", "" + (getCount() - 1));

				_activity.setResult(11, returnIntent);
				_activity.finish();
			}

			@Override
			public void negativeButton() {

			}
		};

	}

	/**
	 * Only onPause and the host change this flag; nothing else in this adapter reads it.
	 */
	public boolean isCanHideDialog() {
		Log.d("isCanHideDialog " + canHideDialog);
		return canHideDialog;

	}

	public void setCanHideDialog(boolean canHideDialog) {
		Log.d("setCanHideDialog " + canHideDialog);
		this.canHideDialog = canHideDialog;
	}

	/**
	 * Reads "pro_version" from the private preferences "hide". The default "not_used" is returned
	 * unchanged; any stored value is decrypted first, so callers compare the decrypted text with
	 * "ok".
	 */
	public String loadDataProVersionPurchased() {

		SharedPreferences sh = context1.getSharedPreferences("hide",
				Context.MODE_PRIVATE);

		String pro_version = sh.getString("pro_version", "not_used");
		if (pro_version.equals("not_used")) {

			Log.d("Loaded DataItempurchased: pro_version = " + pro_version);
		} else {
			Log.d("Loaded DataItempurchased: pro_version = "
					+ mycrypto.dencrypt_String(pro_version));
			pro_version = mycrypto.dencrypt_String(pro_version);
		}
		return pro_version;

	}

	/**
	 * Broadcasts a media-scan request with the file's URI so the restored file shows up in media
	 * listings.
	 */
	private void refreshGallery(String mCurrentPhotoPath) {

		// questo e corretto,imposta il path alla galleria

		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context1.sendBroadcast(mediaScanIntent);
	}

	/***
	 * servizio che cancella i file temporanei potenzialmente appartenenti a
	 * escono senza aver cancellato i vari file dalla public directory chiaro.
	 */
	public void cancellaTempFiles() {
		// Starts Countdown_service. Within this adapter it runs only from onPause, under the
		// possocancellare condition.
		Intent starterviceIntent = new Intent(context1, Countdown_service.class);
		context1.startService(starterviceIntent);
	}

}
