package com.talvovik.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import apps.util.Sdcard;

import com.talvovik.imageslider.helper.AppConstant;

/**
 * Started when a viewer of the encrypted gallery pauses: after a minute it deletes the decrypted
 * copies in the clear folder, then stops. Each start begins the minute again.
 */
public class Countdown_service extends Service {

	private static final long COUNTDOWN_MS = 60 * 1000;

	private CountDownTimer timer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new CountDownTimer(COUNTDOWN_MS, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				new Sdcard().deletecontenutoDir(new AppConstant(Countdown_service.this).getDirectorynascosta_Video_chiaro());
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
