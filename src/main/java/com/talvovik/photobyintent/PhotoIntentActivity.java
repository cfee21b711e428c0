/*
 * Opens the system camera or video recorder according to the action extra of the starting intent,
 * after first stopping Countdown_service. Each dispatch method builds a timestamped output file in
 * one of two AppConstant directories, records its path, name and File in shared fields, and starts
 * the capture under a request code. onActivityResult routes the result. Captures for
 * ACTION_TAKE_PHOTO_B and ACTION_TAKE_VIDEO go to a HideFile subclass, an AsyncTask that shares
 * the screen's ProgressDialog and the canHideDialog flag. The two PSEMPLICE captures stay where
 * they were written. Each finished capture starts this activity again with the same action, which
 * reopens the camera, and then finishes the current instance. A cancelled capture sets result 60
 * and finishes. The current path survives recreation through the saved state.
 */
package com.talvovik.photobyintent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import apps.util.Log;
import apps.util.Sdcard;

import com.talvovik.hidefile.HideFile;
import com.talvovik.imageslider.helper.AppConstant;
import com.talvovik.ps.R;
import com.talvovik.service.Countdown_service;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import utils.Base_zensaBex;

public class PhotoIntentActivity extends Base_zensaBex  {
	
	/**
	 * Request codes given to startActivityForResult and matched case by case in onActivityResult.
	 */
	private static final int ACTION_TAKE_PHOTO_B = 1;
		
	private static final int ACTION_TAKE_VIDEO = 3;
	private static final int ACTION_TAKE_PHOTO_PSEMPLICE = 5;
	private static final int ACTION_TAKE_VIDEO_PSEMPLICE = 6;
	
	/**
	 * Every generated name starts with a dot, so file browsers that follow the dot-file convention
	 * do not list these files.
	 */
	private static final String JPEG_FILE_PREFIX = ".IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	private static final String MP4_FILE_PREFIX = ".VID_";
	private static final String MP4_FILE_SUFFIX = ".mp4";
	
	private AppConstant appconst;
	/**
	 * The nested hide tasks and onResume reach this screen's own dialog; a screen recreated
	 * meanwhile does not show the dialog of the one that went away.
	 */
	private ProgressDialog dialog;
	private Context context1;
	private String action;
	
	/**
	 * Read by the hide tasks before they dismiss the dialog. The task constructors and onResume
	 * set it true, and onPause sets it false.
	 */
	public boolean canHideDialog=false;
		
	/**
	 * The path, name and File of the capture in progress are written together by the setUp methods
	 * and read by the hide methods after the camera returns.
	 */
	private String mCurrentPhotoVideoPath;
	private String mCurrentFileName;
	private File mCurrentFile;
	
	/**
	 * The hide task of this screen, which onResume checks before showing the dialog again.
	 */
	private AsyncTask task;
	
	Sdcard sdcardutils;
	/**
	 * Must run before any dispatch or hide call, because the create methods read appconst and the
	 * tasks' onPostExecute reads both helpers.
	 */
	private void inizializza(){
				
		appconst= new AppConstant(this);
		sdcardutils = new Sdcard();
		
	}
	
	
	/**
	 * Builds only a File object and creates nothing on disk; the camera app writes to this
	 * location. The name follows .VID_<yyyyMMdd>_<HHmmss>.mp4 and has one-second resolution.
	 */
	private File createVideoFile() throws IOException {
		
		// Create a Media file name

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String videoFileName = MP4_FILE_PREFIX + timeStamp + MP4_FILE_SUFFIX;

		File videoF = new File(appconst.getDirectorynascosta_Video_chiaro()
				+ File.separator + videoFileName);

		return videoF;
	}
	
	/**
	 * Same naming as createVideoFile, but placed under getDirectorynascosta_protezione_semplice().
	 */
	private File createVideoPsempliceFile() throws IOException {
		
		
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String videoFileName = MP4_FILE_PREFIX + timeStamp + MP4_FILE_SUFFIX;
		
			
		File videoF = new File(appconst.getDirectorynascosta_protezione_semplice()
				+ File.separator + videoFileName);

		return videoF;
	}
	
