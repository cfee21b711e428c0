/*
 * Settings screen with one checkbox for consent to anonymous analytics, backed by the stored
 * string "consenso_analitics". The stored value sets the checkbox when the screen opens, and each
 * toggle saves "ok" or "no" and reports the choice through Utils.
 */
package com.talvovik.start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;

import utils.Base_zensaBex;

public class Privacy extends Base_zensaBex {
	Context context1;
	Activity _activity;
	TextView bt_backup, bt_recovery;
	Handler handler;
	String consenso_analitics;
	Utils utils;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);
		context1 = this;
		_activity = this;
		inizializza();
		// Status bar colouring needs API 21 or later; older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}
	}

	public void onClickTornaIndietro(View v) {
		finish();		
	}

	private void inizializza() {
		utils = new Utils(context1);
		CheckBox checkBox_consenso_analitics = (CheckBox) findViewById(R.id.configurazione_fast_start);
		consenso_analitics = loadDataString("consenso_analitics");
		// "not_used" counts as consent, so the box starts checked unless the stored value is
		// exactly "no".
		consenso_analitics = (consenso_analitics.equals("not_used")) ? "ok" : consenso_analitics;

		if (consenso_analitics.equals("no")) {
			checkBox_consenso_analitics.setChecked(false);
		} else {
			checkBox_consenso_analitics.setChecked(true);
		}
		checkBox_consenso_analitics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// On check the value is saved before the choice is reported; on uncheck it is
				// reported first and saved afterwards.
				if (isChecked) {
					saveData("consenso_analitics", "ok");
					utils.avviaAnonymusAnalitics("consenso_analitics yes",_activity);
				} else {
					utils.avviaAnonymusAnalitics("consenso_analitics no",_activity);
					saveData("consenso_analitics", "no");
				}
			}

		});
	}

	public void onClickVaiHome(View argo) {
		finish();
	}

}
