package apps.util;

import android.app.Activity;
import android.widget.Toast;

public class Toaster {

	private Activity activity;

	public Toaster(Activity activity) {
		this.activity = activity;
	}

	public void popToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public void popBurntToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}
}