	/**
	 * Photo counterpart of createVideoPsempliceFile: .IMG_ prefix and .jpg suffix in the same
	 * directory.
	 */
	private File createImagePsempliceFile() throws IOException {
		

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + JPEG_FILE_SUFFIX;

		File imageF = new File(appconst.getDirectorynascosta_protezione_semplice()
				+ File.separator + imageFileName);

		return imageF;
	}
	

	/**
	 * Photo counterpart of createVideoFile, placed in the getDirectorynascosta_Video_chiaro()
	 * directory.
	 */
	private File createImageFile() throws IOException {
		

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + JPEG_FILE_SUFFIX;

		File imageF = new File(appconst.getDirectorynascosta_Video_chiaro()
				+ File.separator + imageFileName);

		return imageF;
	}
	
	/**
	 * Stores the new file in the three shared fields so onActivityResult and the hide tasks can
	 * find it. The four setUp methods differ only in which create method they call.
	 */
	private File setUpPhotoPSempliceFile() throws IOException {

		File f = createImagePsempliceFile();
		mCurrentFile = f;
		mCurrentPhotoVideoPath = f.getAbsolutePath();
		mCurrentFileName = f.getName();

		return f;
	}
	private File setUpVideoPSempliceFile() throws IOException {

		File f = createVideoPsempliceFile();
		mCurrentFile = f;
		mCurrentPhotoVideoPath = f.getAbsolutePath();
		mCurrentFileName = f.getName();

		return f;
	}
	
	private File setUpPhotoFile() throws IOException {

		File f = createImageFile();
		mCurrentFile = f;
		mCurrentPhotoVideoPath = f.getAbsolutePath();
		mCurrentFileName = f.getName();

		return f;
	}
	private File setUpVideoFile() throws IOException {

		File f = createVideoFile();
		mCurrentFile = f;
		mCurrentPhotoVideoPath = f.getAbsolutePath();
		mCurrentFileName = f.getName();

		return f;
	}
	
	/**
	 * The file length is read here, after the camera has written the file, so mCurrentFile must be
	 * set. The dialog is created before the task because the MyHideFile constructor passes the
	 * dialog field to HideFile.
	 */
	private void hidePicture() {

		dialog = new ProgressDialog(context1);
		task = new MyHideFile(context1, mCurrentFileName,
				mCurrentPhotoVideoPath, mCurrentFile.length(), true).execute();
		
	}
	
	/**
	 * Like hidePicture, but it passes isImage false and uses MyHideFileVideo, which relaunches
	 * with the video action when done.
	 */
	private void hideVideo() {

		dialog = new ProgressDialog(context1);
		task = new MyHideFileVideo(context1, mCurrentFileName,
				mCurrentPhotoVideoPath, mCurrentFile.length(), false).execute();
		
	}
	
	/**
	 * Inner class, so it reaches the activity's dialog, flag and helpers. The result of HideFile's
	 * work arrives in onPostExecute on the main thread.
	 */
	public class MyHideFile extends HideFile {

		public MyHideFile(Context context, String nome_file, String path,
				long file_size, boolean isImage) {

			// The screen's dialog is handed to the task. Dismissal below is gated by the
			// can-hide flag, which onPause clears.
			super(dialog, context, nome_file, path, file_size, isImage, true);
			
			// Turns dismissal back on for this task even if an earlier onPause cleared the flag.
			setCanHideDialog(true);

		}

		@Override
		protected void onPostExecute(String nomeFile_t) {
			
			// Skipped while the screen is paused; onPause has already dismissed the dialog.
			if(isCanHideDialog()){
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}

			// controllo se no free space
			if (noFreeSpace) {
				Log.d("error no free space ");
				// noFreeSpace comes from HideFile. In that case hideFileErrorCripta gets both
				// directories and the file name, and a true result adds the filemovedtoSecret
				// toast.
				Toast.makeText(
						context1,
						context1.getString(R.string.nofreespace),
						Toast.LENGTH_LONG).show();
				// sposto il file criptato nella cartella non cifrata della sd
				// card
				// controllo che il file appena ricevuto sia nella cartella
				// prevista
				Log.d("file da nascondere no free space " + nomeFile_t);
				
				if(sdcardutils.hideFileErrorCripta(appconst.getDirectorynascosta_Video_chiaro(), appconst.getDirectorynascosta_protezione_semplice(), nomeFile_t)){
					Toast.makeText(
							context1,
							context1.getString(R.string.filemovedtoSecret),
							Toast.LENGTH_LONG).show();
					
				}
				
			}


			
			// rilancio il photo manager
			Intent intent = new Intent(context1,
					 PhotoIntentActivity.class);
			
			// The extra key is the package name plus a fixed suffix. getAction builds the same
			// key, so the two must change together.
			String pkg = context1.getPackageName();
			
			
			// With NEW_TASK and CLEAR_TOP a new instance starts with no saved state, so its
			// onCreate opens the camera again. The finish below closes this instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra(pkg+"com.talvovik.selfie.action", "cam");
			
			
			startActivity(intent);

			finish();

			

		}

	}
	
