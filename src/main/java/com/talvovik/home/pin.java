/*
 * Screen shown at launch that gates the app behind a PIN. onCreate shows the terms dialog or hides
 * the icon, may jump straight to the main screen when fast start is ok, and starts
 * Background_service if it is not already running. It also seeds default settings on first run and
 * wires the camera, video and OK buttons. Stored strings read through loadDataString drive every
 * branch, and values written by saveData are what later launches see. The OK button checks the
 * typed PIN against the stored one and opens MainActivity on a match. A buy-pro link is shown or
 * hidden on create and again on every resume.
 */
package com.talvovik.home;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import apps.util.Log;

import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;
import com.talvovik.service.Background_service;
import com.talvovik.start.MainActivity;

import utils.Base_zensaBex;
import utils.Base_zensaBex_t;

public class pin extends Base_zensaBex {

	/**
	 * Buy-pro link, looked up again by every checkProVersion call.
	 */
	private TextView img_pro_version;
	private Context context_1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pin);
		context_1 = this;

		// accetazioneTermini
		DialogAlertAccettazioneTermini();

		// finish() only schedules closing, so when fast start jumps to the main screen the rest of
		// onCreate below still runs.
		checkFastStart();
		// star service - riavvio automaticamente il servizio
		if (isMyServiceRunning(Background_service.class)) {
			Log.d("servizio gia avviato");
		} else {
			startService(new Intent(this, Background_service.class));
		}

		// Must run before menageHints: on first run it seeds pin 0000 and dialnumber 555, which
		// menageHints then detects in order to prefill the field.
		checkPrimoAvvio();
		// popolo il bottone
		costruisciBottone();

		// autofill pin if pin and dial are the default ones
		menageHints();

		checkProVersion();

	}

	/**
	 * Scans every running service reported by ActivityManager, with the count limit set to
	 * Integer.MAX_VALUE. Returns true at the first whose component class name equals
	 * serviceClass's fully qualified name, and false otherwise.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume so the link hides once the pro flag is set, for example after
		// returning from the purchase screen.
		checkProVersion();
	}

	
	/**
	 * Compares the typed text with the stored pin, both trimmed, so " 1234 " matches 1234. On a
	 * match it opens MainActivity with FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS and finishes this screen
	 * so Back does not return here. Otherwise it shows the wrong-pin toast and leaves the field as
	 * typed.
	 */
	private void controllovaliditapin() {

		EditText pin1 = (EditText) findViewById(R.id.pin_valore1);
		
		String pintemp = pin1.getText().toString().trim();
		String pindb = loadDataString("pin").trim();

		if (pindb.equals(pintemp)) {
			Intent startActivity = new Intent();
			startActivity.setClass(this, MainActivity.class);
			startActivity.setAction(MainActivity.class.getName());
			startActivity.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(startActivity);
			finish();
		} else
			Toast.makeText(this, getString(R.string.pin_errato), Toast.LENGTH_LONG).show();
	}

	private void costruisciBottone() {
		ImageView camera = (ImageView) findViewById(R.id.img_camera);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Utils(pin.this).avviaAnonymusAnalitics("Camera pinActivity", pin.this);
				// The fast_action_camera value picks the camera screen: hide or not_used opens the
				// simple one, crypt the super one, and choose or any other value the chooser.
				String action = loadDataString("fast_action_camera");

				if (action.equals("choose"))
					navigate().toSceltaCamera();
				else if (action.equals("hide") || action.equals("not_used"))
					navigate().toCameraPSemplice();
				else if (action.equals("crypt"))
					navigate().toCameraPSuper();
				else
					navigate().toSceltaCamera();
			}
		});

		ImageView video = (ImageView) findViewById(R.id.img_video);
		video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Utils(pin.this).avviaAnonymusAnalitics("Video pinActivity", pin.this);
				// Reads the same fast_action_camera key as the camera button, but here not_used
				// goes to the chooser rather than to the simple screen.
				String action = loadDataString("fast_action_camera");

				if (action.equals("choose") || action.equals("not_used"))
					navigate().toSceltaVideo();
				else if (action.equals("hide"))
					navigate().toVideoPSemplice();
				else if (action.equals("crypt"))
					navigate().toVideoSuper();
				else
					navigate().toSceltaVideo();

			}
		});

		TextView bottoneok = (TextView) findViewById(R.id.pin_bottone_ok);
		bottoneok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controllovaliditapin();
			}
		});

	}

	/**
	 * setFirstRun follows the seeding so that, once isFirstRunning no longer reports true, later
	 * launches keep the user's pin.
	 */
	private void checkPrimoAvvio() {
		if (isFirstRunning()) {
			new Utils(this).avviaAnonymusAnalitics("prima installazione", this);
			popoloDB();
			setFirstRun();
		}
	}

	/**
	 * Only the exact value ok triggers the jump; not_used is mapped to no, which like any other
	 * value leaves the PIN screen in place.
	 */
	private void checkFastStart() {
		String fast_start = loadDataString("fast_start");
		if(fast_start.equals("not_used"))
			fast_start = "no";
		
		if(fast_start.equals("ok")){
			navigate().toStartMainActivity();
			finish();
		}
	}
	/**
	 * Inserisco i valori di base dell'applicazione
	 * pin-0000 - dialnumber 555
	 */
	private boolean popoloDB() {
		// Overwrites any stored values; the result is always true.
		saveData("pin", "0000");
		saveData("dialnumber", "555");
		
		return true;
	}

	/**
	 * Con pin e dialnumber di default precompilo il pin,
	 * altrimenti il campo diventa una password.
	 */
	private void menageHints() {
		// Only when both pin and dialnumber still hold the seeded defaults is 0000 prefilled; a
		// change to either switches the field to masked password text.
		EditText valuePin = (EditText) findViewById(R.id.pin_valore1);
		if(loadDataString("pin").equals("0000") && loadDataString("dialnumber").equals("555") ){
			valuePin.setText("0000");
		}else{
			valuePin.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
	}

	private void DialogAlertAccettazioneTermini() {
		// Controllo se e' stata accettata l'uso dell'app.

		boolean terminiLetti = true;
		// Terms count as unread when the stored value is not_used or no; any other value, such as
		// the yes written below, skips the dialog.
		String terminiaccettati = loadDataString("terminiaccettati");

		// controllo il possibile non utilizzo.
		if (terminiaccettati.equals("not_used") || terminiaccettati.equals("no"))
			terminiLetti = false;

		if (terminiLetti == false) {

			// The dialog is not cancelable, so Back cannot dismiss it. It is shown asynchronously
			// while the rest of onCreate continues.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.accettazioneterminihfile)).setCancelable(false)
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, final int id) {
							// Accepting stores yes and hides the icon; on Lollipop and later it
							// also shows the reboot and default-dial-number hint.
							saveData("terminiaccettati", "yes");
							//nascondo o no il dialer
							Base_zensaBex_t.hideIcon(pin.this);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								String msg = getString(R.string.reboot_in_progress) + " ... "+ getString(R.string.hint_default_dial_number);
								popBurntToast(msg);
								popBurntToast(msg);
							
							}
						}
					}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Declining closes the screen without saving, so the dialog comes back
							// on the next launch.
							dialog.cancel();
							finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			// When the terms are already accepted, the icon is hidden again only if stealth mode
			// is on.
			if(isStealthActive()){
				Base_zensaBex_t.hideIcon(this);
			}
		}
		

	}
	
	
	private void checkProVersion(){
		img_pro_version = (TextView) findViewById(R.id.tv_buy_pro_version);
		if (isProVersion()) {
			img_pro_version.setVisibility(View.INVISIBLE);

		} else {
			img_pro_version.setVisibility(View.VISIBLE);
			// setOnClickListener replaces the previous listener, so reattaching it on each call
			// does not stack handlers.
			img_pro_version.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					navigate().toPurchaseProVesionActivity();
				}
			});
		}
	}

}
