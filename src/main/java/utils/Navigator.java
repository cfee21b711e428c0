/*
 * Wraps one activity and starts each screen of the app from it, building explicit intents to its
 * classes or market-search view intents. Several entry points first log an analytics event through
 * Utils, and the camera and video ones pass a mode string as an extra and show a toast after
 * launching. Purchase, simple-camera and camera-choice screens are started for a result, so the
 * wrapped activity's onActivityResult receives request codes 2012, 999 and 60.
 */
package utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvovik.help.Help_1;
import com.talvovik.home.Hintshake;
import com.talvovik.home.Stealth;
import com.talvovik.imageslider.helper.Utils;
import com.talvovik.photobyintent.PhotoIntentActivity;
import com.talvovik.photobyintent.Scelta_prot_superprot_camera;
import com.talvovik.photobyintent.Scelta_prot_superprot_video;
import com.talvovik.ps.R;
import com.talvovik.start.Export;
import com.talvovik.start.Privacy;
import com.talvovik.start.Settings;

import zensabex.MainActivity;
import zensabex.PurchaseProVesionActivity;

public class Navigator
{
	/**
	 * Request code for the purchase screen; MainActivity compares against it in onActivityResult.
	 */
	public static final int REQUEST_ITEM_PURCHASE = 2012;
	
	/**
	 * Every launch uses this activity as context, and result-returning launches report back to it.
	 */
	protected final Activity activity;

	/**
	 * Initialize with the {@link Activity} who's context this class will
	 * navigate within.
	 * 
	 * @param activity
	 */
	public Navigator(Activity activity)
	{
		this.activity = activity;
	}

	/** navigate to the in-app Main Activity */
	public void toMainActivity()
	{
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
	}

	/** navigate to the Help Activity */
	public void toHelp()
	{
		Intent intent = new Intent(activity, Help_1.class);
		activity.startActivity(intent);
	}

	public void toStealthActivity()
	{
		Intent intent = new Intent(activity, Stealth.class);
		// New task and exclusion from recents keep the stealth screen out of the recent-apps list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		activity.startActivity(intent);
	}

	public void toStartMainActivity()
	{
		// Fully qualified because the imported MainActivity is the zensabex one, a different
		// class.
		Intent intent = new Intent(activity, com.talvovik.start.MainActivity.class);
		activity.startActivity(intent);
	}

	public void toPhotoIntentActivity()
	{
		Intent intent = new Intent(activity, PhotoIntentActivity.class);
		activity.startActivity(intent);
	}

	public void toPurchaseProVesionActivity()
	{
		new Utils(activity).avviaAnonymusAnalitics("PurchaseProVersion", activity);
		Intent intent = new Intent(activity, PurchaseProVesionActivity.class);
		// PurchaseProVesionActivity answers with RESULT_OK, RESULT_CANCELED or 7 for an owned
		// item.
		activity.startActivityForResult(intent, REQUEST_ITEM_PURCHASE);
	}

	public void toTalvovikMarketSearch()
	{
		// A market: URI needs an app that handles it; with none installed startActivity throws
		// ActivityNotFoundException, which is not caught here.
		String url = "market://search?q=pub:SampleStudio";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		activity.startActivity(i);
	}
	
	public void toTalvovikSecret()
	{
		String url = "market://search?q=com.talvovik.secretdiary.free";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		activity.startActivity(i);
	}

	public void toCameraPSemplice()
	{

		new Utils(activity).avviaAnonymusAnalitics("toCameraPSemplice", activity);

		Intent intent = new Intent(activity, PhotoIntentActivity.class);
		String pkg = activity.getPackageName();
		// The extra's key is the package name with the action suffix appended directly, with no
		// separator; the receiver must build the same key to read the value.
		intent.putExtra(pkg + "com.talvovik.selfie.action", "cam_semplice");
		// Request code 999 returns to the wrapped activity's onActivityResult.
		activity.startActivityForResult(intent, 999);

		// The toast is shown right after startActivityForResult returns, not after the camera
		// closes.
		Toast.makeText(activity, activity.getString(R.string.camera_protect), Toast.LENGTH_SHORT).show();
	}

	public void toCameraPSuper()
	{
		new Utils(activity).avviaAnonymusAnalitics("toCameraCriptata", activity);

		Intent intent = new Intent(activity, PhotoIntentActivity.class);
		String pkg = activity.getPackageName();
		// Same key as the simple camera, with value "cam"; this launch expects no result.
		intent.putExtra(pkg + "com.talvovik.selfie.action", "cam");
		activity.startActivity(intent);

		Toast.makeText(activity, activity.getString(R.string.camera_superprotect), Toast.LENGTH_SHORT).show();

	}

	public void toVideoPSemplice()
	{
		new Utils(activity).avviaAnonymusAnalitics("toVideoPSemplice", activity);

		Intent intent = new Intent(activity, PhotoIntentActivity.class);
		String pkg = activity.getPackageName();
		intent.putExtra(pkg + "com.talvovik.selfie.action", "video_semplice");
		activity.startActivity(intent);

		Toast.makeText(activity, activity.getString(R.string.video_protect), Toast.LENGTH_SHORT).show();
	}

	public void toVideoSuper()
	{
		new Utils(activity).avviaAnonymusAnalitics("toVideoCriptato", activity);

		Intent intent = new Intent(activity, PhotoIntentActivity.class);
		String pkg = activity.getPackageName();
		// Value "video"; toVideoPSemplice sends "video_semplice" under the same key.
		intent.putExtra(pkg + "com.talvovik.selfie.action", "video");
		activity.startActivity(intent);

		Toast.makeText(activity, activity.getString(R.string.video_superprotect), Toast.LENGTH_SHORT).show();
	}

	public void toSceltaVideo()
	{
		new Utils(activity).avviaAnonymusAnalitics("toSceltaVideo", activity);

		Intent intent = new Intent(activity, Scelta_prot_superprot_video.class);
		activity.startActivity(intent);
	}

	public void toSceltaCamera()
	{
		new Utils(activity).avviaAnonymusAnalitics("toSceltaCamera", activity);

		Intent intent = new Intent(activity, Scelta_prot_superprot_camera.class);
		// Request code 60 comes back to the wrapped activity's onActivityResult.
		activity.startActivityForResult(intent, 60);
	}

	public void toPrivacyActivity()
	{
		Intent intent = new Intent(activity, Privacy.class);
		activity.startActivity(intent);
	}

	public void toSettingsActivity()
	{
		Intent intent = new Intent(activity, Settings.class);
		activity.startActivity(intent);
	}

	public void toExportActivity()
	{
		Intent intent = new Intent(activity, Export.class);
		activity.startActivity(intent);
	}

	public void toHintShakeActivity()
	{
		Intent intent = new Intent(activity, Hintshake.class);
		activity.startActivity(intent);
	}
}
