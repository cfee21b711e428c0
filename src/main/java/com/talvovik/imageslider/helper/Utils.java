/*
 * Holds helpers for a photo app, built around one context. It lists the three directories named by
 * AppConstant newest first and pulls file names from them, finds the screen width and an album
 * folder, and chains view animations. It also shows pro-version dialogs, vibrates, sends analytics
 * screen views once consent is given, formats times and launches share intents. The animations
 * never wait: each fade-out or rotation starts the next step from its onAnimationEnd callback. The
 * wobble animation's click handler and both analytics methods share the preference helper made in
 * the constructor.
 */
package com.talvovik.imageslider.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.util.AnalyticsApp;
import apps.util.AnalyticsApp.TrackerName;
import apps.util.Log;
import apps.util.MyDialog;
import apps.util.sharedPreference_custom;

import com.talvovik.help.Help_Recovery;
import com.talvovik.ps.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

import utils.Navigator;

/**
 * Utility class
 */
public class Utils {

	/**
	 * Context for system services, string resources, dialogs, toasts and the help activity; its
	 * lifetime matches the Utils instance.
	 */
	private Context _context;
	/**
	 * Supplies the directory paths that every listing and counting method reads.
	 */
	private AppConstant appConst;
	sharedPreference_custom sharedPreference_custom ;

	// constructor
	public Utils(Context context) {
		this._context = context;
		appConst= new AppConstant(context);
		// One preference helper per Utils instance, read and written by the wobble click handler
		// and by both analytics methods.
		sharedPreference_custom = new sharedPreference_custom(_context,"");


	}



	// lista nomi files nascosti criptati
	public ArrayList<String> getArrayNomiFilesCriptati() {
		File[] listFiles;
		ArrayList<String> filePaths = new ArrayList<String>();
		// The lister returns an empty array rather than null when the directory is missing, so the
		// length check below cannot hit null.
		listFiles = getListaFilesNascostiCritpati();

		// return if no images found
		if (listFiles.length > 0) {

			// Keeps the newest-first order of the lister and skips subdirectories, so the list can
			// be shorter than the directory count; both branches return the same list, empty when
			// nothing is found.
			for (int i = 0; i < listFiles.length; i++) {
				if (listFiles[i].isFile()) {
					String nomifilesCriptati = listFiles[i]
							.getName();
					filePaths.add(nomifilesCriptati);
				}
			}
		} else {
			// image directory is empty
			return filePaths;

		}

		return filePaths;
	}



	// lista files nascosti criptati
	public File[] getListaFilesNascostiCritpati() {



		File f = new File (appConst.getDirectorynascosta());
		// listFiles gives null when the path is not a readable directory, which is turned into an
		// empty array so callers can index without a null check.
		File[] dirs = f.listFiles();
		if (dirs == null) {
			return new File[0];
		}


		// Sorts newest first by comparing f2 to f1: files modified at 1000 and 2000 come out as
		// 2000, 1000. Arrays.sort on objects is stable, so equal timestamps keep their listing
		// order.
		Arrays.sort(dirs, new Comparator<File>(){
			public int compare(File f1, File f2)
			{
				return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());

			}
		});

