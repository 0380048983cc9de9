/*
 * Asks AccountManager for the accounts of type com.google and returns the first one's name. When
 * there are several accounts, the order of the array decides which name is returned.
 */
package id.dalrolix.kuistebaklagu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Finds the email the score is submitted under.
 */
public class GCM_Activity {

	/**
	 * @return the name of the device's first Google account, or null when it has none
	 */
	public static String getRegistrationEmail(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : null;
	}
}
