package com.talvovik.photobyintent;

import android.app.ProgressDialog;
import android.os.Bundle;

import apps.util.Sdcard;

import com.talvovik.hidefile.HideFile;
import com.talvovik.imageslider.helper.AppConstant;

import java.io.File;

/**
 * The chooser for a restored file: the left target hides it simply, the right one encrypts it.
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

	@Override
	protected void protezioneSemplice() {
		sdcardUtils.hideFile(appconst.getDirectory_file_ripristinati(),
				appconst.getDirectorynascosta_protezione_semplice(), nomefile);
	}

	@Override
	protected void protezioneSuper() {
		File file = new File(appconst.getDirectory_file_ripristinati(), nomefile);
		new HideFile(new ProgressDialog(this), this, "." + nomefile, file.getAbsolutePath(), file.length(),
				sdcardUtils.isImageJpg(nomefile), false).execute();
	}
}