	/**
	 * Same as MyHideFile except that it relaunches with the video action.
	 */
	public class MyHideFileVideo extends HideFile {

		public MyHideFileVideo(Context context, String nome_file, String path,
				long file_size, boolean isImage) {

			super(dialog, context, nome_file, path, file_size, isImage, true);
			setCanHideDialog(true);

		}

		@Override
		protected void onPostExecute(String nomeFile_t) {



			if(isCanHideDialog()){
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
			
			
			
			
			// controllo se no free space
			if (noFreeSpace) {
				Log.d("error no free space ");
				Toast.makeText(
						context1,
						context1.getString(R.string.nofreespace),
						Toast.LENGTH_LONG).show();
				// sposto il file criptato nella cartella non cifrata della sd
				// card
				// controllo che il file appena ricevuto sia nella cartella
				// prevista
				Log.d("file da nascondere no free space " + nomeFile_t);
				
				if(sdcardutils.hideFileErrorCripta(appconst.getDirectorynascosta_Video_chiaro(), appconst.getDirectorynascosta_protezione_semplice(), nomeFile_t)){
					Toast.makeText(
							context1,
							context1.getString(R.string.filemovedtoSecret),
							Toast.LENGTH_LONG).show();
					
				}

			}
			
			
			Intent intent = new Intent(context1,

					 PhotoIntentActivity.class);
			String pkg = context1.getPackageName();
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra(pkg+"com.talvovik.selfie.action", "video");
			
			
			startActivity(intent);

			finish();

			

		}

	}
	
	/**
	 * Only ACTION_TAKE_PHOTO_PSEMPLICE prepares an output file. Any other code starts the camera
	 * without EXTRA_OUTPUT.
	 */
	private void dispatchTakePictureSempliceIntent(int actionCode) {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		File f = null;
		switch (actionCode) {

		case ACTION_TAKE_PHOTO_PSEMPLICE:

			try {
				f = setUpPhotoPSempliceFile();
				mCurrentPhotoVideoPath = f.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
			} catch (IOException e) {
				e.printStackTrace();
				mCurrentPhotoVideoPath = null;
			}
			break;

		}

		// resolveActivity returns null when no app handles the intent. Then nothing starts and
		// this screen stays open with no result.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

			startActivityForResult(takePictureIntent, actionCode);

		}

	}

