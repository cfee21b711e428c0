/*
 * Lets the user edit the stored PIN, dial number, fast-start flag and camera-button action.
 * onCreate fills the form from the stored strings. onClickSalva takes a View, as a layout click
 * handler does; it checks the two text fields, writes every value back and closes the screen. The
 * two arrays pair each camera radio button with the string stored for it, so onCreate and
 * onClickSalva share one mapping.
 */
package com.talvovik.start;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.talvovik.ps.R;

import utils.Base_zensaBex;

/**
 * Sets the PIN, the dial number, fast start (the gallery opens without the PIN) and what the PIN
 * screen's camera button opens: the chooser, the hidden camera or the encrypted one.
 */
public class Settings extends Base_zensaBex {

	/**
	 * Parallel to CAMERA_CHOICES: index i of both arrays is the same option, so their order and
	 * length must stay in step.
	 */
	private static final String[] CAMERA_ACTIONS = { "choose", "hide", "crypt" };
	private static final int[] CAMERA_CHOICES = { R.id.settings_camera_choose, R.id.settings_camera_hide,
			R.id.settings_camera_crypt };

	private EditText pin;
	private EditText dialnumber;
	private CheckBox fastStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		pin = (EditText) findViewById(R.id.settings_pin);
		dialnumber = (EditText) findViewById(R.id.settings_dialnumber);
		fastStart = (CheckBox) findViewById(R.id.settings_fast_start);

		pin.setText(loadDataString("pin"));
		dialnumber.setText(loadDataString("dialnumber"));
		// Only the exact string "ok" checks the box; any other stored value leaves it unchecked.
		fastStart.setChecked(loadDataString("fast_start").equals("ok"));
		String action = loadDataString("fast_action_camera");
		// If the stored action matches none of the three strings, every camera button is left
		// unchecked.
		for (int i = 0; i < CAMERA_ACTIONS.length; i++) {
			((RadioButton) findViewById(CAMERA_CHOICES[i])).setChecked(action.equals(CAMERA_ACTIONS[i]));
		}
	}

	public void onClickSalva(View v) {
		String newPin = pin.getText().toString().trim();
		String newDialnumber = dialnumber.getText().toString().trim();
		// Both values are trimmed first, so a field holding only spaces counts as empty: a toast
		// is shown, nothing is saved and the screen stays open.
		if (newPin.isEmpty() || newDialnumber.isEmpty()) {
			popToast(getString(R.string.settings_empty));
			return;
		}
		saveData("pin", newPin);
		saveData("dialnumber", newDialnumber);
		saveData("fast_start", fastStart.isChecked() ? "ok" : "no");
		// When no camera button is checked, "fast_action_camera" is not written and keeps its
		// earlier value.
		for (int i = 0; i < CAMERA_ACTIONS.length; i++) {
			if (((RadioButton) findViewById(CAMERA_CHOICES[i])).isChecked()) {
				saveData("fast_action_camera", CAMERA_ACTIONS[i]);
			}
		}
		// Reached only after every save, so the screen closes only on a valid form.
		finish();
	}
}
