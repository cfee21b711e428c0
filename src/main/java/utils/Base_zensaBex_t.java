/*
 * Support-library base activity with the same setup and "hide" preference helpers as the
 * plain-activity base, plus switching stealth mode. Turning stealth on stores "ok" under "stealth"
 * and disables this package's pin activity component; turning it off stores "no" and re-enables
 * it, so the stored flag and the component state change together. The static icon helpers take any
 * context and can be used without an activity instance.
 */
package utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import apps.util.Log;
import apps.util.MenageAccount;
import apps.util.MyCrypto;
import apps.util.Toaster;

import com.talvovik.home.pin;

public abstract class Base_zensaBex_t extends ActionBarActivity{

	private Navigator navigator;
	private Toaster toaster;
	public String chiave = "";
	/**
	 * Created in onCreate from chiave; the pro-version read and write use it and must not run
	 * before that.
	 */
	public MyCrypto mycrypto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		navigator = new Navigator(this);
		toaster = new Toaster(this);

		// crypto key derived from the account
		chiave = new MenageAccount(this).getAccount() + "a";
		mycrypto = new MyCrypto(chiave);
		
		Log.d("on create Base_zensaBex");
	}


	protected void saveData(String key, int value) {

		SharedPreferences spe = this.getSharedPreferences("hide", MODE_PRIVATE);
		SharedPreferences.Editor editor = spe.edit();

		editor.putInt( key, value);
		editor.commit();

		Log.d("Saved data: " + key + " = " + String.valueOf(value));
	}

	protected int loadDataint(String key) {
		SharedPreferences spe = this.getSharedPreferences("hide", MODE_PRIVATE);
		// Yields -1 for a key never saved.
		int value = spe.getInt(key,-1);
		Log.d("Loaded data: " + key + " = " + String.valueOf(value));

		return value;
	}


	protected void saveData(String key, String value) {

		SharedPreferences spe = this.getSharedPreferences("hide", MODE_PRIVATE);
		SharedPreferences.Editor editor = spe.edit();

		editor.putString( key, value);
		editor.commit();

		Log.d("Saved data: " + key + " = " + value);
	}

	protected String loadDataString(String key) {
		SharedPreferences spe = this.getSharedPreferences("hide", MODE_PRIVATE);
		// Missing keys come back as "not_used".
		String value = spe.getString(key, "not_used");
		Log.d("Loaded data: " + key + " = " + value);

		return value;
	}

	protected void saveDataProVersionPurchased( String data0) {

		SharedPreferences spe = this.getSharedPreferences("hide", 0);
		SharedPreferences.Editor editor = spe.edit();

		editor.putString("pro_version" , mycrypto.encrypt_String(data0) );
		editor.commit();

		Log.d("saveDataItempurchased : " + "pro_version" + " = " + data0);
	}


	protected String loadDataProVersionPurchased() {
		SharedPreferences pro = this.getSharedPreferences("hide", 0);
		String pro_pro_version = pro.getString("pro_version", "not_used");
		// Decrypt only a real stored value; the "not_used" default is returned unchanged.
		if (!pro_pro_version.equals("not_used")){
			pro_pro_version = mycrypto.dencrypt_String(pro_pro_version);
		}
		return pro_pro_version;
	}
	
	protected boolean isFirstRunning() {
		SharedPreferences spe = this.getSharedPreferences("hide", MODE_PRIVATE);
		String value = spe.getString("first_run", "not_used");

		// Only a missing "first_run" entry means first run; setFirstRun writes "ok", after which
		// this stays false.
		if (value.equals("not_used")){
			return true;
		}
		return false;
	}

	protected void setFirstRun() {

		SharedPreferences spe = this.getSharedPreferences("hide", MODE_PRIVATE);
		SharedPreferences.Editor editor = spe.edit();

		editor.putString( "first_run", "ok");
		editor.commit();

		Log.d("first_run : ok");
	}

	/**
	 * Get the activity {@link Navigator}
	 * 
	 * @return The activity navigator
	 */
	protected Navigator navigate() {
		return navigator;
	}

	protected void popBurntToast(String msg) {
		toaster.popBurntToast(msg);
	}

	protected void popToast(String msg) {
		toaster.popToast(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, navigate() returns null and the toast helpers would throw, so no subclass
		// may use them past onDestroy.
		navigator = null;
		toaster = null;
	}
//############# STEALTH ##########################
	protected boolean isStealthActive() {
		SharedPreferences spe = this.getSharedPreferences("hide", MODE_PRIVATE);
		String value = spe.getString("stealth", "not_used");
		Log.d("stealth "+value);
		// Stealth counts as on when never set or set to "ok"; only another value, which
		// setStealth_Not_Active writes as "no", turns it off.
		if (value.equals("not_used")){
			return true;
		}else if (value.equals("ok")){
			return true;
		}
		return false;
	}

	protected void setStealth_Active() {

		SharedPreferences spe = this.getSharedPreferences("hide", MODE_PRIVATE);
		SharedPreferences.Editor editor = spe.edit();

		// The flag is committed before the component is disabled, so the stored state is written
		// even if the package manager call throws.
		editor.putString( "stealth", "ok");
		editor.commit();

		Log.d("stealth Active: ok");
		hideIcon(this);
		
	}
	

	protected void setStealth_Not_Active() {
		
		SharedPreferences spe = this.getSharedPreferences("hide", MODE_PRIVATE);
		SharedPreferences.Editor editor = spe.edit();
		
		editor.putString( "stealth", "no");
		editor.commit();

		Log.d("stealth Active: no");
		// Re-enables the pin component so it can be started again.
		showIcon(this);
	
		
	}
	
//############# STEALTH ##########################
	
	protected void avviaActivity(Context context, Class act) {
		Intent intent = new Intent();
		intent.setClass(context, act);
		intent.setAction(act.getName());
		// Opens act in a new task excluded from recents, with its full class name as the action.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}

	
	
	public static void hideIcon(Context context) {
		
		String packageName = context.getPackageName();
		String className = pin.class.getName();
		ComponentName componentName = new ComponentName(packageName, className);

		// DONT_KILL_APP keeps the running process alive while the pin component is disabled; the
		// setting persists in the package manager until showIcon enables it again.
		context.getPackageManager().setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		Log.d("hideIcon stealth");
	}

	public static void showIcon(Context context) {
		String packageName = context.getPackageName();
		String className = pin.class.getName();
		ComponentName componentName = new ComponentName(packageName, className);

		// Sets the pin component back to enabled, again without killing the app.
		context.getPackageManager().setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		
		Log.d("showIcon stealth");
	}


	protected boolean isProVersion() {
		boolean result = false;
		String temp = loadDataProVersionPurchased();
		
		// Pro is granted only when the decrypted flag reads "ok".
		if (temp.equals("ok")) {
			result = true;
		} else if (temp.equals("no")) {
		} else if (temp.equals("not_used")) {
			
		}

		return result;
	}
}