	/**
	 * Same flow as the PSEMPLICE photo dispatch, but for ACTION_TAKE_PHOTO_B and the
	 * getDirectorynascosta_Video_chiaro() directory.
	 */
	private void dispatchTakePictureIntent(int actionCode) {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		File f = null;
		switch (actionCode) {

		case ACTION_TAKE_PHOTO_B:

			try {
				f = setUpPhotoFile();
				mCurrentPhotoVideoPath = f.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
			} catch (IOException e) {
				e.printStackTrace();
				mCurrentPhotoVideoPath = null;
			}
			break;

		}

		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			
			startActivityForResult(takePictureIntent, actionCode);
			
		} 

	}

	/**
	 * Always uses ACTION_TAKE_VIDEO_PSEMPLICE as the request code. If setup fails, the recorder
	 * starts with no output file.
	 */
	private void dispatchTakeVideoPsempliceIntent() {
		Intent takeVideoIntent = new Intent(
				MediaStore.ACTION_VIDEO_CAPTURE);

		File f = null;
		try {
			f = setUpVideoPSempliceFile();
			mCurrentPhotoVideoPath = f.getAbsolutePath();
			takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(f));
		} catch (IOException e) {
			e.printStackTrace();
			mCurrentPhotoVideoPath = null;
		}

		if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(takeVideoIntent, ACTION_TAKE_VIDEO_PSEMPLICE);

		}

	}
	
	private void dispatchTakeVideoIntent() {
		Intent takeVideoIntent = new Intent(
				MediaStore.ACTION_VIDEO_CAPTURE);

		File f = null;
		try {
			f = setUpVideoFile();
			mCurrentPhotoVideoPath = f.getAbsolutePath();
			takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(f));
		} catch (IOException e) {
			e.printStackTrace();
			mCurrentPhotoVideoPath = null;
		}

		if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(takeVideoIntent, ACTION_TAKE_VIDEO);

		} 

	}
	
	/**
	 * The photo stays where the camera wrote it. Only the path is cleared before relaunching with
	 * cam_semplice.
	 */
	private void handleBigCameraPhoto_Psemplice() {
	    
		if (mCurrentPhotoVideoPath != null) {
	        
	        mCurrentPhotoVideoPath = null;
	    }

		Intent intent = new Intent(context1,

				 PhotoIntentActivity.class);
		String pkg = context1.getPackageName();
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra(pkg+"com.talvovik.selfie.action", "cam_semplice");
		
		
		startActivity(intent);

		finish();

	}
	
	/**
	 * Same as the PSEMPLICE photo handler, relaunching with video_semplice.
	 */
	private void handleCameraVideo_Psemplice() {

		mCurrentPhotoVideoPath = null;

		Intent intent = new Intent(context1,

				 PhotoIntentActivity.class);
		String pkg = context1.getPackageName();
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra(pkg+"com.talvovik.selfie.action", "video_semplice");
		
		
		startActivity(intent);

		finish();

	}
	
	/**
	 * After a restore, onRestoreInstanceState has rebuilt mCurrentFile and mCurrentFileName from
	 * the path, and hidePicture needs both. Clearing the path afterwards does not affect the task,
	 * which received its own reference.
	 */
	private void handleBigCameraPhoto() {
	    
		if (mCurrentPhotoVideoPath != null) {
	       
	    	hidePicture(); 

	        mCurrentPhotoVideoPath = null;
	        
	    }

	    
	}
	
	/**
	 * No relaunch happens here; MyHideFileVideo.onPostExecute does it when the task completes.
	 */
	private void handleCameraVideo() {

		hideVideo();

		mCurrentPhotoVideoPath = null;

	}
	
    
    
	@Override
	protected void onDestroy() {
				
		super.onDestroy();
	}

	/**
	 * The flag is cleared first, so a task that finishes while the screen is paused leaves the
	 * dialog alone.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		setCanHideDialog(false);
		
		
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.dismiss();	
			}
		}
	}

	/**
	 * The dialog comes back only while the task is still running. On a fresh start the task is
	 * null and nothing is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		
		if(task!=null){
			if(task.getStatus()==AsyncTask.Status.RUNNING){
				
				if(dialog!=null){
					dialog.show();
					setCanHideDialog(true);
				}
			}
		}
		
	}

    /**
     * inizializza and getAction must run before the dispatch below, which reads appconst and
     * action. An action outside the four strings opens nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        context1=this;
        // a capture is written into the clear folder: no cleanup while the camera is open
        stopService(new Intent(this, Countdown_service.class));
        
        
        
        inizializza();
                  
        getAction();
        
        // A screen recreated while its camera is open waits for that camera's result.
        if (savedInstanceState != null) return;
        
        // cam maps to ACTION_TAKE_PHOTO_B, video to ACTION_TAKE_VIDEO, and cam_semplice and
        // video_semplice to the PSEMPLICE codes.
        if (action.equals("cam")) 
        	
			dispatchTakePictureIntent(ACTION_TAKE_PHOTO_B);
		else if (action.equals("video")) 
		
			dispatchTakeVideoIntent();
		
		else if (action.equals("cam_semplice")) 
			dispatchTakePictureSempliceIntent(ACTION_TAKE_PHOTO_PSEMPLICE);
		else if (action.equals("video_semplice")) 
		
			dispatchTakeVideoPsempliceIntent();
		
	
    }
    
	
	 /**
	  * Photo B and video start a hide task that relaunches later; the PSEMPLICE cases relaunch at
	  * once.
	  */
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.d("on activity result  request code" + requestCode+" result "+ resultCode);
      
      // The parent receives 60. The switch still runs, but every case requires RESULT_OK, so
      // nothing else happens. The empty output file left by a cancelled camera is removed.
      if(resultCode == RESULT_CANCELED){
    	 // File.length() is also 0 for a file that does not exist. In that case delete just
    	 // returns false.
    	 if (mCurrentPhotoVideoPath != null && new File(mCurrentPhotoVideoPath).length() == 0)
    		 new File(mCurrentPhotoVideoPath).delete();
    	 //comunico al parent che tutto è finitto
    	 setResult(60);
    	 finish();
    	 
      }
      
      
         switch(requestCode) {
            case ACTION_TAKE_VIDEO: {
               if (resultCode == RESULT_OK) {
                  handleCameraVideo();
               }
               break;
            } // ACTION_TAKE_VIDEO
            case ACTION_TAKE_PHOTO_PSEMPLICE: {
                if (resultCode == RESULT_OK) {
                   handleBigCameraPhoto_Psemplice();
                }
                break;
             } // ACTION_TAKE_PHOTO_PSEMPLICE
            
            case ACTION_TAKE_VIDEO_PSEMPLICE: {
                if (resultCode == RESULT_OK) {
                   handleCameraVideo_Psemplice();
                }
                break;
             } // ACTION_TAKE_VIDEO_PSEMPLICE
            
            case ACTION_TAKE_PHOTO_B: {
               if (resultCode == RESULT_OK) {
                  handleBigCameraPhoto();
               }
               break;
            } // ACTION_TAKE_PHOTO_B

         } // switch
      
     }
	 
	 /**
	  * Asks the package manager for activities matching a bare action with MATCH_DEFAULT_ONLY and
	  * returns true if at least one matches.
	  */
	 public static boolean isIntentAvailable(Context context, String action) {
			final PackageManager packageManager = context.getPackageManager();
			final Intent intent = new Intent(action);
			List<ResolveInfo> list =
			packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			return list.size() > 0;
			}
	 
