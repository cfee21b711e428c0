package com.talvovik.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import apps.util.Sdcard;

import com.talvovik.imageslider.helper.AppConstant;

/**
 * Started by an export: for five minutes it broadcasts the time left every second, then empties the
 * export folder and stops. Stopping it cancels the deletion.
 */
public class Countdown_export_delete_service extends Service {

	public static final String ACTION_COUNTDOWN_BROADCAST = "com.talvovik.service.countdown_export_delete";

	private static final long COUNTDOWN_MS = 5 * 60 * 1000;

	private CountDownTimer timer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new CountDownTimer(COUNTDOWN_MS, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendCountdown(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				new Sdcard().deletecontenutoDir(new AppConstant(Countdown_export_delete_service.this).getDirectory_Backup_Export());
				sendCountdown(0);
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void sendCountdown(long millis) {
		Intent intent = new Intent(ACTION_COUNTDOWN_BROADCAST);
		intent.putExtra("extra_millisecond", millis);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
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
