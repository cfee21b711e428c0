package apps.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The name of the phone's first Google account: it keys the encryption of every file and of the
 * stored pro flag.
 */
public class MenageAccount {

	private Context context;

	public MenageAccount(Context context) {
		this.context = context;
	}

	// ritorna "" se non c'e' nessun account
	public String getAccount() {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if (accounts.length > 0) {
			return accounts[0].name;
		}
		return "";
	}
}
