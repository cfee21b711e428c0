/*
 * Pages through restored files full-screen, one page per file name in the list, each name resolved
 * against the restored-files directory. A .jpg is loaded through a shared ImageFetcher, while an
 * .mp4 shows a JPEG thumbnail built from the video, and its play button hands the file to an
 * external viewer. Each page wires delete, hide and share buttons. Delete and hide both end by
 * handing control back to the host activity, through setResult code 11 or startActivityForResult
 * code 10. The fetcher is created lazily by the first instantiateItem, so onPause, onResume and
 * onDestroy only reach it after a page exists; earlier calls throw and are caught and printed.
 */
package com.talvovik.imageslider.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.talvovik.photobyintent.Scelta_prot_superprot_nascondi;
import com.talvovik.ps.R;
import com.garranor.util.ImageCache;
import com.garranor.util.ImageFetcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class FullScreenImage_Real_Adapter extends PagerAdapter {

	private Activity _activity;
	/**
	 * Bare file names, not paths; position indexes this list and its size is the page count.
	 */
	private ArrayList<String> _nomiFilesRipristinati;
	/**
	 * Overwritten by every instantiateItem, so it refers only to the most recently built page, not
	 * the visible one.
	 */
	TouchImageView imgDisplay;
	private LayoutInflater inflater;
	private int imageWidth;
	private ImageFetcher mImageFetcher;
	public boolean canHideDialog = false;
	TextView etichetta;
	AppConstant cost;
	private Sdcard sdcardUtils;
	Context context1;
	private MyCrypto mycrypto;
	private String chiave = "";
	String directoryFileRipristinati = "";
	String nomeFileChiaro = "";
	private Utils utils;
	private int currentPostion = 0;
	
	private static final String IMAGE_CACHE_DIR = "images";

	// constructor
	public FullScreenImage_Real_Adapter(Context context, Activity activity,
			 ArrayList<String> nomiFilesRipristinati, int imageWidth) {
		this._activity = activity;
		this._nomiFilesRipristinati = nomiFilesRipristinati;
		this.imageWidth = imageWidth;
		context1 = context;
		cost = new AppConstant(context1);
		directoryFileRipristinati = cost.getDirectory_file_ripristinati();
		sdcardUtils = new Sdcard();
		chiave = new MenageAccount(context1).getAccount() + "a";
		mycrypto = new MyCrypto(chiave);
		utils=new Utils(context);
	}

	@Override
	public int getCount() {
		return this._nomiFilesRipristinati.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object is the inflated root returned by instantiateItem, so layout_fullscreen_image
		// must have a RelativeLayout root or this cast, and the one in destroyItem, fails.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView btn_delete;
		ImageView btn_hide,btnshare;
		final String nome_file = this._nomiFilesRipristinati.get(position);
		
		
		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(
				R.layout.layout_fullscreen_image, container, false);

		imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
		ImageView btnPlayVideo = (ImageView) viewLayout
				.findViewById(R.id.btn_play_video);
		etichetta = (TextView) viewLayout.findViewById(R.id.textView_fullScreen);
		btn_delete = (ImageView) viewLayout.findViewById(R.id.btnDelete);
		btn_hide = (ImageView) viewLayout.findViewById(R.id.btnHideRecovery);
		btn_hide.setImageResource(R.drawable.luchettochiusogrigiopad);
		btnshare = (ImageView) viewLayout.findViewById(R.id.btnShare);

		if (mImageFetcher == null) try {
			// This runs for the first page built; its fetcher serves every page, so onPause,
			// onResume and onDestroy reach them all.
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
	                context1, IMAGE_CACHE_DIR);
	        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
	        mImageFetcher = new ImageFetcher(context1, imageWidth);
	        mImageFetcher.addImageCache(cacheParams);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try {
		
			
			// setto la varibile etichetta a schermo col nome del file chiaro
			nomeFileChiaro = nome_file;

			
			
			// The label is one-based, e.g. position 0 with "photo.jpg" reads "1 photo.jpg"; the
			// extension below is lowercased, so "IMG.JPG" still matches ".jpg", but ".jpeg" falls
			// through to the unsupported toast.
			etichetta.setText((position + 1) + " " + nomeFileChiaro);

			// in base allestensione di quel particolare file grafico adatto
			// limmagine
			String ext = ("." + sdcardUtils.getestensioneFile(nomeFileChiaro))
					.toLowerCase();

			// se il file è un jpeg faccio visualizzare loro immagine e
			// metto
			// limmagine a tutto schermo
			if (ext.equals(".jpg")) {

				btnPlayVideo.setVisibility(View.INVISIBLE);
				
				caricaBitmap(imgDisplay, _nomiFilesRipristinati.get(position));
				

				// se il file è un video mp4 mostro lo screenshot
			} else if (ext.equals(".mp4")) {
				// If the video is missing or no thumbnail can be made, caricaMiniaturaVideo
				// returns null and that null is passed to the byte-array overload of loadImage.
				caricaBitmap(imgDisplay, caricaMiniaturaVideo(nome_file));
				
				btnPlayVideo.setVisibility(View.VISIBLE);
				// se il file non è ne un jpg ne un mp4 mando un messaggio
			} else {
				// The page is still added to the pager, with no image loaded, so the count stays
				// in step with the list.
				Toast.makeText(context1, context1.getString(R.string.filenonsupportato),
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// click to play button - per lanciare la riproduzione video
		btnPlayVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFile(directoryFileRipristinati
						+ File.separator + _nomiFilesRipristinati.get(position));

			}
		});

		// delete button click event
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any changes happen only after the user confirms in the dialog; the list itself
				// is not changed here.
				deleteSelectedFiles(position);

				
				
			}
		});

		// hide button click event
		btn_hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(_activity,
						Scelta_prot_superprot_nascondi.class);

				String pkg = _activity.getPackageName();
				// Keys are prefixed with the package name; numeroitems is the count after removal
				// as text, e.g. 5 files gives "4".
				in.putExtra(pkg + "com.talvovik.selfie.nomefile",
						_nomiFilesRipristinati.get(position));
				in.putExtra(pkg + "com.talvovik.selfie.numeroitems", ""+(getCount()-1));
				_activity.startActivityForResult(in, 10);

			}
		});
		
		
		btnshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
					String filename=_nomiFilesRipristinati.get(position);
					// Resolves the same directory as directoryFileRipristinati, read again from
					// AppConstant.
					String pathFiledaCondividere=cost.getDirectory_file_ripristinati()+File.separator+filename;
				
					utils.sharePhoto( _activity, pathFiledaCondividere);
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("ERRORRR");
				}
			
			}
		});	

		((ViewPager) container).addView(viewLayout);

		// This view is the key object that isViewFromObject and destroyItem receive back.
		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

	/**
	 * Returns the file's full-screen video thumbnail as JPEG bytes at quality 60, or null when the
	 * file is absent or thumbnail creation fails; the failure path includes a null bitmap, whose
	 * compress throws and is caught.
	 */
	protected byte[] caricaMiniaturaVideo(String nome_file) {

		byte[] byteimage = null;
		Bitmap bitmap = null;

		try {
			File nn = new File(directoryFileRipristinati + File.separator
					+ nome_file);
			if (nn.exists()) {
				bitmap = ThumbnailUtils.createVideoThumbnail(
						nn.getAbsolutePath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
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
	
	/**
	 * Unpauses work so that no loader stays blocked, makes pending tasks exit early and flushes
	 * the cache while the host is paused.
	 */
	public void onPause()
	{
		try {
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	    } catch (Exception e) {
		e.printStackTrace();
			}
	}

	public void onResume()
	{
		try {	
		mImageFetcher.setExitTasksEarly(false);
	    } catch (Exception e) {
		e.printStackTrace();
			}
	}

	public void onDestroy()
	{
		try {	
		// Closes the cache but leaves mImageFetcher set, so later pages would keep using the
		// closed fetcher.
		mImageFetcher.closeCache();
		} catch (Exception e) {
			e.printStackTrace();
				}
	}
	
	
	/**
	 * The file overload takes a name and joins it to the restored directory; the byte overload
	 * below takes already-encoded image data.
	 */
	public void caricaBitmap(TouchImageView v,String nomeFile){
		mImageFetcher.loadImage(directoryFileRipristinati+File.separator+nomeFile, v);
	}
	
	public void caricaBitmap(TouchImageView v,byte[] bitmap_byte){
		mImageFetcher.loadImage(bitmap_byte, v);
	}

	private void openFile(String path) {
		
		File filetemp= new File(path);
		
		 try {
	    
	    // Takes the text after the last dot, e.g. "clip.mp4" gives "mp4" and a remainder "clip."
	    // of length 5, so a viewer is launched; a name with no dot yields the whole name as
	    // extension, an empty remainder and no launch.
	    String ext = filetemp.getName().substring(filetemp.getName().lastIndexOf(".") + 1).toLowerCase();
	    if(filetemp.getName().replace(ext, "").length() != 0){
	        Intent intent = new Intent();
	        
	        intent.setAction(android.content.Intent.ACTION_VIEW);
	        MimeTypeMap mime = MimeTypeMap.getSingleton();
	      
	        // The MIME type is looked up from the extension and is null for unknown extensions.
	        String type = mime.getMimeTypeFromExtension(ext.toLowerCase());
	        
	        intent.setDataAndType(Uri.fromFile(filetemp), type);
	        // NEW_TASK lets the start succeed when context1 is not an activity context.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context1.startActivity(intent);
	    }
	} catch (Exception e) {
		e.printStackTrace();
	}
	    
	} 
	
	public void setCurrentPosition(int position) {
		currentPostion = position;

	}

	public int getCurrentPosition() {

		return currentPostion;

	}
	
	private void cancellafilexNome( String nomeFile) {

		// After the file is deleted, a media scan is broadcast for the same path so that gallery
		// apps drop it.
		sdcardUtils.deleteFile(directoryFileRipristinati + File.separator+ nomeFile);
		this.refreshGallery(directoryFileRipristinati + File.separator
				+ nomeFile);

		

	}
	
	public void deleteSelectedFiles( final int position) {
		
		// Confirmation dialog with no title; only the yes button acts.
		new MyDialog(
				context1,
				null,
				context1.getString(R.string.dialog_sei_sicuro_di_voler_cancellare_item),
				context1.getString(R.string.yes),
				context1.getString(R.string.no)) {

			@Override
			public void positiveButton() {

				
				cancellafilexNome(_nomiFilesRipristinati.get(position));
				Intent returnIntent=new Intent();
                // Returns the deleted position and the remaining count as text under result code
                // 11, then finishes the activity so that the caller rebuilds its list.
                returnIntent.putExtra("posizioneCancellata", position);
                returnIntent.putExtra("numeroitems",""+(getCount()-1));
                _activity.setResult(11, returnIntent);     
                 _activity.finish();
				
				
				
			}

			@Override
			public void negativeButton() {
			}

		};
		
		
	}
	
	/**
	 * Triggers the media scanner to refresh itself so that the change to the
	 * given file shows up in Gallery immediately.
	 */
	private void refreshGallery(String mCurrentPhotoPath) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context1.sendBroadcast(mediaScanIntent);
	}

}
