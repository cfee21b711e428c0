/*
 * Screen that copies the user's hidden files into the export folder and lets the user delete that
 * folder's contents. It has two export paths: copying the plainly hidden files, or decrypting the
 * encrypted ones. Each export button first checks the pro-version flag, then starts a task that
 * fills the shared vfiles list in onPreExecute, copies on a background thread behind a progress
 * dialog, and starts a countdown service. The service's local broadcasts reach a receiver that
 * shows the remaining time as mm:ss and switches the delete controls on or off. Deleting stops the
 * service, empties the folder and restores the path view.
 */
package com.talvovik.start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ActionMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apps.util.Log;
import apps.util.MyCrypto;
import apps.util.Sdcard;

import com.talvovik.hidefile.Vfile;
import com.talvovik.imageslider.helper.AppConstant;
import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;
import com.talvovik.service.Countdown_export_delete_service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import utils.Base_zensaBex;

public class Export extends Base_zensaBex {
	Context context1;
	Activity _activity;
	TextView bt_backup, bt_recovery,tv_or,tv_delete,testo, tv_path_export_file0;
	ImageView bt_delete;
	Handler handler;
	String consenso_analitics;
	Utils utils;
	Sdcard sdcardUtils;
	RelativeLayout  rl_path_export_folder,rl_countdown_export_delete,rl_path_export_folder0;
	
	AppConstant appconst;

	/**
	 * The progress dialog and the running task of this screen; onPause and onResume use them to
	 * hide and re-show the dialog.
	 */
	ProgressDialog dialog;
	AsyncTask task;
	/**
	 * Registered with the local broadcast manager in inizializza and unregistered in onDestroy, so
	 * inizializza must run before onDestroy.
	 */
	BroadcastReceiver countdownReceiver;