/**
 * action is null when the launching intent lacks the package-prefixed extra.
 */
private void getAction(){
		
		Intent intent = getIntent();
		String pkg = getPackageName();
		action = intent.getStringExtra(pkg+"com.talvovik.selfie.action");
		
		
	}
	
	 /**
	  * The key file_uri must match the one read in onRestoreInstanceState.
	  */
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	  // Save UI state changes to the savedInstanceState.
	  // This bundle will be passed to onCreate if the process is
	  // killed and restarted.
	  	  
	  Log.d("on onSaveInstanceState mCurrentPhotoVideoPath "+mCurrentPhotoVideoPath);
	  // Only the path is saved; mCurrentFile and mCurrentFileName are made from it again.
	  outState.putString("file_uri", mCurrentPhotoVideoPath);
	 }

	 @Override
	 protected void onRestoreInstanceState(Bundle savedInstanceState) {
	  super.onRestoreInstanceState(savedInstanceState);
	  // Restore UI state from the savedInstanceState.
	  // This bundle has also been passed to onCreate.
	  
	  mCurrentPhotoVideoPath = savedInstanceState.getString("file_uri");
	  // With no saved path, the File and name fields keep whatever they held.
	  if (mCurrentPhotoVideoPath != null) {
		  mCurrentFile = new File(mCurrentPhotoVideoPath);
		  mCurrentFileName = mCurrentFile.getName();
	  }
	  Log.d("on onRestoreInstanceState mCurrentPhotoVideoPath "+mCurrentPhotoVideoPath);
	  
	 
	 }

	/**
	 * Each read and write of the flag is logged.
	 */
	public boolean isCanHideDialog() {
		Log.d("isCanHideDialog "+canHideDialog);
		return canHideDialog;
	}

	public void setCanHideDialog(boolean canHideDialog) {
		Log.d("setCanHideDialog "+canHideDialog);
		this.canHideDialog = canHideDialog;
	}

}
