package com.talvovik.photobyintent;

import android.app.ProgressDialog;
import android.os.Bundle;

import apps.util.Sdcard;

import com.talvovik.hidefile.HideFile;
import com.talvovik.imageslider.helper.AppConstant;
import com.talvovik.imageslider.helper.Utils;

import java.io.File;

/**
 * The chooser for a restored file: the left target hides it simply, the right one encrypts it.
 * Both are pro features: unpaid, the unlock dialog shows and the file stays.
 */
public class Scelta_prot_superprot_nascondi extends Scelta_prot_superprot_camera {

	private String nomefile;
	private AppConstant appconst;
	private Sdcard sdcardUtils = new Sdcard();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nomefile = getIntent().getStringExtra(getPackageName() + "com.talvovik.selfie.nomefile");
		appconst = new AppConstant(this);
	}

	/** True with the pro version; else shows the unlock dialog. */
	private boolean unlocked() {
		boolean pro = isProVersion();
		if (!pro) {
			new Utils(this).dialogUnlockProVersion(this);
		}
		return pro;
	}

	@Override
	protected boolean protezioneSemplice() {
		if (!unlocked()) {
			return false;
		}
		sdcardUtils.hideFile(appconst.getDirectory_file_ripristinati(),
				appconst.getDirectorynascosta_protezione_semplice(), nomefile);
		return true;
	}

	// answers 71 and closes once the file is in the encrypted album
	@Override
	protected boolean protezioneSuper() {
		if (!unlocked()) {
			return false;
		}
		File file = new File(appconst.getDirectory_file_ripristinati(), nomefile);
		new HideFile(new ProgressDialog(this), this, "." + nomefile, file.getAbsolutePath(), file.length(),
				sdcardUtils.isImageJpg(nomefile), false) {
			@Override
			protected void onPostExecute(String nome) {
				super.onPostExecute(nome);
				setResult(71);
				finish();
			}
		}.execute();
		return false;
	}
}
