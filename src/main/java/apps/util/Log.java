/*
 * Sends debug messages to the Android log under one fixed tag, but only while the static Debug
 * flag is true.
 */
package apps.util;

@SuppressWarnings("unused")
public class Log {
    private static final String TAG = "Wiz_app";
    public static boolean Debug = false;

    //debug
    public static void d(String msg) {
        if (Debug) android.util.Log.d(TAG, msg);
    }


}