	/**
	 * Rebuilt by the two list methods and read by whichever export task runs; each task's
	 * onPreExecute fills it on the UI thread before doInBackground walks it.
	 */
	public List<Vfile> vfiles = new ArrayList<Vfile>();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export);
		context1 = this;
		_activity = this;
		inizializza();
		// Status bar colouring needs API 21 or later; older devices keep the theme's default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A visible dialog is dismissed so it does not stay attached to a paused window; onResume
		// shows it again while the task still runs.
		if (dialog == null) {
			Log.d("Dialog is null on pause");
		} else if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// RUNNING means doInBackground has not finished; after that, onPostExecute has already
		// dismissed the dialog, so it stays hidden.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING && dialog != null) {
			dialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(countdownReceiver);
		super.onDestroy();
	}

	public void onClickTornaIndietro(View v) {
		finish();
	}

	private void inizializza() {
		utils = new Utils(context1);
		sdcardUtils = new Sdcard();
		appconst = new AppConstant(context1);

		testo = (TextView) findViewById(R.id.tv);

		rl_path_export_folder = (RelativeLayout) findViewById(R.id.rl_path_export_folder);
		rl_countdown_export_delete = (RelativeLayout) findViewById(R.id.rl_countdown_export_delete);
		rl_path_export_folder0 = (RelativeLayout) findViewById(R.id.rl_path_export_folder0);

		tv_or = (TextView) findViewById(R.id.tv_or);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		bt_delete = (ImageView) findViewById(R.id.bt_delete);

		TextView tv = (TextView) findViewById(R.id.tv_path_export_file);
		tv_path_export_file0 = (TextView) findViewById(R.id.tv_path_export_file0);
		// Both labels show the same export folder; showDeleteButton decides which of their rows is
		// visible.
		tv.setText("" + appconst.getDirectory_Backup_Export());
		tv_path_export_file0.setText("" + appconst.getDirectory_Backup_Export());

		LocalBroadcastManager.getInstance(this).registerReceiver(countdownReceiver = new BroadcastReceiver() {
			String exportedfilein = getString(R.string.delete_exported_file_in);

			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing extra gives 0, which hides the delete controls. Example: 125000 ms
				// gives min 2 and sec 5, shown as 02:05; minutes are not capped, so 3900000 ms
				// shows 65:00.
				long millis = intent.getLongExtra("extra_millisecond", 0);
				long min = millis / 1000 / 60;
				int sec = (int) (millis / 1000) % 60;
				String minuti = "", secondi = "";
				if (min < 10) {
					minuti = "0" + min;
				} else {
					minuti = min + "";
				}
				if (sec < 10) {
					secondi = "0" + sec;
				} else {
					secondi = sec + "";
				}
				testo.setText("" + exportedfilein + " " + minuti + ":" + secondi+ "");
				// Each tick re-evaluates the delete controls' visibility from the remaining time.
				showDeleteButton(millis);
			}

		}, new IntentFilter(Countdown_export_delete_service.ACTION_COUNTDOWN_BROADCAST));

		ImageView bt = (ImageView) findViewById(R.id.bt_backup);
		TextView tv_secret_gallery = (TextView) findViewById(R.id.tv_secret_gallery);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the exact stored string "ok" allows the export; any other value opens the
				// unlock dialog instead.
				if (loadDataProVersionPurchased().equals("ok")) {
					String tmp = "" + getString(R.string.export) + " " + getString(R.string.title_section0);
					popBurntToast(tmp);
					exportfileNascosti();
				} else {
					utils.dialogUnlockProVersion(_activity);
				}
			}
		});

		// Same action as the backup image above, so tapping the label or the icon behaves alike.
		tv_secret_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadDataProVersionPurchased().equals("ok")) {
					String tmp = "" + getString(R.string.export) + " " + getString(R.string.title_section0);
					popBurntToast(tmp);
					exportfileNascosti();
				} else {
					utils.dialogUnlockProVersion(_activity);
				}
			}
		});

		ImageView bt_file_criptati = (ImageView) findViewById(R.id.bt_Recovery);
		// Unlike the plain export, the task is started before the toast is shown.
		bt_file_criptati.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadDataProVersionPurchased().equals("ok")) {
					String tmp = "" + getString(R.string.export) + " " + getString(R.string.title_section1);
					exportfileCriptati();
					popBurntToast(tmp);
				} else {
					utils.dialogUnlockProVersion(_activity);
				}

			}
		});

		TextView tv_encrypted_gallery = (TextView) findViewById(R.id.tv_encrypted_gallery);
		tv_encrypted_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadDataProVersionPurchased().equals("ok")) {
					String tmp = "" + getString(R.string.export) + " " + getString(R.string.title_section1);
					exportfileCriptati();
					popBurntToast(tmp);
				} else {
					utils.dialogUnlockProVersion(_activity);
				}

			}
		});

		// The delete icon and the delete text both run cancellaFileEsportati.
		bt_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popBurntToast(""+ getString(R.string.deleted));
				cancellaFileEsportati();
			}
		});

		tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popBurntToast(""+ getString(R.string.deleted));
				cancellaFileEsportati();
			}
		});

	}

	/**
	 * Stops the countdown service, empties the export folder and passes 0 to showDeleteButton,
	 * which hides the delete controls and shows the path row again.
	 */
	public void cancellaFileEsportati() {
		stopService(new Intent(this, Countdown_export_delete_service.class));
		sdcardUtils.deletecontenutoDir("" + appconst.getDirectory_Backup_Export());
		showDeleteButton(0);
	}

	/**
	 * Exports the encrypted files: each is read from the hidden folder, decrypted by
	 * MyCripto_ShowFile and written under its plain name into the export folder.
	 */
	public class export_files_PCryptati_controller extends AsyncTask<Void, String, String> {
		private Context context_ripr;
		private ProgressDialog dialog4;
		private AppConstant appconst;
		/**
		 * Written by the UI thread's cancel button and read by the worker, always through the
		 * synchronized getter and setter; false until onPreExecute sets it.
		 */
		private boolean HidingShowingCanWork = false;
		private String directory_file_export = "", directorynascosta = "";
		/**
		 * i is the 1-based number of the file in progress, shown as i/totalFile; the worker
		 * advances it after each file.
		 */
		int totalFile = 0, i = 1;
		String msg1 = "", msg2 = "";

		public export_files_PCryptati_controller(ProgressDialog dialog, Context context) {
			this.context_ripr = context;
			this.dialog4 = dialog;
			appconst = new AppConstant(context_ripr);
			directory_file_export = appconst.getDirectory_Backup_Export();
			directorynascosta = appconst.getDirectorynascosta();
			msg1 = context_ripr.getString(R.string.decrypting);
			msg2 = context_ripr.getString(R.string.inprogress);
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// progress[0] is the plain file name and progress[1] a whole-number percentage string;
			// parseInt throws on anything else.
			dialog4.setMessage(msg1 + " " + progress[0] + " " + msg2 + " (" + i + "/" + totalFile + ")");
			dialog4.setProgress(Integer.parseInt(progress[1]));
		}

		@Override
		protected void onPreExecute() {
			// The list must be built here, before totalFile is read from it.
			iniziaizzalistafilegiaCriptati();
			totalFile = vfiles.size();
			setHidingShowingCanWork(true);
			dialog4.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog4.setProgress(0);
			dialog4.setMax(100);
			dialog4.setMessage(context_ripr.getString(R.string.unhiding) + " " + context_ripr.getString(R.string.inprogress) + " !");
			dialog4.setCancelable(false);
			// Clearing the flag stops both the per-file loop and the per-chunk decrypt loop at
			// their next check, then the activity is recreated.
			dialog4.setButton(DialogInterface.BUTTON_NEGATIVE, context_ripr.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setHidingShowingCanWork(false);
							dialog4.dismiss();
							_activity.recreate();
						}

					});

			dialog4.show();
		}

		@Override
		protected String doInBackground(Void... params) {			
			// One decryptor instance is reused for every file in the list.
			MyCripto_ShowFile mcrypto = new MyCripto_ShowFile(chiave);
			try {
				for (Vfile vfile : vfiles) {
					// Checked before opening each file, so a cancel never starts a new output
					// file.
					if (!isHidingShowingCanWork()) {						
						return "";
					}
										
					String nome_file_criptato =  vfile.getnome_file_criptato();
					// replaceFirst takes a regular expression and "." matches any character, so
					// the first character is always dropped, e.g. ".photo.jpg" becomes
					// "photo.jpg".
					String nome_file_chiaro = vfile.getNomefile().replaceFirst(".", "");
					InputStream in = new FileInputStream(directorynascosta + File.separator + nome_file_criptato);
					OutputStream out = new FileOutputStream(directory_file_export + File.separator + nome_file_chiaro);
					// A false result, from a cancel or a read error, removes the partly written
					// output file.
					if (!mcrypto.decrypt(nome_file_chiaro,in, out)) {
						sdcardUtils.deleteFile(directory_file_export + File.separator + nome_file_chiaro);
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
			return "";
		}

		@Override
		protected void onPostExecute(String mode) {
			if (dialog4.isShowing()) {
				dialog4.dismiss();
			}
		}

		private int calcolaPercentuale(int totaleFiles, int i) {
			int percentuale;
			percentuale = i * 100 / totaleFiles;
			return percentuale;
		}

		public synchronized boolean isHidingShowingCanWork() {
			return HidingShowingCanWork;
		}

		public synchronized void setHidingShowingCanWork(boolean hidingShowingCanWork) {
			HidingShowingCanWork = hidingShowingCanWork;
		}

		private class MyCripto_ShowFile extends MyCrypto {
			public MyCripto_ShowFile(String Chiave) {
				super(Chiave);
			}

			/**
			 * Streams the input to the output chunk by chunk and publishes progress only when the
			 * computed value changes, not after every chunk. Returns true only if the loop ends
			 * while the flag is still set; a cleared flag or an IOException gives false. Both
			 * streams are closed in finally either way.
			 */
			public boolean decrypt(String nomeFileChiaro, InputStream in, OutputStream out) {
				try {
					int numRead = 0;
					int progresspast = 0, progress = 0;

					// The size estimate is taken once, before any bytes are read.
					double sizeFile = in.available();
					int i =0;
					// read returns -1 at end of stream; a cleared flag also ends the loop partway
					// through a file.
					while ((numRead = in.read(buf)) >= 0 && isHidingShowingCanWork() ) {
						out.write(MyCripto_ShowFile.this.cc(buf), 0, numRead);
						i++;
						progress = showProgressHidingFile(i, sizeFile);
						if (progresspast != progress) {
							publishProgress(nomeFileChiaro, "" + showProgressHidingFile(i, sizeFile));
							progresspast = progress;
						}					
					}
					if (isHidingShowingCanWork()) {
						// The output is closed before reporting success; finally closes both
						// streams again.
						out.close();
						return true;
					}else{
						return false;
					}

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					closeStreams(in, out);
				}

				return false;
			}

		}
	}

	/**
	 * Exports the plainly hidden files by calling exporthideFile for each name, from the protected
	 * folder to the export folder.
	 */
	public class export_files_Psemplice_controller extends AsyncTask<Void, String, String> {
		private Context context_ripr;
		private ProgressDialog dialog3;
		private AppConstant appconst;
		private boolean HidingShowingCanWork = false;
		private String directory_file_export = "";
		String msg1 = "", msg2 = "";
		private ActionMode mode;
		int totalFile = 0, i = 1;

		public export_files_Psemplice_controller(ProgressDialog dialog, Context context) {
			this.context_ripr = context;
			this.dialog3 = dialog;
			appconst = new AppConstant(context_ripr);
			directory_file_export = appconst.getDirectory_Backup_Export();
			msg1 = context_ripr.getString(R.string.unhiding);
			msg2 = context_ripr.getString(R.string.inprogress);
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			dialog3.setMessage(msg1 + " " + progress[0] + " " + msg2 + " (" + i + "/" + totalFile + ")");
			dialog3.setProgress(Integer.parseInt(progress[1]));
		}

		@Override
		protected void onPreExecute() {
			// The list must be built before totalFile is read from it.
			iniziaizzalistafilegiaNascosti();
			totalFile = vfiles.size();
			setHidingShowingCanWork(true);
			dialog3.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog3.setProgress(0);
			dialog3.setMax(100);

			dialog3.setMessage(context_ripr.getString(R.string.unhiding) + " " + context_ripr.getString(R.string.inprogress) + " !");
			dialog3.setCancelable(false);
			// Same cancel behaviour as the encrypted export: clear the flag, dismiss, recreate the
			// activity.
			dialog3.setButton(DialogInterface.BUTTON_NEGATIVE, context_ripr.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setHidingShowingCanWork(false);
					dialog3.dismiss();
					_activity.recreate();
				}

			});

			dialog3.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String Directorynascosta_protezione_semplice = appconst.getDirectorynascosta_protezione_semplice();
			String Directory_Backup_Export = appconst.getDirectory_Backup_Export();

			try {
				for (Vfile vfile : vfiles) {
					if (!isHidingShowingCanWork()) {
						return "";
					}
					
					String nome_file = vfile.getNomefile();
					// Drops the first character for display only, e.g. ".clip.mp4" shows as
					// "clip.mp4"; the full name still goes to exporthideFile.
					String temp = nome_file.substring(1, nome_file.length());
					// Progress is published before the copy, so with 4 files the bar reads 25
					// during the first file and 100 during the last.
					publishProgress(temp, "" + calcolaPercentuale(totalFile, i));
					sdcardUtils.exporthideFile(Directorynascosta_protezione_semplice, Directory_Backup_Export, nome_file);
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
			return "";
		}

		@Override
		protected void onPostExecute(String mode) {
			if (dialog3.isShowing()) {
				dialog3.dismiss();
			}
		}

		/**
		 * Integer division: i=2 of 3 files gives 200/3 = 66. The loop only calls it when the list
		 * has at least one file, so the divisor is not zero there.
		 */
		private int calcolaPercentuale(int totaleFiles, int i) {
			int percentuale;
			percentuale = i * 100 / totaleFiles;
			return percentuale;
		}

		public synchronized boolean isHidingShowingCanWork() {
			return HidingShowingCanWork;
		}

		public synchronized void setHidingShowingCanWork(boolean hidingShowingCanWork) {
			HidingShowingCanWork = hidingShowingCanWork;
		}
	}

	public void onClickVaiHome(View argo) {
		finish();
	}

	/**
	 * Replaces dialog and task so onPause and onResume act on the latest export, and starts the
	 * countdown service as soon as execute returns, without waiting for the copy.
	 */
	private void exportfileNascosti() {
		dialog = new ProgressDialog(this);
		task = new export_files_Psemplice_controller(dialog, this).execute();
		
		startService(new Intent(this, Countdown_export_delete_service.class));
		
	}
	/**
	 * Below 2000 ms, including the 0 sent after deleting, the delete controls and countdown row
	 * are hidden and the description and first path row return. Otherwise the delete controls,
	 * countdown row and second path row are shown; the receiver writes the countdown text.
	 */
	private void showDeleteButton(long millis) {
		if (millis<2000) {
			tv_or.setVisibility(View.GONE);
			tv_delete.setVisibility(View.GONE);
			bt_delete.setVisibility(View.GONE);
			testo.setText(""+getString(R.string.descrizione_export_del));
			rl_path_export_folder.setVisibility(View.VISIBLE);
			rl_countdown_export_delete.setVisibility(View.GONE);
			rl_path_export_folder0.setVisibility(View.GONE);
		}else{
			tv_or.setVisibility(View.VISIBLE);
			tv_delete.setVisibility(View.VISIBLE);
			bt_delete.setVisibility(View.VISIBLE);
			
			rl_path_export_folder.setVisibility(View.GONE);
			rl_countdown_export_delete.setVisibility(View.VISIBLE);
			rl_path_export_folder0.setVisibility(View.VISIBLE);
		}
	}

	private void exportfileCriptati() {
		dialog = new ProgressDialog(this);
		task = new export_files_PCryptati_controller(dialog, this).execute();
		
		startService(new Intent(this, Countdown_export_delete_service.class));
		
	}


	/**
	 * Clears vfiles, sorts the encrypted listing newest first by lastModified, and recovers each
	 * plain name with mycrypto; directories are skipped.
	 */
	protected void iniziaizzalistafilegiaCriptati() {
		vfiles.clear();
		Log.d("Inizializza Files Gia criptati");
		String nomefile = "";

		File[] dirs = utils.getListaFilesNascostiCritpati();

		// newest first
		Arrays.sort(dirs, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// The arguments are swapped so the later timestamp sorts first.
				return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
			}
		});

		for (int i = 0; i < dirs.length; i++) {
			File ff = dirs[i];

			if (!ff.isDirectory()) {
				String nome_file_criptato = ff.getName();
				try {
					nomefile = mycrypto.dencrypt_String(nome_file_criptato);
				} catch (Exception e) {
					e.printStackTrace();
					// a name that cannot be read is not exported under the previous one
					continue;
				}
				// This Vfile keeps both the plain and the encrypted name; the export loop reads
				// the encrypted one and writes the plain one.
				vfiles.add(new Vfile(nomefile, nome_file_criptato, ff.getAbsolutePath(), sdcardUtils.isImageJpg(nomefile)));
			}
		}

	}

	/**
	 * Clears vfiles and adds each regular file from the plainly hidden folder, in the order of the
	 * listing, using its name unchanged.
	 */
	public void iniziaizzalistafilegiaNascosti() {

		vfiles.clear();

		File[] dirs = utils.getListaFilesNascostiPsemplice();

		String nomefile = "";

		for (int i = 0; i < dirs.length; i++) {

			File ff = dirs[i];
			try {
				nomefile = ff.getName();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (ff.isFile()) {
				vfiles.add(new Vfile(nomefile, ff.getAbsolutePath(), sdcardUtils.isImageJpg(nomefile)));
			}

		}

	}
}
