/*
 * Drag chooser: each touch re-centres img_takeVideo under the finger and tests it against two
 * targets. Reaching img_protect calls protezioneSemplice, and reaching img_superprotect calls
 * protezioneSuper. A true return sets result 70 or 71 and finishes. isrightSelected latches on the
 * first hit, so later touches are not acted on. Every event then goes to the GestureDetector.
 */
package com.talvovik.photobyintent;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;

import utils.Base_zensaBex;

public class Scelta_prot_superprot_camera extends Base_zensaBex implements
		GestureDetector.OnGestureListener {

	private Context context1;

	private GestureDetector gestureScanner;

	private ImageView img_takeVideo;
	private ImageView img_protect;
	private ImageView img_superprotect;

	/**
	 * Once true, further collisions neither vibrate nor navigate.
	 */
	private boolean isrightSelected = false;

	private Utils utils;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.scelta_prot_superprot_camera);

		gestureScanner = new GestureDetector(this);

		context1 = this;

		inizializza();

	}

	/**
	 * Collision checks the x axis only. Example: with img_protect at x=0 and width 100, the left
	 * target fires when the dragged image's left edge is at 100 or less. The right target fires
	 * when the dragged image's right edge reaches img_superprotect's left edge.
	 */
	public boolean onTouchEvent(MotionEvent me) {

		img_translate_onTouching(img_takeVideo, me.getX(), me.getY());
		// collisione con i target delle risposte
		if (img_takeVideo.getX() <= img_protect.getX() + img_protect
				.getWidth()) {

			if (!isIsrightSelected()) {
				setIsrightSelected(true);
				utils.vibrate();
				if (protezioneSemplice()) {
					setResult(70);
					finish();
				}
			}

		}

		// collisione con i target delle risposte

		if (img_takeVideo.getX() + img_takeVideo.getWidth() >= img_superprotect
				.getX()) {

			if (!isIsrightSelected()) {
				setIsrightSelected(true);
				utils.vibrate();
				if (protezioneSuper()) {
					setResult(71);
					finish();
				}
			}

		}

		return gestureScanner.onTouchEvent(me);
	}

	/** Left target: simple protection. Returns true when the chooser answers and closes now. */
	protected boolean protezioneSemplice() {
		navigate().toCameraPSemplice();
		return true;
	}

	/** Right target: super protection (encryption). Returns true when the chooser answers and closes now. */
	protected boolean protezioneSuper() {
		navigate().toCameraPSuper();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		float dispX = e2.getX() - e1.getX();
		float dispY = e2.getY() - e1.getY();

		// A fling counts when horizontal travel is at least 50 and vertical at most 50. For
		// example dx=-80, dy=20 qualifies. Both directions only vibrate.
		if (Math.abs(dispX) >= 50 && Math.abs(dispY) <= 50) {

			if (dispX > 0) {
				utils.vibrate();
			}

			else {
				utils.vibrate();

			}

		}

		return true;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Centres the view on the touch point. A view 100 wide touched at x=300 gets its left edge at
	 * 250.
	 */
	public void img_translate_onTouching(ImageView img, float x, float y) {

		int xt = (int) (x - img.getWidth() / 2);
		int yt = (int) (y - img.getHeight() / 2);

		img.setX(xt);
		img.setY(yt);

	}

	private void inizializza() {

		utils = new Utils(context1);

		img_takeVideo = (ImageView) findViewById(R.id.img_take_video);

		img_protect = (ImageView) findViewById(R.id.img_protect);

		img_superprotect = (ImageView) findViewById(R.id.img_superprotect);

	}

	/**
	 * Synchronized, like the setter, so the latch is read and written under the activity's lock.
	 */
	public synchronized boolean isIsrightSelected() {
		return isrightSelected;
	}

	public synchronized void setIsrightSelected(boolean isrightSelected) {
		this.isrightSelected = isrightSelected;
	}

}
