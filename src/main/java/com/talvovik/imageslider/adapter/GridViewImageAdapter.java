/*
 * Backs a grid of hidden files: it lists the encrypted files in a hidden directory, shows each
 * one's decrypted thumbnail, and runs bulk operations on the cells the user selects. The shared
 * state is vfiles, one entry per file ordered newest first, and mSelectMap, which is keyed by
 * position in vfiles. The bulk operations are delete, move-hide, encrypt, restore, unhide and
 * share. Each background task holds the same map object, works on disk through positions in
 * vfiles, and removes the handled positions from vfiles only in onPostExecute. Afterwards it posts
 * the new count to the action bar and to a local broadcast. Sharing is a call chain:
 * shareSelectedFiles takes the lowest selected position, collectFilexShare or MyShowVideoShare
 * prepares that file and removes the entry, and the chain repeats until the map is empty and the
 * collected uris are sent.
 */
package com.talvovik.imageslider.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apps.util.Log;
import apps.util.MenageAccount;
import apps.util.MyCrypto;
import apps.util.MyDialog;
import apps.util.Sdcard;

import com.talvovik.hidefile.ShowFile;
import com.talvovik.hidefile.Vfile;
import com.talvovik.imageslider.helper.AppConstant;
import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;
import com.garranor.util.ImageCache;
import com.garranor.util.ImageFetcher;
import com.garranor.util.LoadBitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GridViewImageAdapter extends BaseAdapter {

	/**
	 * Directory name for the thumbnail cache, passed to ImageCacheParams each time a fetcher is
	 * built.
	 */
	protected static String IMAGE_CACHE_DIR = "images_th";
	Activity _activity;
	/**
	 * Static, so the running operation is seen by every adapter instance; onResume checks its
	 * status to decide between reloading the list and showing the progress dialog again.
	 */
	protected static AsyncTask task;
	/**
	 * Loads and decrypts thumbnails for getView; avviaCache replaces it with a new instance on
	 * every resume.
	 */
	protected ImageFetcher_withCript mImageFetcher;
	protected Utils utils;
	protected AppConstant appconst;
	protected Sdcard sdcardUtils;
	protected int imageWidth;
	Context context1;
	/**
	 * Share uris gathered one file at a time during a share chain; inizializza replaces it with an
	 * empty list.
	 */
	protected ArrayList<Uri> image_videoUris;
	/**
	 * Static progress dialog of the current operation: onPause dismisses it, and onResume shows it
	 * again while task is still running.
	 */
	protected static ProgressDialog dialog;
	/**
	 * TreeMap, so iteration visits positions in ascending order; true means selected, a missing
	 * key means not selected, and false values appear only after deselect-all.
	 */
	Map<Integer, Boolean> mSelectMap = new TreeMap<Integer, Boolean>();
	private MyCrypto mycrypto;
	private boolean canDelete = false;
	/**
	 * Maximum size handed to LoadBitmap when a thumbnail is built from an image being encrypted.
	 */
	private float maxsizeTumb = 80;
	boolean isSelezionatoTutto = false;
	/**
	 * Directory of the encrypted files; directorynascosta_miniature holds their encrypted
	 * thumbnails under the same encrypted names.
	 */
	private String directorynascosta = "";
	private String directorynascosta_miniature = "";
	/**
	 * String handed to every MyCrypto built by this adapter and its tasks; inizializza rebuilds it
	 * from the account each time it runs.
	 */
	private String chiave = "";
	/**
	 * Backing list of the grid; an index into it is the key used in mSelectMap and by all tasks.
	 */
	public List<Vfile> vfiles = new ArrayList<Vfile>();
	/**
	 * Holds 4dp converted to pixels, used as the right and bottom inset of the tick icon.
	 */
	int margin_5dp=0;
	/**
	 * Play and tick icon sides, set by inizializza to 30% and 20% of the cell width.
	 */
	protected int iconPlayWidth;
	protected int iconTickWidth;
	/**
	 * Single shared adapter handed out by getGridViewImageAdapter.
	 */
	private static GridViewImageAdapter istanza = null;

	/**
	 * Builds the adapter with a thumbnail fetcher whose memory cache is a quarter of the app
	 * memory; if cache setup throws, the exception is only printed and the fetcher can stay null.
	 */
	public GridViewImageAdapter(Activity activity, int imageWidth) {
		this._activity = activity;
		this.imageWidth = imageWidth;
		this.context1 = activity.getBaseContext();
		
		// Runs before the fetcher is created because it sets mycrypto, which the fetcher's
		// decrypting processBitmap needs.
		inizializza();
		try {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context1, IMAGE_CACHE_DIR);

			cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
			mImageFetcher = new ImageFetcher_withCript(context1, imageWidth);
			mImageFetcher.addImageCache(cacheParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Creates no fetcher; one is built later by avviaCache when onResume runs.
	 */
	public GridViewImageAdapter(Context context,Activity activity, int imageWidth) {

		this._activity = activity;
		this.imageWidth = imageWidth;
		this.context1 = activity.getBaseContext();
		
		inizializza();

	}
	/**
	 * Reloads everything derived from the context: margin, helpers, directories, crypto key, the
	 * file list and icon sizes; called from both constructors and from onResume.
	 */
	public void inizializza(){
		// in pixel 4dp
		float scale = context1.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest, e.g. density 1.5 gives 6.5 and so 6
		// pixels, density 2.0 gives 8.5 and so 8.
		margin_5dp = (int) ((4 * scale) + 0.5f);
		
		utils = new Utils(context1);
		sdcardUtils = new Sdcard();
		appconst = new AppConstant(context1);
		this.image_videoUris = new ArrayList<Uri>();

		this.directorynascosta = appconst.getDirectorynascosta();
		this.directorynascosta_miniature = appconst.getDirectorynascosta_miniature();
		this.chiave = new MenageAccount(context1).getAccount() + "a";
		mycrypto = new MyCrypto(chiave);

		// Must come after mycrypto is set, since every file name in the list is decrypted with it.
		iniziaizzalistafilegiacriptati();
		// calcola Width icona Play
		iconPlayWidth = calcIconPlayWidth(this.imageWidth);
		iconTickWidth =  calcIconTickWidth(this.imageWidth);
	}
	/**
	 * Returns the shared adapter, making a new one when there is none or when it belongs to
	 * another activity; on reuse the imageWidth passed here is not applied.
	 */
	public static synchronized GridViewImageAdapter getGridViewImageAdapter(Activity activity, int imageWidth){
		if (istanza ==null || istanza._activity != activity){
			istanza = new GridViewImageAdapter(activity, imageWidth);
		}
		return istanza;
	}
	/**
	 * Only stores the width; icon sizes and the fetcher keep the old value until inizializza and
	 * avviaCache run again.
	 */
	public void setCellWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}
	/**
	 * Closes the old fetcher's cache before building a new one from the current imageWidth, so a
	 * resume always starts with a fresh fetcher.
	 */
	private void avviaCache(){
		try {
			if (mImageFetcher != null) mImageFetcher.closeCache();
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context1, IMAGE_CACHE_DIR);

			cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
			mImageFetcher = new ImageFetcher_withCript(context1, imageWidth);
			mImageFetcher.addImageCache(cacheParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public int getCount() {
		return vfiles.size();
	}

	@Override
	public Object getItem(int position) {
		return vfiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids shift when tasks remove items from vfiles.
		return position;
	}

	/**
	 * Builds or recycles a square cell, asks the fetcher for the encrypted thumbnail with the same
	 * encrypted name, and shows the play icon for non-images and the overlay and tick for selected
	 * positions.
	 */
	@Override
	public View getView(final  int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(context1, R.layout.row_gridview, null);
			// set Layout_Params delle celle
			convertView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
			holder = new ViewHolder();

			holder.himageView = (ImageView) convertView.findViewById(R.id.grid_image);
			holder.hiconPlay = (ImageView) convertView.findViewById(R.id.grid_icon_play);
			holder.himageView_select = (TextView) convertView.findViewById(R.id.grid_view_selected);
			holder.hiconTick = (ImageView) convertView.findViewById(R.id.grid_icon_tick);
			/// set layputparams image
			RelativeLayout.LayoutParams parms = new  RelativeLayout.LayoutParams(imageWidth, imageWidth);

			holder.himageView.setLayoutParams(parms);
			holder.himageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			/// set layputparams icona play
			RelativeLayout.LayoutParams parms_play = new  RelativeLayout.LayoutParams(iconPlayWidth, iconPlayWidth);
			parms_play.addRule(RelativeLayout.CENTER_HORIZONTAL);
			parms_play.addRule(RelativeLayout.CENTER_VERTICAL);

			holder.hiconPlay.setLayoutParams(parms_play);

			/// set layputparams icona tick
			RelativeLayout.LayoutParams parms_tick = new  RelativeLayout.LayoutParams(iconTickWidth, iconTickWidth);
			// Places the tick in the bottom right corner, inset by margin_5dp on both sides.
			parms_tick.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			parms_tick.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			parms_tick.setMargins(0, 0, margin_5dp, margin_5dp);
			holder.hiconTick.setLayoutParams(parms_tick);


			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so the child lookups are skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		// imposta path file da caricare
		try {
			
			// A File is passed so ImageFetcher_withCript takes its File branch, which returns null
			// when the thumbnail file does not exist.
			File nn = new File(directorynascosta_miniature + File.separator+ vfiles.get(position).getnome_file_criptato());
			mImageFetcher.loadImage(nn, holder.himageView);

			if (vfiles.get(position).isImage()) {
				holder.hiconPlay.setVisibility(View.INVISIBLE);
			} else {
				holder.hiconPlay.setVisibility(View.VISIBLE);
			}
			// Selection is re-applied on every bind because recycled views keep the visibility
			// state of their previous position.
			if (getmSelectMap(position)) {
				holder.himageView_select.setVisibility(View.VISIBLE);
				holder.hiconTick.setVisibility(View.VISIBLE);
			}else{
				holder.himageView_select.setVisibility(View.INVISIBLE);
				holder.hiconTick.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {e.printStackTrace();}

		return convertView;
	}


	/*
	 * Resizing image size
	 */

	public static Bitmap decodeFile(String filePath, int WIDTH, int HIGHT) {

		// Decodes at a reduced size: first only the bounds are read, then the sample size is
		// doubled while both halved dimensions still reach the request; returns null on
		// IOException.
		try {

			File f = new File(filePath);

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// The first stream is consumed by the bounds pass, so the file is opened a second time
			// for the real decode.
			try (FileInputStream in = new FileInputStream(f)) {
				BitmapFactory.decodeStream(in, null, o);
			}

			final int REQUIRED_WIDTH = WIDTH;
			final int REQUIRED_HIGHT = HIGHT;
			int scale = 1;
			// Example: a 2000x1500 image asked at 400x300 gives scale 2 (1000 and 750 fit), then 4
			// (500 and 375 fit); 250 is less than 400, so it stops at 4 and decodes a 500x375
			// bitmap.
			while (o.outWidth / scale / 2 >= REQUIRED_WIDTH && o.outHeight / scale / 2 >= REQUIRED_HIGHT) {
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			try (FileInputStream in = new FileInputStream(f)) {
				return BitmapFactory.decodeStream(in, null, o2);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * Converting dp to pixel
	 */

	public static int convertDpToPixel(float dp, Context context) {

		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi/160 is the pixels per dp, e.g. 10dp at 480dpi gives 30; the cast truncates
		// any fraction.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;

	}
	/**
	 * Sospende il caricamento e svuota la cache su disco
	 */
	public void onPause() {

		// The static dialog is only dismissed, not cleared, so onResume can show it again if the
		// task is still running.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		try{
			// Unpauses the workers so they can see the exit flag and stop, then writes the disk
			// cache out.
			mImageFetcher.setPauseWork(false);
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public AsyncTask getTask(){
		return task;
	}
	/**
	 * Riapri le cache
	 */
	public void onResume() {
		// With no task running, the list is rebuilt from disk, so files changed while paused are
		// shown; a running task keeps the current list and only gets its dialog back.
		if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
			setCanDelete(true);
			this.vfiles.clear();
			this.inizializza();
			this.notifyDataSetChanged();

		} else if (dialog != null) {
			dialog.show();
		}
		try {
			// Avvia cache
			avviaCache();
			mImageFetcher.setExitTasksEarly(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * Close the image cache
	 */
	public void onDestroy() {
		try{
			// canDelete is set only if closing the cache does not throw.
			mImageFetcher.closeCache();
			canDelete = true;
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds vfiles from the hidden file list, skipping directories and storing each decrypted
	 * name next to its encrypted one.
	 */
	protected void iniziaizzalistafilegiacriptati() {
		Log.d("Inizializza Files Gia criptati");
		String nomefile = "";
		vfiles.clear();

		File[] dirs = utils.getListaFilesNascostiCritpati();
		// Aggiunge files ordinandoli per data di modifica, dal più recente
		Arrays.sort(dirs, new Comparator<File>() {
			public int compare(final File f1, final File f2) {
				// Newer first: a file modified at time 200 compares before one modified at 100,
				// because f2 is compared to f1.
				return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
			}
		});
		for (int i = 0; i < dirs.length; i++) {

			File ff = dirs[i];

			if (!ff.isDirectory()) {
				String nome_file_criptato = ff.getName();
				nomefile = "";
				try {
					// nome file chiaro
					nomefile = mycrypto.dencrypt_String(nome_file_criptato);
				} catch (Exception e) {e.printStackTrace();}

				vfiles.add(new Vfile(nomefile, nome_file_criptato, ff.getAbsolutePath(), sdcardUtils.isImageJpg(nomefile)));
			}

		}
	}
	/*
	 * Calculate the icon play width
	 */
	private int calcIconPlayWidth(int imageWidth){
		// Integer percentage of the cell width, e.g. a 240 pixel cell gives a 72 pixel play icon;
		// 50 remains only if the calculation throws.
		int temp=50;
		try{
			temp = (imageWidth*30)/100;
		}catch(Exception e){e.printStackTrace();}
		return temp;
	}
	private int calcIconTickWidth(int imageWidth){
		int temp=50;
		try{
			// Same scheme at 20%, e.g. a 240 pixel cell gives a 48 pixel tick.
			temp = (imageWidth*20)/100;
		}catch(Exception e){e.printStackTrace();}
		return temp;
	}
	/*
	 * return true if you can delete the cells
	 */
	public boolean getCanDelete() {
		return canDelete;
	}

	/*
	 * Let the cells be deleted if the items are deleted
	 */
	public void setCanDelete(boolean can) {
		canDelete = can;
	}
	/*
	 * remove the item at the given vfiles position
	 */
	public void removeItemvFilesAt(int position) {
		// Only the list changes: keys in mSelectMap keep their old positions.
		this.vfiles.remove(position);
	}
	/*
	 * @position posizione del file selezionato, se mselectmap contiene la position (chiave) nella struttura allora l'item è stato selezionato
	 * return true se l'elemento in tale posizione è stata selezionato
	 */
	public boolean getmSelectMap(int position) {
		// A missing key and a stored false both read as not selected.
		return mSelectMap.containsKey(position) ? mSelectMap.get(position) : false;
	}
	/*
	 * return the number of entries in the selection map
	 */
	public int size_mSelectMap() {
		// Counts keys, so the false entries left by deselect-all are included.
		return mSelectMap.size();
	}
	/**
	 * Toggles between select-all and deselect-all, with isSelezionatoTutto tracking which one is
	 * next.
	 */
	public void selezionaDeselezionaTutto(ActionMode mode){
		if (!isSelezionatoTutto){
			for (int i = 0; i < getCount(); i++) {
				// Example: with 5 files this writes keys 0 to 4 as true, and the subtitle reads
				// "5" followed by the item_selected text.
				mSelectMap.put(i, true);
			}
			mode.setSubtitle(getCount()+" "+context1.getString(R.string.item_selected));
			setSelezionatoTutto(true);
		}
		else{
			for (int i = 0; i < getCount(); i++) {
				// Writes false instead of removing keys, so the map keeps its size after
				// deselecting.
				mSelectMap.put(i, false);
			}
			mode.finish();
			setSelezionatoTutto(false);
		}

	}
	public void setSelezionatoTutto(boolean value){
		isSelezionatoTutto = value;
	}
	/*
	 * If the key is present in map will remove, except to put the key inside the map
	 */
	public void setmSelectMap(int position) {
		// Deselecting removes the key rather than storing false, so taps never leave false entries
		// behind.
		if (mSelectMap.containsKey(position)) {
			mSelectMap.remove(position);
		} else {
			mSelectMap.put(position, true);
		}
	}
	public void cleanSelectMap(){
		mSelectMap.clear();
	}

	// cancella file preso da posizione
	protected void cancellafilexPosizione(int posizione) {
		// Deletes both the thumbnail and the encrypted file, which share the encrypted name;
		// vfiles is left for the caller to update.
		String nomeFile = vfiles.get(posizione).getnome_file_criptato();
		sdcardUtils.deleteFile(directorynascosta_miniature+File.separator+nomeFile);
		sdcardUtils.deleteFile(directorynascosta+File.separator+nomeFile);
	}

	/*
	 * hidden the selected files
	 */
	public void hideSelectedFiles_Semplice(final Context context,final ActionMode mode) {
		// Asks for confirmation, then runs the move-hide task only when
		// loadDataProVersionPurchased returns "ok"; otherwise it shows the unlock dialog and
		// closes the action mode.
		new MyDialog(context, null,context.getString(R.string.dialog_hide_selected_hitem_),context.getString(R.string.yes),context.getString(R.string.no)){

			@Override
			public void positiveButton() {
				if (GridViewImageAdapter.this.loadDataProVersionPurchased().equals("ok")){
					GridViewImageAdapter.dialog = new ProgressDialog(context);
					// Stored in the static fields so onPause and onResume can manage the dialog
					// while the task runs.
					GridViewImageAdapter.task = new hiding_Semplice_files_controller(GridViewImageAdapter.dialog,context,mode).execute();
				}else{
					GridViewImageAdapter.this.utils.dialogUnlockProVersion(GridViewImageAdapter.this._activity);
					mode.finish();
				}
			}

			@Override
			public void negativeButton() {
				mode.finish();
			}};


	}
	/**
	 * Same flow as hideSelectedFiles_Semplice, but it starts the encryption task.
	 */
	public void hideSelectedFiles(final Context context, final ActionMode mode) {
		new MyDialog(context, null,context.getString(R.string.dialog_Crypt_selected_hitem_),context.getString(R.string.yes),context.getString(R.string.no)){

			@Override
			public void positiveButton() {
				if (GridViewImageAdapter.this.loadDataProVersionPurchased().equals("ok")){
					GridViewImageAdapter.dialog = new ProgressDialog(context);
					GridViewImageAdapter.task = new hiding_files_controller(GridViewImageAdapter.dialog,context,mode).execute();
				}else{
					GridViewImageAdapter.this.utils.dialogUnlockProVersion(GridViewImageAdapter.this._activity);
					mode.finish();
				}

			}

			@Override
			public void negativeButton() {
				mode.finish();
			}};


	}
	/*
	 * delete the selected files
	 */
	public void deleteSelectedFiles(final Context context,final ActionMode mode) {



		// Confirms and then deletes, with no purchase check; this task is not stored in task, so
		// onResume does not see it as running.
		new MyDialog(context, null,context.getString(R.string.dialog_sei_sicuro_di_voler_cancellare_Items),context.getString(R.string.yes),context.getString(R.string.no)){

			@Override
			public void positiveButton() {
				new delete_controller(context,mode).execute();
			}

			@Override
			public void negativeButton() {
				mode.finish();

			}};


	}
	/*
	 *  Restore the selected files
	 */
	public void recoverySelectedFiles(Context context,ActionMode mode) {
		// Starts the restore task directly, without a confirmation dialog.
		dialog = new ProgressDialog(context);
		task = new ripristino_files_controller(dialog,context,mode).execute();

	}
	/**
	 * Looks in the clear video directory for an already decrypted copy named with a leading dot,
	 * e.g. encrypted name "abc" as an image means ".abc.jpg".
	 */
	private boolean existFileinDirFileChiaro(String nomeFile, boolean isImage){
		if(isImage){
			File f = new File(appconst.directorynascosta_Video_chiaro+File.separator+"."+nomeFile+".jpg");
			if (f.exists()) return true;

		}else{
			File f = new File(appconst.directorynascosta_Video_chiaro+File.separator+"."+nomeFile+".mp4");
			if (f.exists()) return true;
		}
		return false;
	}

	/*
	 * Prepares the file at the given position for sharing: copies the already decrypted file,
	 * or decrypts it first, adds its uri to the list and continues with the next selected file
	 */
	protected void collectFilexShare(final int posizione,Context context) {
		// Handles one selected position of a share chain: it reuses an existing decrypted copy or
		// starts MyShowVideoShare to make one, and each path ends by removing the entry and
		// calling shareSelectedFiles again.
		String filename_criptato = vfiles.get(posizione).getnome_file_criptato();
		String nomeFileChiaro="";
		String pathFiledaCondividere="";
		try{
			nomeFileChiaro = mycrypto.dencrypt_String(filename_criptato);

			// Lowercased with a dot in front, so "JPG" and "jpg" both match; any other extension
			// goes down the video path with ".mp4" names.
			String estensioneFile =  "."+sdcardUtils.getestensioneFile(nomeFileChiaro).toLowerCase();

			if(estensioneFile.equals(".jpg")){

				if(existFileinDirFileChiaro(filename_criptato,true)){

					String pathFilecriptato_in_chiaro = appconst.getDirectorynascosta_Video_chiaro()+File.separator+"."+filename_criptato+".jpg";

					// Drops the first character of the clear name, e.g. ".holiday.jpg" becomes
					// "holiday.jpg", because names are encrypted with a leading dot.
					pathFiledaCondividere = appconst.getDirectorynascosta_Video_chiaro()+File.separator+nomeFileChiaro.substring(1,nomeFileChiaro.length());
					sdcardUtils.copyFile(pathFilecriptato_in_chiaro, pathFiledaCondividere);
					setCanDelete(false);
					image_videoUris.add(Uri.fromFile(new File(pathFiledaCondividere)));
					// Removing the entry before recursing is what moves the chain on to the next
					// position.
					mSelectMap.remove(posizione);
					shareSelectedFiles(context);

				}else{
					setCanDelete(false);
					dialog = new ProgressDialog(context);
					// The chain continues in the task's onPostExecute instead of here.
					GridViewImageAdapter.task = new MyShowVideoShare(dialog,context,filename_criptato,nomeFileChiaro,posizione,true).execute();

				}
			}else{
				if(existFileinDirFileChiaro(filename_criptato,false)){
					//Popola l'array e condividi
					String pathFilecriptato_in_chiaro = appconst.getDirectorynascosta_Video_chiaro()+File.separator+"."+filename_criptato+".mp4";

					pathFiledaCondividere = appconst.getDirectorynascosta_Video_chiaro()+File.separator+nomeFileChiaro.substring(1,nomeFileChiaro.length());
					sdcardUtils.copyFile(pathFilecriptato_in_chiaro, pathFiledaCondividere);
					setCanDelete(false);
					image_videoUris.add(Uri.fromFile(new File(pathFiledaCondividere)));
					mSelectMap.remove(posizione);
					shareSelectedFiles(context);

				}else{
					dialog = new ProgressDialog(context);
					GridViewImageAdapter.task = new MyShowVideoShare(dialog,context,filename_criptato,nomeFileChiaro,posizione,false).execute();
				}
			}		

		}catch(Exception e){
			// If anything throws, the chain stops here: the entry stays in the map and no share is
			// sent.
			e.printStackTrace();
			Log.d("ERRORRR "+ e.getMessage());
		}

	}
	/**
	 * Decrypts one file for sharing through the inherited task and then continues the share chain;
	 * isImage, sNomeFileChiaro and dialog5 come from the parent class.
	 */
	public class MyShowVideoShare extends ShowFile{
		int posizione;
		Context context3;

		public MyShowVideoShare(ProgressDialog dialog, Context context, String nome_file_criptato, String nomeFileChiaro1,int posizione, boolean isimage) {
			super(dialog, context, nome_file_criptato, nomeFileChiaro1, null, isimage);
			context3 = context;
			this.posizione = posizione;

		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Shows the inherited dialog after the parent's own preparation has run.
			dialog5.show();
		}
		@Override
		protected void onPostExecute(String nomeFileCriptato){
			super.onPostExecute(nomeFileCriptato);

			if (isHidingShowingCanWork())GridViewImageAdapter.this.setCanDelete(false);
			String pathFilecriptato_in_chiaro ="";

			if(isImage){
				pathFilecriptato_in_chiaro = GridViewImageAdapter.this.appconst.directorynascosta_Video_chiaro+File.separator+"."+nomeFileCriptato+".jpg";
			}else{
				pathFilecriptato_in_chiaro = GridViewImageAdapter.this.appconst.directorynascosta_Video_chiaro+File.separator+"."+nomeFileCriptato+".mp4";
			}
			String pathFiledaCondividere ="";


			// Same naming rule as collectFilexShare: the clear name without its first character.
			pathFiledaCondividere = GridViewImageAdapter.this.appconst.getDirectorynascosta_Video_chiaro()+File.separator+sNomeFileChiaro.substring(1,sNomeFileChiaro.length());
			File FiledaCondividere = new File(pathFiledaCondividere);
			if (!FiledaCondividere.exists())GridViewImageAdapter.this.sdcardUtils.copyFile(pathFilecriptato_in_chiaro, pathFiledaCondividere);			

			GridViewImageAdapter.this.image_videoUris.add(Uri.fromFile(FiledaCondividere));
			// Without this removal, shareSelectedFiles would pick the same position again.
			GridViewImageAdapter.this.mSelectMap.remove(posizione);
			GridViewImageAdapter.this.shareSelectedFiles(context3);

		}
	}

	/*
	 * Share selected files
	 */
	public void shareSelectedFiles(Context context, ActionMode mode) {
		// Entry point from the action mode; it delegates to the private chain driver.
		shareSelectedFiles(context);
	}
	/**
	 * Each call handles only the lowest key. Selections {2, 5} give three calls: position 2, then
	 * position 5, then an empty map that sends both uris.
	 */
	private void shareSelectedFiles(Context context) {

		Iterator<Map.Entry<Integer, Boolean>> itera = mSelectMap.entrySet().iterator(); 
		if(itera.hasNext()) { 
			Map.Entry<Integer, Boolean> pair = itera.next();

			Integer posizione = pair.getKey();
			// If the lowest entry is false, nothing is called and the chain ends without sharing.
			if (mSelectMap.get(posizione)) {
				collectFilexShare(posizione,context);
			}

		}else{
			// pass Context
			Utils utils1 = new Utils(context);
			utils1.sharePhoto(this._activity, image_videoUris);	
		}
	}
	/**
	 * Reads "pro_version" from the "hide" preferences; the default "not_used" is returned as it
	 * is, any other value is decrypted first, and callers compare the result with "ok".
	 */
	public String loadDataProVersionPurchased() {
		SharedPreferences sp = context1.getSharedPreferences("hide", Context.MODE_PRIVATE);
		String pro = sp.getString("pro_version", "not_used");
		if (pro.equals("not_used")){
			Log.d("Loaded DataItempurchased: pro_version = "+pro);
		}else{
			Log.d("Loaded DataItempurchased: pro_version = "+mycrypto.dencrypt_String(pro));
			pro = mycrypto.dencrypt_String(pro);
		}
		return pro;
	}
	/*
	 * unhidden the selected files
	 */
	public void unhideSempliceSelectedFiles(Context context,final ActionMode mode) {
		// Starts the unhide task directly, without a confirmation dialog.
		dialog = new ProgressDialog(context);
		task = new unHididing_files_Psemplice_controller(dialog,context,mode).execute();
	}

	/*
	 * Thread for Delete selected files
	 */
	public class delete_controller extends AsyncTask<Void, Integer, ActionMode>  {
		private Map<Integer,Boolean> mSelectMap_delete = new TreeMap<Integer,Boolean>();
		final List<Integer> listofPosition = new ArrayList<Integer>();
		private Context context_del;
		private ActionMode mode;
		int numero_iniziale_file = 0;

		/*
		 * @context from activity
		 * @mode action mode
		 */
		public delete_controller(Context context,ActionMode mode) {

			context_del = context;
			this.mode  = mode;
			// Copies the reference, not the entries, so the task reads the adapter's live
			// selection map.
			mSelectMap_delete = mSelectMap;

		}
		@Override
	    protected void onProgressUpdate(Integer... progress) {
	    }
		@Override
		protected void onPreExecute(){
			// Count before deletion, used to compute the remaining total in onPostExecute.
			numero_iniziale_file = vfiles.size();
		}
		/*
		 * delete the selected files and remove them from vfiles
		 * return mode the action mode
		 */
		@Override
		protected ActionMode doInBackground(Void... params) {
			// Only disk files are deleted here; vfiles stays untouched, so every position in the
			// map still points to the same entry until onPostExecute.
			listofPosition.clear();

			for(Integer posizione : mSelectMap_delete.keySet()){

				if (mSelectMap_delete.get(posizione)) {

					listofPosition.add(posizione);
					GridViewImageAdapter.this.cancellafilexPosizione(posizione);

				}

			}
			return mode;

		}

		@Override
		protected void onPostExecute(ActionMode mode) {
			/*
			 * delete files selected from the vfiles, on the UI thread that reads them
			 * ,REMOVE THE FILES P0SITION IN REVERSE ORDER,AVOID THE ARRAYINDEXOUTBOUNDEXCEPTION
			 */
			Collections.sort(listofPosition,Collections.reverseOrder());

			// Unboxing to int makes remove take an index rather than an object. Example: positions
			// [1, 3] become [3, 1], and removing 3 first keeps index 1 valid.
			for (int posizione : listofPosition) {

				GridViewImageAdapter.this.vfiles.remove(posizione);

			}
			notifyDataSetChanged();
			// Example: 10 files before and 3 deleted gives a subtitle of "7" plus the items text,
			// and "7" is broadcast.
			int numeroElementi = numero_iniziale_file-listofPosition.size();
			_activity.getActionBar().setSubtitle(numeroElementi +" "+ _activity.getString(R.string.items));
			sendMessage(""+numeroElementi);
		}

		/*
		 * Calcola la percentuale di realizzazione dell'operazione
		 */
		private int calcolaPercentuale(int totaleFiles,int i){
			// Integer percentage of files done, e.g. 2 of 8 gives 25; a total of 0 would divide by
			// zero.
			int percentuale = (i*100)/totaleFiles;
			return percentuale;
		}

	}	 

	/*
	 * Thread for hide selected files
	 */
	public class hiding_Semplice_files_controller extends AsyncTask<Void, String, ActionMode>  {
		private Map<Integer,Boolean> mSelectMap_ripristino = new TreeMap<Integer,Boolean>();
		private Context context_ripr;
		private ProgressDialog dialog2;
		private ActionMode mode;
		private boolean HidingShowingCanWork = false;
		private String directory_file_ripristinati = "";
		final List<Integer> listofPosition = new ArrayList<Integer>();
		private AppConstant appconst;
		String msg1 = "";
		String msg2 = "";
		int totalFile  = 0;
		int i = 1;
		int numero_iniziale_file = 0;

		/*
		 * @context from activity
		 * @dialog progress dialog
		 * @mode action mode
		 */
		public hiding_Semplice_files_controller(ProgressDialog dialog,Context context,ActionMode mode) {

			context_ripr = context;
			dialog2 = dialog;
			this.mode  = mode;
			mSelectMap_ripristino = mSelectMap;
			appconst = new AppConstant(context_ripr);
			directory_file_ripristinati = appconst.getDirectory_file_ripristinati();
			msg1 =context_ripr.getString(R.string.hiding);
			msg2 = context_ripr.getString(R.string.inprogress);

		}
		@Override
	    protected void onProgressUpdate(String... progress) {
			// progress[0] is the file name and progress[1] the percentage as text; i is the
			// counter the worker thread keeps advancing.
			dialog2.setMessage(msg1+" "+progress[0]+" " + msg2+" ("+i+"/"+totalFile+")");
			dialog2.setProgress(Integer.parseInt(progress[1]));
	    }
		@Override
		protected void onPreExecute(){
			// crea una finestra con barra di avanzamento, non cancellabile e su cui cliccare il pulsante annulla per bloccare il thread
			totalFile = mSelectMap_ripristino.size();
			numero_iniziale_file = vfiles.size();
			setHidingShowingCanWork(true);

			dialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog2.setProgress(0);
			dialog2.setMax(100);
			dialog2.setMessage(context_ripr.getString(R.string.hiding)+" "+context_ripr.getString(R.string.inprogress)+" !");
			dialog2.setCancelable(false);
			// Cancelling clears the flag, so the loop stops at its next check, then it closes the
			// dialog and the action mode and recreates the activity.
			dialog2.setButton(DialogInterface.BUTTON_NEGATIVE, context_ripr.getString(R.string.cancel),new DialogInterface.OnClickListener()  {         
				public void onClick(DialogInterface dialog, int which) {           
					//setta false se si vuole abortire il thread
					setHidingShowingCanWork(false);
					dialog2.dismiss();
					mode.finish();
					_activity.recreate();
				} 

			});
			dialog2.show();

		}
		/*
		 * hide the selected files and remove them from vfiles
		 * return mode the action mode
		 */
		@Override
		protected ActionMode doInBackground(Void... params) {
			listofPosition.clear();

			try{
				for(Integer posizione : mSelectMap_ripristino.keySet()){
					// The flag is checked once per position, so a file already being moved is
					// finished before the loop stops.
					if (isHidingShowingCanWork()){
						if (mSelectMap_ripristino.get(posizione)) {
							// Read by position while vfiles is still unchanged, because removals
							// wait for onPostExecute.
							String nome_file_chiaro = vfiles.get(posizione).getNomefile();
							publishProgress(nome_file_chiaro,""+calcolaPercentuale(totalFile,i));
							if(sdcardUtils.hideFile(directory_file_ripristinati, appconst.directorynascosta_protezione_semplice,nome_file_chiaro)){
								sdcardUtils.deleteFile(directory_file_ripristinati+File.separator+nome_file_chiaro);
								refreshGallery(directory_file_ripristinati+File.separator+nome_file_chiaro);
								listofPosition.add(posizione);

							}
							
							// Advances for every attempted file, including failed ones, so the
							// counter tracks attempts.
							i++;
						}
					}else{
						break;
					}

				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return mode;


		}
		@Override
		protected void onPostExecute(ActionMode mode) {
			if(dialog2.isShowing()){
				dialog2.dismiss();
			}
			/*
			 * delete files selected from the vfiles, on the UI thread that reads them
			 * ,REMOVE THE FILES P0SITION IN REVERSE ORDER,AVOID THE ARRAYINDEXOUTBOUNDEXCEPTION
			 */
			Collections.sort(listofPosition,Collections.reverseOrder());

			for (int posizione : listofPosition) {

				// Same descending, by-index removal as in delete_controller.
				vfiles.remove(posizione);

			}
			notifyDataSetChanged();
			int numeroElementi = numero_iniziale_file-listofPosition.size();
			_activity.getActionBar().setSubtitle(numeroElementi +" "+ _activity.getString(R.string.items));
			sendMessage(""+numeroElementi);
		}
		/*
		 * Ask the media scanner to refresh the given file in the gallery
		 */
		private void refreshGallery(String pathFile)
		{
			// Asks the media scanner to rescan this path, so the gallery reflects a file that was
			// removed or added.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

			File f = new File(pathFile);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			context_ripr.sendBroadcast(mediaScanIntent);
		}
		/**
		 * Synchronized because the cancel button sets the flag on the UI thread while
		 * doInBackground reads it on the worker thread.
		 */
		public synchronized boolean isHidingShowingCanWork() {
			return HidingShowingCanWork;
		}

		public synchronized void setHidingShowingCanWork(boolean hidingShowingCanWork) {
			HidingShowingCanWork = hidingShowingCanWork;
		}
		/*
		 * Calcola la percentuale di realizzazione dell'operazione
		 */
		private int calcolaPercentuale(int totaleFiles,int i){
			// Example: the 3rd of 4 files gives 75.
			int percentuale = (i*100)/totaleFiles;
			return percentuale;
		}

	}	 
	/*
	 * Thread for encrypting selected files
	 */
	public class hiding_files_controller extends AsyncTask<Void, String, ActionMode>  {
		private Map<Integer,Boolean> mSelectMap_ripristino = new TreeMap<Integer,Boolean>();
		private Context context_ripr;
		private ProgressDialog dialog1;
		private ActionMode mode;
		private boolean HidingShowingCanWork = false;
		private String directory_file_ripristinati = "";
		final List<Integer> listofPosition = new ArrayList<Integer>();
		private AppConstant appconst;
		int numero_iniziale_file = 0;
		String msg1 = "";
		String msg2 = "";
		int totalFile  = 0;
		int i = 1;
		/*
		 * @context from activity
		 * @dialog progress dialog
		 * @mode action mode
		 */
		public hiding_files_controller(ProgressDialog dialog,Context context,ActionMode mode) {

			context_ripr = context;
			dialog1 = dialog;
			this.mode  = mode;
			mSelectMap_ripristino = mSelectMap;
			appconst = new AppConstant();
			directory_file_ripristinati = appconst.getDirectory_file_ripristinati();
			msg1 =context_ripr.getString(R.string.encrypting);
			msg2 = context_ripr.getString(R.string.inprogress);

		}
		@Override
	    protected void onProgressUpdate(String... progress) {
			dialog1.setMessage(msg1+" "+progress[0]+" " + msg2+" ("+i+"/"+totalFile+")");
			dialog1.setProgress(Integer.parseInt(progress[1]));
	    }
		@Override
		protected void onPreExecute(){
			// crea una finestra con barra di avanzamento, non cancellabile e su cui cliccare il pulsante annulla per bloccare il thread
			totalFile = mSelectMap_ripristino.size();
			numero_iniziale_file = vfiles.size();
			setHidingShowingCanWork(true);

			dialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog1.setProgress(0);
			dialog1.setMax(100);
			dialog1.setMessage(context_ripr.getString(R.string.encrypting)+" "+context_ripr.getString(R.string.inprogress)+" !");
			dialog1.setCancelable(false);
			dialog1.setButton(DialogInterface.BUTTON_NEGATIVE, context_ripr.getString(R.string.cancel),new DialogInterface.OnClickListener()  {         
				public void onClick(DialogInterface dialog, int which) {           
					//setta false se si vuole abortire il thread
					setHidingShowingCanWork(false);
					mode.finish();
					dialog1.dismiss();
					_activity.recreate();
				} 

			});
			dialog1.show();

		}
		/*
		 * encrypt the selected files, create their encrypted thumbnails and remove them from vfiles
		 * return mode the action mode
		 */
		@Override
		protected ActionMode doInBackground(Void... params) {
			// The cancellable subclass is used for the file content so it can report progress and
			// stop; thumbnails go through the adapter's mycrypto instead.
			MyCripto_ShowFile mcrypto = new MyCripto_ShowFile(chiave);
			listofPosition.clear();
			try{
				for(Integer posizione : mSelectMap_ripristino.keySet()){
					if (isHidingShowingCanWork()){
						if (mSelectMap_ripristino.get(posizione)) {
							String nome_file_chiaro = vfiles.get(posizione).getNomefile();

							// The dot is added before encryption, which is why other code drops
							// the first character of decrypted names.
							String nome_file_criptato = mycrypto.encrypt_String("."+nome_file_chiaro);
							// Content goes to the hidden directory under the encrypted name; a
							// false result means cancel or failure.
							boolean buonfine =mcrypto.encrypt(nome_file_chiaro,new FileInputStream(directory_file_ripristinati+File.separator+nome_file_chiaro), new FileOutputStream(directorynascosta+File.separator + nome_file_criptato));
							if(buonfine){

								String path = directory_file_ripristinati+File.separator+nome_file_chiaro;
								Bitmap bitmap;
								// Il file è  immagine
								if(vfiles.get(posizione).isImage()){
									LoadBitmap lb = new LoadBitmap(maxsizeTumb,context1);
									bitmap = lb.decodeFile( path);

								}else{
									// carica la bitmap da video
									bitmap = ThumbnailUtils.createVideoThumbnail( path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
								}

								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								// JPEG at quality 60; if no bitmap was produced, the stream stays
								// empty and an empty thumbnail is encrypted.
								if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
								byte[] bitmapdata = stream.toByteArray();
								InputStream is = new ByteArrayInputStream(bitmapdata);

								// The thumbnail directory must exist before the FileOutputStream
								// below opens a file in it.
								sdcardUtils.createDirIfNotExists(directorynascosta_miniature);

								// crea la miniatura criptata
								mycrypto.encrypt(is,new FileOutputStream(directorynascosta_miniature+File.separator + nome_file_criptato));

							}
							/*
							 * se la crittazione è andata a buon fine cancella il file in chiaro, altrimenti cancella il file criptato
							 */
							if(buonfine){
								sdcardUtils.deleteFile(directory_file_ripristinati+File.separator+nome_file_chiaro);
								// aggiunge la posizione del file selezionato
								listofPosition.add(posizione);
							}else{
								// After cancel or failure the partial encrypted file is deleted
								// and the clear original is kept.
								sdcardUtils.deleteFile(directorynascosta+File.separator+nome_file_criptato);
							}
							// Rescans whether or not encryption succeeded.
							refreshGallery(directory_file_ripristinati+File.separator+nome_file_chiaro);
							i++;
						}
					}else{
						break;
					}

				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return mode;


		}
		@Override
		protected void onPostExecute(ActionMode mode) {
			if(dialog1.isShowing()){
				dialog1.dismiss();
			}
			/*
			 * delete files selected from the vfiles, on the UI thread that reads them
			 * ,REMOVE THE FILES P0SITION IN REVERSE ORDER,AVOID THE ARRAYINDEXOUTBOUNDEXCEPTION
			 */
			Collections.sort(listofPosition,Collections.reverseOrder());

			for (int posizione : listofPosition) {

				vfiles.remove(posizione);

			}
			notifyDataSetChanged();
			int numeroElementi = numero_iniziale_file-listofPosition.size();
			_activity.getActionBar().setSubtitle(numeroElementi +" "+ _activity.getString(R.string.items));
			sendMessage(""+numeroElementi);
		}
		/*
		 * Ask the media scanner to refresh the given file in the gallery
		 */
		private void refreshGallery(String pathFile)
		{
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

			File f = new File(pathFile);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			context_ripr.sendBroadcast(mediaScanIntent);
		}
		/*
		 * Calcola la percentuale di realizzazione dell'operazione
		 */
		private int calcolaPercentuale(int totaleFiles,int i){
			int percentuale = (i*100)/totaleFiles;
			return percentuale;
		}
		/**
		 * Streaming variant that passes each chunk through the inherited cc, checks the owning
		 * task's cancel flag before each write, and publishes progress.
		 */
		private class MyCripto_ShowFile extends MyCrypto{

			public MyCripto_ShowFile(String Chiave) {
				super(Chiave);
			}

			public boolean decrypt(String nomeFileChiaro,InputStream in, OutputStream out){


				try {
					int numRead=0;
					// Uses available() as the file size for progress; it may report fewer bytes
					// than the full stream.
					double sizeFile = in.available();
					int i = 0;
					int progress = 0;
					int progresspast = 0;
					// Reads until read returns -1 at end of stream; a 0-byte read keeps the loop
					// going.
					while ((numRead = in.read(buf)) >= 0) {
						if(!hiding_files_controller.this.isHidingShowingCanWork()){
							break;
						}
						out.write(cc(buf), 0, numRead);
						i++;
						progress = showProgressHidingFile(i, sizeFile);
						// Publishes only when the progress value changes, so the dialog is not
						// updated for every chunk.
						if(progresspast!=progress){
							hiding_files_controller.this.publishProgress(nomeFileChiaro,""+progress);
							progresspast = progress;
						}
					}

					// operazione annullata
					if(!hiding_files_controller.this.isHidingShowingCanWork()){

						// Returning false on cancel makes the caller delete the partial output.
						return false;
					}
					// Closed before reporting success; closeStreams in finally runs on every path,
					// including errors and cancel.
					out.close(); 
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
					closeStreams(in, out);
				}

			}
			public boolean encrypt(String nomeFileChiaro,InputStream in, OutputStream out){

				int numRead=0;
				try {
					int progress = 0;
					int progresspast = 0;
					double sizeFile = in.available();
					int i = 0;
					while ((numRead = in.read(buf)) >= 0) {
						if(!hiding_files_controller.this.isHidingShowingCanWork()){
							break;
						}
						out.write(cc(buf), 0, numRead);
						i++;
						progress = showProgressHidingFile(i, sizeFile);
						if(progresspast!=progress){
							hiding_files_controller.this.publishProgress(nomeFileChiaro,""+progress);
							progresspast = progress;
						}

					}
					// operazione annullata
					if(!hiding_files_controller.this.isHidingShowingCanWork()){
						return false;
					}
					out.close();
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}catch(Exception e){
					e.printStackTrace();
					return false;
				} finally {
					closeStreams(in, out);
				}
			}
		}

		public synchronized boolean isHidingShowingCanWork() {
			return HidingShowingCanWork;
		}

		public synchronized void setHidingShowingCanWork(boolean hidingShowingCanWork) {
			HidingShowingCanWork = hidingShowingCanWork;
		}

	}	 

	/*
	 * Recovery the files: decrypt them into the restore directory
	 */
	public class ripristino_files_controller extends AsyncTask<Void, String, ActionMode>  {
		private Map<Integer,Boolean> mSelectMap_ripristino = new TreeMap<Integer,Boolean>();
		private Context context_ripr;
		private ProgressDialog dialog4;
		private ActionMode mode;
		private boolean HidingShowingCanWork = false;
		private String directory_file_ripristinati = "";
		private AppConstant appconst;
		final List<Integer> listofPosition = new ArrayList<Integer>();
		int totalFile = 0;
		int i = 1;
		String msg1 = "";
		String msg2 = "";
		int numero_iniziale_file = 0;

		/*
		 * @context from activity
		 * @dialog progress dialog
		 * @mode action mode
		 */
		public ripristino_files_controller(ProgressDialog dialog,Context context,ActionMode mode) {

			context_ripr = context;
			dialog4 = dialog;
			this.mode  = mode;
			mSelectMap_ripristino = mSelectMap;
			appconst = new AppConstant();
			directory_file_ripristinati = appconst.getDirectory_file_ripristinati();
			msg1 =context_ripr.getString(R.string.decrypting);
			msg2 = context_ripr.getString(R.string.inprogress);
		}
		@Override
	    protected void onProgressUpdate(String... progress) {
			dialog4.setMessage(msg1+" "+progress[0]+" " + msg2+" ("+i+"/"+totalFile+")");
			dialog4.setProgress(Integer.parseInt(progress[1]));
	    }
		@Override
		protected void onPreExecute(){
			// crea una finestra con barra di avanzamento, non cancellabile e su cui cliccare il pulsante annulla per bloccare il thread
			totalFile = mSelectMap_ripristino.size();
			numero_iniziale_file = vfiles.size();
			setHidingShowingCanWork(true);

			dialog4.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog4.setProgress(0);
			dialog4.setMax(100);
			dialog4.setMessage(context_ripr.getString(R.string.unhiding)+" "+context_ripr.getString(R.string.inprogress)+" !");
			dialog4.setCancelable(false);
			dialog4.setButton(DialogInterface.BUTTON_NEGATIVE, context_ripr.getString(R.string.cancel),new DialogInterface.OnClickListener()  {         
				public void onClick(DialogInterface dialog, int which) {           
					//setta false se si vuole abortire il thread
					setHidingShowingCanWork(false);
					mode.finish();
					dialog4.dismiss();
					_activity.recreate();
				} 

			});
			dialog4.show();

		}
		/*
		 * decrypt the selected files and remove them from vfiles
		 * return mode the action mode
		 */
		@Override
		protected ActionMode doInBackground(Void... params) {
			MyCripto_ShowFile mcrypto = new MyCripto_ShowFile(chiave);
			listofPosition.clear();
			try{
				for(Integer posizione : mSelectMap_ripristino.keySet()){
					if (isHidingShowingCanWork()){
						if (mSelectMap_ripristino.get(posizione)) {
							String nome_file_criptato = vfiles.get(posizione).getnome_file_criptato();
							// replaceFirst takes a regular expression, and "." matches any
							// character, so the first character is removed whatever it is, e.g.
							// ".a.jpg" becomes "a.jpg".
							String nome_file_chiaro = vfiles.get(posizione).getNomefile().replaceFirst(".", "");
							if(!mcrypto.decrypt(nome_file_chiaro,new FileInputStream(directorynascosta+File.separator+nome_file_criptato), new FileOutputStream(directory_file_ripristinati+File.separator + nome_file_chiaro))){
								// After cancel or failure the partial clear file is deleted and
								// the encrypted copy is kept.
								sdcardUtils.deleteFile(directory_file_ripristinati+File.separator+nome_file_chiaro);
							}else{
								// se è andato a buon fine rimuove file criptato
								sdcardUtils.deleteFile(directorynascosta+File.separator+nome_file_criptato);
								// The thumbnail has the same encrypted name, so it is removed
								// together with the file.
								sdcardUtils.deleteFile(directorynascosta_miniature+File.separator+nome_file_criptato);
								// aggiunge la posizione del file selezionato
								listofPosition.add(posizione);
							}
							// aggiorna solo il file chiaro ripristinato
							refreshGallery(directory_file_ripristinati+File.separator+nome_file_chiaro);
							i++;

						}

					}else{
						break;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			return mode;

		}
		@Override
		protected void onPostExecute(ActionMode mode) {
			if(dialog4.isShowing()){
				dialog4.dismiss();
			}
			/*
			 * delete files selected from the vfiles, on the UI thread that reads them
			 * ,REMOVE THE FILES P0SITION IN REVERSE ORDER,AVOID THE ARRAYINDEXOUTBOUNDEXCEPTION
			 */
			Collections.sort(listofPosition,Collections.reverseOrder());

			for (int posizione : listofPosition) {

				vfiles.remove(posizione);

			}
			notifyDataSetChanged();
			int numeroElementi = numero_iniziale_file-listofPosition.size();
			_activity.getActionBar().setSubtitle(numeroElementi +" "+ _activity.getString(R.string.items));
			sendMessage(""+numeroElementi);
		}
		/*
		 * Ask the media scanner to refresh the given file in the gallery
		 */
		private void refreshGallery(String pathFile)
		{
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

			File f = new File(pathFile);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			context_ripr.sendBroadcast(mediaScanIntent);
		}
		/*
		 * Calcola la percentuale di realizzazione dell'operazione
		 */
		private int calcolaPercentuale(int totaleFiles,int i){
			int percentuale = (i*100)/totaleFiles;
			return percentuale;
		}
		/**
		 * Decrypting counterpart of the encryption task's streaming class; it follows the same
		 * chunk, cancel and progress rules with this task's flag.
		 */
		private class MyCripto_ShowFile extends MyCrypto{

			public MyCripto_ShowFile(String Chiave) {
				super(Chiave);
			}

			public boolean decrypt(String nomeFileChiaro,InputStream in, OutputStream out){


				try {
					int numRead=0;
					double sizeFile = in.available();
					int i = 0;
					int progress = 0;
					int progresspast = 0;
					while ((numRead = in.read(buf)) >= 0) {
						if(!ripristino_files_controller.this.isHidingShowingCanWork()){
							break;
						}
						out.write(cc(buf), 0, numRead);
						i++;
						progress = showProgressHidingFile(i, sizeFile);
						if(progresspast!=progress){
							// Publishes a freshly computed value, which is the same as progress
							// for the same inputs.
							ripristino_files_controller.this.publishProgress(nomeFileChiaro,""+ showProgressHidingFile(i, sizeFile));
							progresspast = progress;
						}
					}

					// operazione annullata
					if(!ripristino_files_controller.this.isHidingShowingCanWork()){

						return false;
					}
					out.close(); 
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
					closeStreams(in, out);
				}

			}

		}

		public synchronized boolean isHidingShowingCanWork() {
			return HidingShowingCanWork;
		}

		public synchronized void setHidingShowingCanWork(boolean hidingShowingCanWork) {
			HidingShowingCanWork = hidingShowingCanWork;
		}
		

	}	 
	/*
	 * Thread for unhide selected files
	 */
	public class unHididing_files_Psemplice_controller extends AsyncTask<Void, String, ActionMode>  {
		private Map<Integer,Boolean> mSelectMap_ripristino = new TreeMap<Integer,Boolean>();
		private Context context_ripr;
		private ProgressDialog dialog3;
		private ActionMode mode;
		final List<Integer> listofPosition = new ArrayList<Integer>();
		private boolean HidingShowingCanWork = false;
		private String directory_file_ripristinati = "";
		String msg1 = "";
		String msg2 = "";
		int numero_iniziale_file = 0;
		private AppConstant appconst;
		int totalFile  = 0;
		int i = 1;
		/*
		 * @context from activity
		 * @dialog progress dialog
		 * @mode action mode
		 */
		public unHididing_files_Psemplice_controller(ProgressDialog dialog,Context context,ActionMode mode) {

			context_ripr = context;
			dialog3 = dialog;
			this.mode  = mode;
			mSelectMap_ripristino = mSelectMap;
			appconst = new AppConstant(context_ripr);
			directory_file_ripristinati = appconst.getDirectory_file_ripristinati();
			msg1 =context_ripr.getString(R.string.unhiding);
			msg2 = context_ripr.getString(R.string.inprogress);

		}
		@Override
	    protected void onProgressUpdate(String... progress) {
			dialog3.setMessage(msg1+" "+progress[0]+" " + msg2+" ("+i+"/"+totalFile+")");
			dialog3.setProgress(Integer.parseInt(progress[1]));
	    }
		@Override
		protected void onPreExecute(){
			// crea una finestra con barra di avanzamento, non cancellabile e su cui cliccare il pulsante annulla per bloccare il thread
			totalFile = mSelectMap_ripristino.size();
			numero_iniziale_file = vfiles.size();
			setHidingShowingCanWork(true);

			dialog3.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog3.setProgress(0);
			dialog3.setMax(100);
			dialog3.setMessage(context_ripr.getString(R.string.unhiding)+" "+context_ripr.getString(R.string.inprogress)+" !");
			dialog3.setCancelable(false);
			dialog3.setButton(DialogInterface.BUTTON_NEGATIVE, context_ripr.getString(R.string.cancel),new DialogInterface.OnClickListener()  {         
				public void onClick(DialogInterface dialog, int which) {           
					//setta false se si vuole abortire il thread
					setHidingShowingCanWork(false);
					dialog3.dismiss();
					mode.finish();
					_activity.recreate();
					
				} 

			});
			dialog3.show();

		}
		/*
		 * unhide the selected files and remove them from vfiles
		 * return mode the action mode
		 */
		@Override
		protected ActionMode doInBackground(Void... params) {
			listofPosition.clear();
			try{
				for(Integer posizione : mSelectMap_ripristino.keySet()){
					if (isHidingShowingCanWork()){
						if (mSelectMap_ripristino.get(posizione)) {
							String nome_file = vfiles.get(posizione).getNomefile();
							// The stored name carries a leading character that is dropped for
							// display and rescanning, e.g. ".x.jpg" becomes "x.jpg".
							String temp = nome_file.substring(1,nome_file.length());
							publishProgress(temp,""+calcolaPercentuale(totalFile,i));
							// Sposta il file nascosto nella directory dei file ripristinati
							sdcardUtils.unhideFile(appconst.getDirectorynascosta_protezione_semplice(), appconst.getDirectory_file_ripristinati(), nome_file);
							// refresh only the  file choose
							refreshGallery(directory_file_ripristinati+File.separator+temp);
							// aggiunge la posizione del file selezionato
							listofPosition.add(posizione);
							i++;

						}
					}else{
						break;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return mode;
		}
		@Override
		protected void onPostExecute(ActionMode mode) {
			if(dialog3.isShowing()){
				dialog3.dismiss();
			}
			/*
			 * delete files selected from the vfiles, on the UI thread that reads them
			 * ,REMOVE THE FILES P0SITION IN REVERSE ORDER,AVOID THE ARRAYINDEXOUTBOUNDEXCEPTION
			 */
			Collections.sort(listofPosition,Collections.reverseOrder());

			for (int posizione : listofPosition) {

				vfiles.remove(posizione);

			}
			notifyDataSetChanged();
			int numeroElementi = numero_iniziale_file-listofPosition.size();
			_activity.getActionBar().setSubtitle(numeroElementi +" "+ _activity.getString(R.string.items));
			sendMessage(""+numeroElementi);
		}
		/*
		 * Ask the media scanner to refresh the given file in the gallery
		 */
		private void refreshGallery(String pathFile)
		{
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

			File f = new File(pathFile);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			context_ripr.sendBroadcast(mediaScanIntent);
		}
		/*
		 * Calcola la percentuale di realizzazione dell'operazione
		 */
		private int calcolaPercentuale(int totaleFiles,int i){
			int percentuale = (i*100)/totaleFiles;
			return percentuale;
		}
		public synchronized boolean isHidingShowingCanWork() {
			return HidingShowingCanWork;
		}

		public synchronized void setHidingShowingCanWork(boolean hidingShowingCanWork) {
			HidingShowingCanWork = hidingShowingCanWork;
		}


	}	 

	/*
	 * Invia il numero di files Nascosti
	 */
	private void sendMessage(String numerofiles) {
		// Local broadcast with action "custom-event-name" and the remaining count as the string
		// extra "numerofiles"; only receivers registered with LocalBroadcastManager for that
		// action get it.
		Intent intent = new Intent("custom-event-name");
		// Add data
		intent.putExtra("numerofiles", numerofiles);
		LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent);
	}

	/**
	 * Fetcher whose File branch reads an encrypted thumbnail and decrypts it before decoding.
	 */
	public class ImageFetcher_withCript extends ImageFetcher{
		public ImageFetcher_withCript(Context context, int imageSize) {
			super(context, imageSize);
		}
		@Override
		protected Bitmap processBitmap(Object data) {
			Bitmap bitmap;
			// Compares exact classes: String and File have their own branches, and anything else
			// is cast to byte[], which throws for other types.
			if(data.getClass().equals(String.class)){
				bitmap = processBitmap(String.valueOf(data));
			}else if(data.getClass().equals(File.class)){
				File dd = (File)data;
				// A missing file yields null without trying to decrypt.
				bitmap = (dd.exists())?processBitmap(dd):null;
			}else{
				byte[] byt = (byte[])data;
				bitmap = processBitmap(byt);
			}
			return bitmap;

		}

		/*
		 * Decrypt the bitmap data from the encrypted file
		 */
		private Bitmap processBitmap(File f){
			Bitmap bitmap = null; 
			try {
				// The whole file is decrypted into memory and then decoded; any failure is printed
				// and null is returned.
				byte [] bitmapdata = mycrypto.decrypt(new FileInputStream(f));

				bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;	    	   

		}


	}
	/**
	 * Keeps the four child views of a cell, so recycled cells skip findViewById.
	 */
	public class ViewHolder {
		ImageView himageView;
		ImageView hiconPlay;
		TextView himageView_select;
		ImageView hiconTick;
	}

}
