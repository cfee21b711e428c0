package com.talvovik.photobyintent;

/**
 * The camera chooser for videos: the left target films with simple protection, the right one
 * films encrypted.
 */
public class Scelta_prot_superprot_video extends Scelta_prot_superprot_camera {

	@Override
	protected boolean protezioneSemplice() {
		navigate().toVideoPSemplice();
		return true;
	}

	@Override
	protected boolean protezioneSuper() {
		navigate().toVideoSuper();
		return true;
	}
}