		return dirs;




	}


	// torna la lunghezza della lista dei file ripristinati
	public int getSizeListaFilesRealiInPhoneAlbum() {

		File f = new File (appConst.getDirectory_file_ripristinati());

		// Counts every entry, subdirectories included and unsorted, so it can exceed the size of
		// getArrayNomiFilesRipristinati, which keeps files only; a missing directory counts as 0.
		if (f.exists()) {
			File[] dirs = f.listFiles();
			return dirs.length;
		} else {
			return 0;
		}
	}

	// lista files ripristianti
	public File[] getListaFilesRealiInPhoneAlbum() {



		// Same null guard and newest-first sort as the other listers, applied to the
		// restored-files directory.
		File f = new File (appConst.getDirectory_file_ripristinati());
		File[] dirs = f.listFiles();
		if (dirs == null) {
			return new File[0];
		}


		Arrays.sort(dirs, new Comparator<File>(){
			public int compare(File f1, File f2)
			{
				return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());

			}
		});

		return dirs;




	}



	// torna la lunghezza della lista dei file nascosti
	public int getSizeListaFilesNascostiPsemplice() {

		// Same counting rule as the restored-files count: all entries in this directory, or 0 when
		// it does not exist.
		File f = new File (appConst.getDirectorynascosta_protezione_semplice());

		if (f.exists()) {
			File[] dirs = f.listFiles();
			return dirs.length;
		} else {
			return 0;
		}
	}
	


	// lista nascosti
	public File[] getListaFilesNascostiPsemplice() {



		// Lists this directory with the same empty-array fallback and descending lastModified
		// order used by the other listers.
		File f = new File (appConst.getDirectorynascosta_protezione_semplice());
		File[] dirs = f.listFiles();
		if (dirs == null) {
			return new File[0];
		}


		Arrays.sort(dirs, new Comparator<File>(){
			public int compare(File f1, File f2)
			{
				return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());

			}
		});

		return dirs;




	}




	// lista files nascosti in modalita Psemplice
	public ArrayList<String> getArrayNomiFilesNascostiPsemplice() {
		File[] listFiles;
		ArrayList<String> filePaths = new ArrayList<String>();
		// Names are taken in the order the lister returns, newest first, skipping anything that is
		// not a regular file.
		listFiles = getListaFilesNascostiPsemplice();

		// return if no images found
		if (listFiles.length > 0) {

			for (int i = 0; i < listFiles.length; i++) {
				if (listFiles[i].isFile()) {
					String nomifiles = listFiles[i].getName();
					filePaths.add(nomifiles);
				}
			}
		} else {
			// image directory is empty
			return filePaths;

		}

		return filePaths;
	}


	// lista nomi files di files ripristinati
	public ArrayList<String> getArrayNomiFilesRipristinati() {
		File[] listFiles;
		ArrayList<String> filePaths = new ArrayList<String>();
		// Built from getListaFilesRealiInPhoneAlbum, so the names come out newest first and
		// exclude subdirectories.
		listFiles = getListaFilesRealiInPhoneAlbum();

		// return if no images found
		if (listFiles.length > 0) {

			for (int i = 0; i < listFiles.length; i++) {
				if (listFiles[i].isFile()) {
					String nomifiles = listFiles[i].getName();
					filePaths.add(nomifiles);
				}
			}
		} else {
			// image directory is empty
			return filePaths;

		}

		return filePaths;
	}

	/*
	 * getting screen width
	 */
	@SuppressLint("NewApi")
	public int getScreenWidth() {
		int columnWidth;
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		// Display.getSize is missing on older platform levels and throws NoSuchMethodError there,
		// so the deprecated getWidth and getHeight pair is used instead; only the width in pixels
		// is returned.
		try {
			display.getSize(point);
		} catch (NoSuchMethodError ignore) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		columnWidth = point.x;
		return columnWidth;
	}


	/**
	 * nome dell'album 
	 *
	 */
	public String getAlbumName() {
		// The leading dot marks the folder hidden on Unix-like file systems, so it is left out of
		// ordinary listings.
		return ".pselfie";
	}



	/**
	 * direcotry dell'album 
	 *
	 */
	public  File getAlbumDir() {
		File storageDir = null;



		// With external storage not mounted read/write, storageDir stays null and null is returned
		// after the log line.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			storageDir = new File (Environment.getExternalStorageDirectory()
					+ File.separator+getAlbumName());

			if (storageDir != null) {
				// mkdirs returns false both on failure and when the folder already exists, so
				// exists() is what tells the two apart; only a real creation failure returns null.
				if (! storageDir.mkdirs()) {
					if (! storageDir.exists()){
						Log.d("failed to create directory");
						return null;
					}
				}
			}

		} else {
			Log.d("External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}



	/**
	 * animatine transiotn 
	 *
	 */
	public  void animate(final ImageView imageView1, final ImageView imageView2) {

		// Cross-fades from imageView1 to imageView2: the first view fades out over 250 ms,
		// accelerating, and the end callback hands over to fadeIn.
		imageView1.setVisibility(View.VISIBLE);
		imageView2.setVisibility(View.INVISIBLE);

		final Animation out = new AlphaAnimation(1.0f, 0.0f);
		out.setInterpolator(new AccelerateInterpolator());
		out.setDuration(250);

		AnimationSet s = new AnimationSet(false);
		s.addAnimation(out);

		s.setRepeatCount(1);

		// setAnimation does not start anything at once; the set runs on the view's next draw, and
		// the listener attached just below is in place before that.
		imageView1.setAnimation(s);

		s.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				fadeIn(imageView1, imageView2);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Logs when the fade is scheduled, which comes before the fade actually ends.
		Log.d("animation 1 end" + imageView1.getId());
	}

	/**
	 * animatine transiotn 
	 *
	 */
	private void fadeIn(ImageView imageView1, ImageView imageView2) {

		// Swaps visibility before the fade-in, so the second view appears at alpha 0 and rises to
		// 1 over 250 ms while the first stays hidden.
		imageView1.setVisibility(View.INVISIBLE);
		imageView2.setVisibility(View.VISIBLE);

		Animation in = new AlphaAnimation(0.0f, 1.0f);
		in.setInterpolator(new DecelerateInterpolator());
		in.setDuration(250);

		AnimationSet s2 = new AnimationSet(false);
		s2.addAnimation(in);

		s2.setRepeatCount(1);

		imageView2.setAnimation(s2);

	}




	/**
	 * animatine transiotn 
	 *
	 */
	public  void animate(final TextView textView, final String string, final String secondstring) {

		// Changes text within a single TextView: the first string fades out over 250 ms, then
		// fadeIn swaps in the second string and fades it back in.
		textView.setVisibility(View.VISIBLE);
		textView.setText(string);

		final Animation out = new AlphaAnimation(1.0f, 0.0f);
		out.setInterpolator(new AccelerateInterpolator());
		out.setDuration(250);

		AnimationSet s = new AnimationSet(false);
		s.addAnimation(out);

		s.setRepeatCount(1);

		textView.setAnimation(s);

		s.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				fadeIn(textView, secondstring);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	/**
	 * animatine transiotn 
	 *
	 */
	private void fadeIn(TextView textView, String secondstring) {

		// The text is replaced before the fade-in starts, so the second string is never visible at
		// full alpha before it animates.
		textView.setText(secondstring);

		Animation in = new AlphaAnimation(0.0f, 1.0f);
		in.setInterpolator(new DecelerateInterpolator());
		in.setDuration(250);

		AnimationSet s2 = new AnimationSet(false);
		s2.addAnimation(in);

		s2.setRepeatCount(1);

		textView.setAnimation(s2);

	}





	/**
	 * dialog to use pro vesision 
	 */
	public  void dialogUnlockProVersion(final Activity _activity) {

		// Strings and the dialog use the Utils context, while the activity passed in only builds
		// the Navigator. The dialog object is only constructed here, and its reference is never
		// read.
		final Context context = _context; 
		final Navigator	navigator = new Navigator(_activity);

		@SuppressWarnings("unused")
		MyDialog dialog = new MyDialog(context,null,context.getString(R.string.dialog_get_pro_version),context.getString(R.string.yes),context.getString(R.string.no)) {

			@Override
			public void positiveButton() {
				// Yes opens the purchase screen; No does nothing beyond what MyDialog does by
				// default.
				navigator.toPurchaseProVesionActivity();

			}

			@Override
			public void negativeButton() {


			}

		};

	}



	/**
	 * dialog to use pro vesision 
	 */
	public  void dialogUnlockProVersion(final Activity _activity,final String help) {

		final Context context = _context; 
		final Navigator	navigator = new Navigator(_activity);

		@SuppressWarnings("unused")
		MyDialog dialog = new MyDialog(context,null,context.getString(R.string.dialog_get_pro_version_with_info),context.getString(R.string.yes),context.getString(R.string.no),context.getString(R.string.info)) {

			@Override
			public void positiveButton() {
				navigator.toPurchaseProVesionActivity();


			}

			@Override
			public void negativeButton() {


			}

			@Override
			public void centralButton() {
				// Runs the base central-button behaviour first, then opens the help activity;
				// CLEAR_TOP removes any activities stacked above an existing instance of it.
				super.centralButton();
				Intent i = new Intent(context, Help_Recovery.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);  
			}



		};

	}




	/*
	 * fade in the layout, wobble the image, then hide the layout on click
	 * 
	 * 	 */
	public void animate(final RelativeLayout rl,final ImageView image) {



		// Fades the layout in over 1500 ms. On the fade's end it vibrates and rocks the image
		// about its centre: 0→45 in 400 ms, then four swings of 800 ms each between 45 and -45,
		// then 45→0 in 400 ms, for 4000 ms of rotation.
		rl.setVisibility(View.VISIBLE);

		final Animation in = new AlphaAnimation(0.0f, 1.0f);
		in.setInterpolator(new AccelerateInterpolator());
		in.setDuration(1500);

		AnimationSet s = new AnimationSet(false);
		s.addAnimation(in);

		s.setRepeatCount(0);

		rl.setAnimation(s);

		s.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {

				Log.d("0 45");

				vibrate();


				// Each rotation is built inside the previous one's end callback, so the steps run
				// strictly one after another; dropping a listener stops the chain at that step.
				final RotateAnimation rot = new RotateAnimation(0, 45,
						Animation.RELATIVE_TO_SELF, 0.5f,

						Animation.RELATIVE_TO_SELF, 0.5f);

				rot.setDuration(400);
				rot.setRepeatCount(0);

				image.setAnimation(rot);

				rot.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {}

					@Override
					public void onAnimationRepeat(Animation arg0) {}

					@Override
					public void onAnimationEnd(Animation arg0) {

						Log.d("45 -45");

						final RotateAnimation rot2 = new RotateAnimation(45, -45,
								Animation.RELATIVE_TO_SELF, 0.5f,

								Animation.RELATIVE_TO_SELF, 0.5f);

						rot2.setDuration(800);
						rot2.setRepeatCount(0);

						image.setAnimation(rot2);

						rot2.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {}

							@Override
							public void onAnimationRepeat(Animation arg0) {}

							@Override
							public void onAnimationEnd(Animation arg0) {

								Log.d("-45 45");

								final RotateAnimation rot3 = new RotateAnimation(-45, 45,
										Animation.RELATIVE_TO_SELF, 0.5f,

										Animation.RELATIVE_TO_SELF, 0.5f);

								rot3.setDuration(800);
								rot3.setRepeatCount(0);

								image.setAnimation(rot3);

								rot3.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(Animation arg0) {}

									@Override
									public void onAnimationRepeat(Animation arg0) {}

									@Override
									public void onAnimationEnd(Animation arg0) {

										Log.d("45 -45");

										final RotateAnimation rot4 = new RotateAnimation(45, -45,
												Animation.RELATIVE_TO_SELF, 0.5f,

												Animation.RELATIVE_TO_SELF, 0.5f);

										rot4.setDuration(800);
										rot4.setRepeatCount(0);

										image.setAnimation(rot4);

										rot4.setAnimationListener(new AnimationListener() {

											@Override
											public void onAnimationStart(Animation arg0) {}

											@Override
											public void onAnimationRepeat(Animation arg0) {}

											@Override
											public void onAnimationEnd(Animation arg0) {

												Log.d("-45 45");

												final RotateAnimation rot5 = new RotateAnimation(-45, 45,
														Animation.RELATIVE_TO_SELF, 0.5f,

														Animation.RELATIVE_TO_SELF, 0.5f);

												rot5.setDuration(800);
												rot5.setRepeatCount(0);

												image.setAnimation(rot5);

												rot5.setAnimationListener(new AnimationListener() {

													@Override
													public void onAnimationStart(Animation arg0) {}

													@Override
													public void onAnimationRepeat(Animation arg0) {}

													@Override
													public void onAnimationEnd(Animation arg0) {

														Log.d("45 0");

														final RotateAnimation rot6 = new RotateAnimation(45, 0,
																Animation.RELATIVE_TO_SELF, 0.5f,

																Animation.RELATIVE_TO_SELF, 0.5f);

														rot6.setDuration(400);
														rot6.setRepeatCount(0);

														image.setAnimation(rot6);

														rot6.setAnimationListener(new AnimationListener() {

															@Override
															public void onAnimationStart(Animation arg0) {}

															@Override
															public void onAnimationRepeat(Animation arg0) {}

															@Override
															public void onAnimationEnd(Animation arg0) {

																// The layout becomes clickable only after the last
																// rotation ends, so clicks during the animation do
																// not hide it or touch the counters.
																rl.setOnClickListener(new View.OnClickListener() { 
																	public void onClick(View v) { 
																		rl.setVisibility(View.INVISIBLE); 
																		Toast.makeText(_context, _context.getString(R.string.dontforgetshakeshakeshake), Toast.LENGTH_LONG).show();    

																		// When the stored count is 0 or more, the click
																		// marks "shake" as "ok". When it is negative, the
																		// click adds one and saves the new value. Starting
																		// at -2, the first click saves -1, the second saves
																		// 0 and the third writes "ok".
																		int numero = sharedPreference_custom.loadDataint("shakenumber");
																		if (numero >=0) {
																			sharedPreference_custom.saveData("shake","ok");
																		} else {
																			numero = numero +1;
																			sharedPreference_custom.saveData("shakenumber",numero);
																		}
																	} 


																});

															}
														});

													}
												});

											}
										});

									}
								});


							}
						});




					}
				});






			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});




	}







	/*
	 * vibrate and cross-fade from the first layout to the second
	 * 
	 * 	 */
	public void animate(final RelativeLayout layout1, final RelativeLayout layout2) {

		// Same 250 ms cross-fade as the ImageView version, for two layouts, with a 500 ms
		// vibration at the start.
		vibrate();
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.INVISIBLE);

		final Animation out = new AlphaAnimation(1.0f, 0.0f);
		out.setInterpolator(new AccelerateInterpolator());
		out.setDuration(250);

		AnimationSet s = new AnimationSet(false);
		s.addAnimation(out);

		s.setRepeatCount(1);

		layout1.setAnimation(s);

		s.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				fadeIn(layout1, layout2);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	/*
	 * fade in the second layout
	 * 	 */
	private void fadeIn(RelativeLayout layout1, RelativeLayout layout2) {

		// Hides the first layout and fades the second in over 250 ms; the listener set here reacts
		// to no event.
		layout1.setVisibility(View.INVISIBLE);
		layout2.setVisibility(View.VISIBLE);

		Animation in = new AlphaAnimation(0.0f, 1.0f);
		in.setInterpolator(new DecelerateInterpolator());
		in.setDuration(250);

		final AnimationSet s2 = new AnimationSet(false);
		s2.addAnimation(in);

		s2.setRepeatCount(1);
		layout2.setAnimation(s2);

		s2.setAnimationListener(new AnimationListener(){
			public void onAnimationEnd(Animation arg0) {

			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});        
	}


	/**
	 * vivration
	 *
	 */
	public void vibrate() {
		// Vibrates for 500 ms through the system vibrator service, which on Android needs the
		// VIBRATE permission.
		Vibrator v = (Vibrator) _context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 500 milliseconds
		v.vibrate(500);
	}



	/**
	 * The application must be an AnalyticsApp, or the cast below throws ClassCastException.
	 */
	public void avviaAnonymusAnalitics(String page,
			Application application) {

		String consenso_analitics = sharedPreference_custom.loadDataString("consenso_analitics");
		// A stored value of "not_used" counts as consent, so the screen view is sent; any value
		// other than "ok" or "not_used" skips it.
		if (consenso_analitics.equals("not_used")){consenso_analitics="ok";}


		if (consenso_analitics.equals("ok")) {

			Log.d("analytics " + page);

			// Get tracker.
			Tracker t = ((AnalyticsApp) application)
					.getTracker(TrackerName.APP_TRACKER);

			// Set screen name.
			t.setScreenName(page);

			// Send a screen view.
			t.enableAdvertisingIdCollection(true);
			// Sets the screen name and turns on advertising-id collection before the hit is built,
			// so the view is sent under this page name.
			t.send(new HitBuilders.AppViewBuilder().build());

		}
	}



	/**
	 * Same consent check and hit as the Application version, with the tracker reached through the
	 * activity's application.
	 */
	public void avviaAnonymusAnalitics(String page,
			Activity activity) {

		String consenso_analitics = sharedPreference_custom.loadDataString("consenso_analitics");
		if (consenso_analitics.equals("not_used")){consenso_analitics="ok";}


		if (consenso_analitics.equals("ok")) {

			Log.d("analytics " + page);

			// Get tracker.
			Tracker t = ((AnalyticsApp) activity.getApplication())
					.getTracker(TrackerName.APP_TRACKER);

			// Set screen name.
			t.setScreenName(page);

			// Send a screen view.
			t.enableAdvertisingIdCollection(true);
			t.send(new HitBuilders.AppViewBuilder().build());

		}
	}

	public String getDateFromMillisecontoDATEFormat(long milliSeconds){

		// The calendar uses the default time zone. hh is the 12-hour field and no AM/PM marker is
		// printed, so 13:05 and 01:05 both show hour 01, followed by seconds and three-digit
		// milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
		// Create a calendar object that will convert the date and time value in milliseconds to date. 
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);

		return formatter.format(calendar.getTime());

	}


	public void sharePhoto(Activity activity, ArrayList<Uri> imageUris) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		shareIntent.setType("image/*");
		// The chooser's result comes back to the activity's onActivityResult with request code
		// 111.
		activity.startActivityForResult(Intent.createChooser(shareIntent, "Share images to.."), 111);
	}



	public void sharePhoto(Activity activity, String pathfile) {
		// Wraps one path as a file URI in a one-item list and reuses the multi-item share, so both
		// paths produce the same intent.
		Uri uri = Uri.fromFile(new File(pathfile));
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		imageUris.add(uri);
		sharePhoto(activity,imageUris) ;
	}

}
