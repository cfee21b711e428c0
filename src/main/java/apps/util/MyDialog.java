package apps.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirmation dialog, shown as soon as it is built. Its buttons call positiveButton,
 * negativeButton and, when a central label is given, centralButton.
 */
public abstract class MyDialog {

	public MyDialog(Context context, String title, String msg, String yes, String no) {
		this(context, title, msg, yes, no, null);
	}

	public MyDialog(Context context, String title, String msg, String yes, String no, String central) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				positiveButton();
			}
		});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				negativeButton();
			}
		});
		if (central != null) {
			builder.setNeutralButton(central, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					centralButton();
				}
			});
		}
		builder.create().show();
	}

	public abstract void positiveButton();

	public abstract void negativeButton();

	public void centralButton() {
	}
}
