package com.talvovik.home;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvovik.ps.R;

/**
 * Turns stealth mode (launcher icon hidden, entry by dialing the dial number) on and off.
 */
public class Stealth extends zensabex.MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stealth);

		CheckBox checkBox = (CheckBox) findViewById(R.id.cb_stealth);
		checkBox.setChecked(isStealthActive());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setStealth_Active();
				} else {
					setStealth_Not_Active();
				}
			}
		});

		TextView dialnumber = (TextView) findViewById(R.id.tv_dialnumber);
		dialnumber.setText(getString(R.string.dial_number) + " " + loadDataString("dialnumber"));

		if (isProVersion()) {
			findViewById(R.id.tv_pro_version).setVisibility(View.GONE);
		}
	}
}
