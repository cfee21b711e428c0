package com.talvovik.hidefile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import apps.util.MenageAccount;
import apps.util.MyCrypto;
import apps.util.Sdcard;

import com.talvovik.imageslider.helper.AppConstant;
import com.talvovik.imageslider.helper.TouchImageView;
import com.talvovik.ps.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decrypts one file of the encrypted album into the clear folder, as "." + encrypted name + ".jpg"
 * for a picture or ".mp4" for a video, and returns the encrypted name.
 */
public class ShowFile extends AsyncTask<Void, Integer, String> {

	protected ProgressDialog dialog5;
	private Context context;
	protected String nome_filecriptato;
	protected String sNomeFileChiaro;
	protected TouchImageView imageView;
	protected boolean isImage;
	protected boolean buonfine = false;

	private boolean hidingShowingCanWork = true;
	private String chiave;
	private AppConstant appconst;
	private Sdcard sdcardUtils = new Sdcard();

	public ShowFile(ProgressDialog dialog, Context context, String nome_file_criptato,
			String nomeFileChiaro, TouchImageView imageView, boolean isImage) {
		this.dialog5 = dialog;
		this.context = context;
		this.nome_filecriptato = nome_file_criptato;
		this.sNomeFileChiaro = nomeFileChiaro;
		this.imageView = imageView;
		this.isImage = isImage;
		this.chiave = new MenageAccount(context).getAccount() + "a";
		this.appconst = new AppConstant(context);
	}

	public ShowFile(Context context, String nome_file_criptato, String nomeFileChiaro,
			TouchImageView imageView, boolean isImage) {
		this(new ProgressDialog(context), context, nome_file_criptato, nomeFileChiaro, imageView, isImage);
	}

	@Override
	protected void onPreExecute() {
		setHidingShowingCanWork(true);
		dialog5.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog5.setProgress(0);
		dialog5.setMax(100);
		dialog5.setMessage(context.getString(R.string.decrypting) + " "
				+ context.getString(R.string.inprogress) + " !");
		dialog5.setCancelable(false);
		dialog5.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setHidingShowingCanWork(false);
						dialog5.dismiss();
					}
				});
	}

	@Override
	protected String doInBackground(Void... params) {
		return recuperaBitmap();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		dialog5.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog5.isShowing()) {
			dialog5.dismiss();
		}
	}

	/**
	 * Decrypts the file into the clear folder; a file cut short by a cancel is deleted.
	 */
	public String recuperaBitmap() {
		String cartellaChiaro = appconst.getDirectorynascosta_Video_chiaro();
		createDirIfNotExists(cartellaChiaro);
		String pathChiaro = cartellaChiaro + File.separator + "." + nome_filecriptato + (isImage ? ".jpg" : ".mp4");
		try {
			buonfine = new MyCripto_ShowFile(chiave).decrypt(
					new FileInputStream(appconst.getDirectorynascosta() + File.separator + nome_filecriptato),
					new FileOutputStream(pathChiaro));
		} catch (IOException e) {
			e.printStackTrace();
			buonfine = false;
		}
		if (!buonfine) {
			sdcardUtils.deleteFile(pathChiaro);
		}
		return nome_filecriptato;
	}

	public boolean createDirIfNotExists(String path) {
		return sdcardUtils.createDirIfNotExists(path);
	}

	protected synchronized boolean isHidingShowingCanWork() {
		return hidingShowingCanWork;
	}

	protected synchronized void setHidingShowingCanWork(boolean canWork) {
		hidingShowingCanWork = canWork;
	}

	public class MyCripto_ShowFile extends MyCrypto {

		public MyCripto_ShowFile(String chiave) {
			super(chiave);
		}

		@Override
		public boolean decrypt(InputStream in, OutputStream out) {
			try {
				double sizeFile = in.available();
				int numRead, i = 0;
				while ((numRead = in.read(buf)) >= 0) {
					if (!isHidingShowingCanWork()) {
						in.close();
						out.close();
						return false;
					}
					out.write(cc(buf), 0, numRead);
					i++;
					publishProgress(showProgressHidingFile(i, sizeFile));
				}
				in.close();
				out.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
}
