package com.talvovik.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import apps.util.Log;
import apps.util.sharedPreference_custom;

/**
 * Dialing the stored dial number cancels the call and opens the app: the way in while the
 * launcher icon is hidden (pin disabled), through pinFake.
 */
public class DialToEnter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String numero = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		String dialnumber = new sharedPreference_custom(context, "").loadDataString("dialnumber");
		if (dialnumber.equals(numero)) {
			Log.d("dial to enter");
			setResultData(null);
			Intent i = new Intent(context, pinFake.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
