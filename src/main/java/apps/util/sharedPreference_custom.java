/*
 * Reads and writes the app's private preferences file "hide": plain int and string values, a
 * first-run marker, and a pro-version flag stored XOR-encrypted as hex through MyCrypto. Missing
 * values come back as sentinels, -1 for ints and "not_used" for strings. Every write uses commit,
 * so the data reaches storage before the method returns.
 */
package apps.util;

import android.content.Context;
import android.content.SharedPreferences;

public class sharedPreference_custom {
    Context context1;
    MyCrypto mycrypto;

    /**
     * Leaves mycrypto null, so the pro-version methods need an instance built with the other
     * constructor.
     */
    public sharedPreference_custom(Context context, String d) {
        context1 = context;
    }

    public sharedPreference_custom(Context context) {
        context1 = context;
        // The cipher key is the text form of getAccount's result followed by "a"; it must be the
        // same at save and load, or the stored pro flag decrypts to different text.
        String chiave = String.valueOf(new MenageAccount(context1).getAccount()) + "a";
        mycrypto = new MyCrypto(chiave);
    }


    //return -1 if not saved
    public int loadDataint(String key) {
        SharedPreferences spe;
        spe = context1.getSharedPreferences("hide", Context.MODE_PRIVATE);

        int value = spe.getInt(key, -1);
        Log.d("Loaded data: " + key + " = " + String.valueOf(value));

        return value;
    }

    public void saveData(String key, int value) {
        SharedPreferences spe;
        spe = context1.getSharedPreferences("hide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spe.edit();

        editor.putInt(key, value);

        editor.commit();

        Log.d("Saved data: " + key + " = " + String.valueOf(value));
    }

    public void saveData(String key, String value) {
        SharedPreferences spe;
        spe = context1.getSharedPreferences("hide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spe.edit();

        editor.putString(key, value);

        editor.commit();

        Log.d("Saved data: " + key + " = " + value);
    }

    public String loadDataString(String key) {

        SharedPreferences spe;
        spe = context1.getSharedPreferences("hide", Context.MODE_PRIVATE);

        String value = spe.getString(key, "not_used");
        Log.d("Loaded data: " + key + " = " + value);

        return value;
    }


    public boolean isFirstRunning() {
        SharedPreferences spe;
        spe = context1.getSharedPreferences("hide", Context.MODE_PRIVATE);

        // True until setFirstRun has stored "ok"; any stored value at all counts as already run.
        String value = spe.getString("first_run", "not_used");
        if (value.equals("not_used")) {
            return true;
        }

        return false;
    }

    public void setFirstRun() {
        SharedPreferences spe;
        spe = context1.getSharedPreferences("hide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spe.edit();

        editor.putString("first_run", "ok");

        editor.commit();

        Log.d("first_run : " + "ok");
    }


    public String loadDataProVersionPurchased() {
        String pro;
        SharedPreferences spe;
        // Mode 0 is MODE_PRIVATE, the same file the other methods use.
        spe = context1.getSharedPreferences("hide", 0);
        pro = spe.getString("pro_version", "not_used");
        // The sentinel is returned unchanged; any stored value is hex and is decrypted with the
        // account-derived key.
        if (pro.equals("not_used"))
            Log.d("Loaded DataItempurchased: " + "pro_version" + " = " + pro);
        else {
            Log.d("Loaded DataItempurchased: " + "pro_version" + " = " + mycrypto.dencrypt_String(pro));
            pro = mycrypto.dencrypt_String(pro);
        }
        return pro;
    }

    public void saveDataProVersionPurchased(String value) {
        SharedPreferences spe;
        spe = context1.getSharedPreferences("hide", 0);
        SharedPreferences.Editor editor = spe.edit();

        // Stores the hex from encrypt_String rather than the plain value; the log below shows the
        // plain value.
        editor.putString("pro_version", mycrypto.encrypt_String(value));

        editor.commit();

        Log.d("saveDataItempurchased : " + "pro_version" + " = " + value);
    }

    public boolean isProVersion() {
        boolean ret = false;
        String temp = loadDataProVersionPurchased();

        // Only "ok" means pro; "no", "not_used" and any other decrypted text give false.
        if (temp.equals("ok"))
            ret = true;
        else if (temp.equals("no"))
            ret = false;
        else if (temp.equals("not_used"))
            ret = false;

        return ret;
    }
}
