/*
 * Pages through hidden files for a ViewPager, one full-screen page per stored name, read from the
 * simple-protection directory given by AppConstant. Each page labels the file and loads either a
 * .jpg directly or a .mp4 thumbnail through one shared ImageFetcher, then wires play, delete,
 * unhide and share buttons. Delete and unhide report back by setting a result code and extras on
 * the hosting activity and finishing it, so the host reloads instead of the adapter updating its
 * list. Unhide and share proceed only when the pro_version preference decrypts to ok. The host
 * must forward onPause, onResume and onDestroy so the image cache is managed.
 */
package com.talvovik.imageslider.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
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

import com.talvovik.imageslider.helper.AppConstant;
import com.talvovik.imageslider.helper.TouchImageView;
import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;
import com.garranor.util.ImageCache;
import com.garranor.util.ImageFetcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class FullScreenImage_Psemplice_Adapter extends PagerAdapter {

	private Activity _activity;
	/**
	 * Stored names of the hidden files, one per page. Each carries a one-character prefix that
	 * substring(1) strips to get the visible name.
	 */
	private ArrayList<String> _nomiFilesNascosti;
	private LayoutInflater inflater;
	private Sdcard sdcardUtils;	
	private int imageWidth;
	Context context1;
	AppConstant cost;
	public boolean canHideDialog = false;
	private Utils utils;


	/**
	 * Built lazily by the first instantiateItem and shared by all pages; null until then.
	 */
	private ImageFetcher mImageFetcher;
	private static final String IMAGE_CACHE_DIR = "images";
	// controller crypt
	private MyCrypto mycrypto;
	/**
	 * Key for mycrypto: the MenageAccount account name with "a" appended. It decrypts the
	 * pro_version preference.
	 */
	private String chiave = "";

	/**
	 * Directory holding the hidden files; every file path is built by joining it and a stored name
	 * with File.separator.
	 */
	String directoryFilePsemplice = "";
	String nomeFileChiaro ="";
	public FullScreenImage_Psemplice_Adapter(Context context, Activity activity,
			ArrayList<String> nomiFilesNascosti, int imageWidth) {
		this._activity = activity;
		this._nomiFilesNascosti = nomiFilesNascosti;
		this.imageWidth = imageWidth;
		context1 = context;
		cost = new AppConstant(context1);
		directoryFilePsemplice = cost
				.getDirectorynascosta_protezione_semplice();
		sdcardUtils = new Sdcard();

		// controllo crypt
		chiave = new MenageAccount(context1).getAccount() + "a";
		mycrypto = new MyCrypto(chiave);
		
		utils = new Utils(context);
	}

	@Override
	public int getCount() {
		return this._nomiFilesNascosti.size();

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated page itself as its key, so an identity comparison
		// is enough. The cast needs the layout root to be a RelativeLayout, as destroyItem also
		// assumes.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		final String nome_file = _nomiFilesNascosti.get(position);
		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image,
				container, false);
		// imgDisplay and etichetta are fields, so they hold the views of the most recently
		// instantiated page, not necessarily the visible one.
		imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
		final ImageView btnPlayVideo = (ImageView) viewLayout
				.findViewById(R.id.btn_play_video);

		etichetta = (TextView) viewLayout
				.findViewById(R.id.textView_fullScreen);

		ImageView btnDelete = (ImageView) viewLayout
				.findViewById(R.id.btnDelete);
		ImageView btnUnhide = (ImageView) viewLayout
				.findViewById(R.id.btnHideRecovery);
		
		ImageView btnshare = (ImageView) viewLayout.findViewById(R.id.btnShare);

		// per immagini
		btnUnhide.setImageResource(R.drawable.lucchetto_grigio_aperto);

		// cache immagine
		if (mImageFetcher == null) try {
			// The first page builds the fetcher that every page uses. A failure here is only
			// logged.
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					context1, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to
														// 25% of app memory
			mImageFetcher = new ImageFetcher(context1, imageWidth);
			mImageFetcher.addImageCache(cacheParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			nomeFileChiaro = nome_file;
			// The label is the 1-based position plus the stripped name; at position 0, a stored
			// name xa.jpg shows as "1 a.jpg".
			etichetta.setText((position + 1) + " " + nomeFileChiaro.substring(1, nomeFileChiaro.length()));
			
			// The extension is lowercased, so .JPG and .MP4 also match. Only .jpg and .mp4 are
			// displayed; anything else just raises a toast.
			String ext = "."
					+ sdcardUtils.getestensioneFile(nomeFileChiaro)
							.toLowerCase();

			if (ext.equals(".jpg")) {
				btnPlayVideo.setVisibility(View.INVISIBLE);
				caricaBitmap(imgDisplay, _nomiFilesNascosti.get(position));

			} else if (ext.equals(".mp4")) {
				// Videos show thumbnail bytes from caricaMiniaturaVideo instead of the file, plus
				// a visible play button.
				caricaBitmap(imgDisplay, caricaMiniaturaVideo(nome_file)); // set
																			// icon
																			// video
				btnPlayVideo.setVisibility(View.VISIBLE);
			} else
				Toast.makeText(context1, context1.getString(R.string.filenonsupportato), Toast.LENGTH_LONG).show();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// play video button click event
		btnPlayVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the hidden file where it lies through an external viewer via openFile.
				openFile(directoryFilePsemplice + File.separator
						+ _nomiFilesNascosti.get(position));

			}
		});

		// delete button click event
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				deleteSelectedFiles(position);

			}
		});

		// button unhide
		btnUnhide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Unhide is limited to the pro version: the decrypted flag must equal ok,
				// otherwise the unlock dialog opens with the Help_Recovery topic.
				if(loadDataProVersionPurchased().equals("ok")){
				
				// Passes the hidden and restored-files directories and the stored name to
				// unhideFile, then scans the restored path under the stripped name so the system
				// gallery lists it.
				sdcardUtils.unhideFile(cost.getDirectorynascosta_protezione_semplice(), cost.getDirectory_file_ripristinati(), _nomiFilesNascosti.get(position));

				//eseguo il refresh della cartella album
				String newnomeFile = _nomiFilesNascosti.get(position);
				newnomeFile = newnomeFile.substring(1, newnomeFile.length());
				refreshGallery(cost.getDirectory_file_ripristinati() + File.separator + newnomeFile);

				
				//rendo indietro il numero di elementi rimasti
				Intent returnIntent = new Intent();
				// Result code 12 carries numeroitems as a string of count minus one, so 5 pages
				// give "4". Finishing the host lets it reload.
				returnIntent.putExtra("numeroitems", (getCount() - 1) + "");
				_activity.setResult(12, returnIntent);
				_activity.finish();
				}else
					utils.dialogUnlockProVersion(_activity, "Help_Recovery");
				
			}

		});
		//share it
		btnshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loadDataProVersionPurchased().equals("ok")) {
					try {
						
						
						// Copies the hidden file under its visible name into the clear video
						// directory and shares that copy; any failure is only logged.
						String filename_nascosto = _nomiFilesNascosti.get(position);
						String filename_chiaro = filename_nascosto.substring(1, filename_nascosto.length());
						
						
						String pathFileNascosto = cost.getDirectorynascosta_protezione_semplice()+ File.separator +filename_nascosto;
						String pathFiledaCondividere = cost.getDirectorynascosta_Video_chiaro() + File.separator +filename_chiaro;
						
						sdcardUtils.copyFile(pathFileNascosto, pathFiledaCondividere);
						
						utils.sharePhoto(_activity, pathFiledaCondividere);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("ERRORRR");
					}
				} else
					utils.dialogUnlockProVersion(_activity);
			}
		});

		((ViewPager) container).addView(viewLayout);
		return viewLayout;
	}

	/**
	 * Casts the key back to RelativeLayout, matching what instantiateItem returned.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

	TouchImageView imgDisplay;
	TextView etichetta;

	/**
	 * Creazione Thumbail Video
	 * 
	 * @param nome_file
	 * @return
	 */

	protected byte[] caricaMiniaturaVideo(String nome_file) {
		// Returns JPEG bytes at quality 60 of a full-screen video thumbnail. It returns null when
		// the file is missing or any step throws, including a null thumbnail that makes compress
		// fail.
		Bitmap bitmap;
		File nn;

		byte[] byteimage = null;
		try {

			nn = new File(directoryFilePsemplice + File.separator + nome_file);
			if (nn.exists()) {

				bitmap = ThumbnailUtils.createVideoThumbnail(
						nn.getAbsolutePath(),
						MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
				byteimage = stream.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
			byteimage = null;
		}
		return byteimage;

	}


	/** onPause() is called when Activity looses focus and then we call the
	* setExitTasksEarly method. The only reason we are setting this to false is
	* so that we can flush the cache without the ImageWorker starting up new
	* background threads */
	
	public void onPause(){
		// Before any page exists the fetcher is null; the resulting exception here and in onResume
		// and onDestroy is caught and printed.
		try {
			mImageFetcher.setPauseWork(false);
	        mImageFetcher.setExitTasksEarly(true);
	        mImageFetcher.flushCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void onResume(){
		try {
			mImageFetcher.setExitTasksEarly(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/** When Activity finish, call the closeCache method on the ImageCache
	* object so that the cache can be cleared properly. */
	public void onDestroy(){
		try {
			mImageFetcher.closeCache();  
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Loads a bitmap to imageview using AsyncTask
	 * 
	 * @param v
	 * @param nome_file
	 */
	public void caricaBitmap(TouchImageView v, String nome_file) {

		// Loads the file at the hidden-directory path into the view through the shared fetcher,
		// which instantiateItem must already have built.
		mImageFetcher.loadImage(directoryFilePsemplice + File.separator
				+ nome_file, v);
	}
	
	/**
	 * Same as above, but from already encoded image bytes, such as a video thumbnail.
	 */
	public void caricaBitmap(TouchImageView v, byte[] bitmap_byte){
		mImageFetcher.loadImage(bitmap_byte, v);
		
	}

	/**
	 * The extension is the text after the last dot, lowercased; with no dot the whole name is
	 * used. clip.mp4 gives mp4 and opens, while a bare name mp4 becomes empty once the extension
	 * is removed, so nothing is launched. FLAG_ACTIVITY_NEW_TASK is set because context1 may not
	 * be an Activity.
	 */
	private void openFile(String path) {
		// questa library si prende con estensione minuscola!
		File filetemp = new File(path);
		try {
			String ext = filetemp.getName().substring(
					filetemp.getName().lastIndexOf(".") + 1).toLowerCase();

			if (filetemp.getName().replace(ext, "").length() != 0) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);

				MimeTypeMap mime = MimeTypeMap.getSingleton();

				String type = mime.getMimeTypeFromExtension(ext.toLowerCase());
				intent.setDataAndType(Uri.fromFile(filetemp), type);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context1.startActivity(intent);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Stored and returned for the host; nothing in this adapter reads it.
	 */
	private int currentPostion=0;
	public void setCurrentPosition(int position){
		currentPostion = position;
	}
	
	public int getCurrentPosition(){
		return currentPostion;
	}

	/**
	 * Cancello il file
	 * 
	 * @param nome_file
	 */

	private void cancellafilexNome(String nome_file) {
		sdcardUtils.deleteFile(directoryFilePsemplice + File.separator + nome_file);
	}

	/**
	 * Asks for confirmation through MyDialog. On yes it deletes the file and finishes the host
	 * with result code 11, posizioneCancellata as an int and numeroitems as a string; deleting
	 * page 2 of 5 gives 2 and "4". No does nothing.
	 */
	public void deleteSelectedFiles(final int position) {
		// cancella il file
		new MyDialog(context1, null,
				context1.getString(R.string.dialog_sei_sicuro_di_voler_cancellare_item),
				context1.getString(R.string.yes),
				context1.getString(R.string.no)) {

			@Override
			public void positiveButton() {
				// cancello
				cancellafilexNome(_nomiFilesNascosti.get(position));
				// rendo indietro la posizione da cancellare
				Intent returnIntent = new Intent();
				returnIntent.putExtra("posizioneCancellata", position);
				returnIntent.putExtra("numeroitems", (getCount() - 1) + "");
				_activity.setResult(11, returnIntent);
				_activity.finish();

			}

			@Override
			public void negativeButton() {

			}
		};
	}

	/**
	 * Reads pro_version from the private hide preferences. The default not_used is returned as is,
	 * and any stored value is decrypted with chiave; callers compare the result with ok.
	 */
	public String loadDataProVersionPurchased() {
		SharedPreferences settings = context1.getSharedPreferences("hide", Context.MODE_PRIVATE);

		String temp = settings.getString("pro_version", "not_used");

		if (!temp.equals("not_used"))
			temp = mycrypto.dencrypt_String(temp);

		return temp;
	}

	// eseguo un refresh della galleria di sistema
	private void refreshGallery(String mCurrentPhotoPath) {
		// Broadcasts a media-scanner request for the file URI so the system gallery picks up the
		// restored file.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context1.sendBroadcast(mediaScanIntent);
	}

}
