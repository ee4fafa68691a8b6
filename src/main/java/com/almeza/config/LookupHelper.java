/*
 * Maps a display value back to its paired code by scanning lists cached in AppData, and checks
 * date strings. Each static lookup walks its whole list and keeps the last match, returning its
 * own fallback when nothing matches: an empty string, null or "0". Only the payment-mode lookup
 * refills its list from UserSession when empty, and it then clears Constants.isSyncEnabled.
 */
package com.almeza.config;

import android.content.Context;

import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LookupHelper {


	Context appContext;

	public LookupHelper(Context context) {
		appContext = context;
	}

	// Returns the value paired with the last entry whose name matches, or "" when none matches.
	public static String findCategoryValue(Context appContext, String value) {
		String key = "";

		if (AppData.operatorItems != null && AppData.operatorItems.size() > 0) {
			for (int y = 0; y < AppData.operatorItems.size(); y++) {
				if (AppData.operatorItems.get(y).getUsername().equals(value))
					key = AppData.operatorItems.get(y).getPassword();
			}
		}
		return key;
	}

	// Loads the list from the session when it is not cached yet.
	public static String findPaymentModeId(Context appContext, String value) {
		String key = "";

		if (AppData.paymentModes != null && AppData.paymentModes.size() > 0) {
			for (int y = 0; y < AppData.paymentModes.size(); y++) {
				if (AppData.paymentModes.get(y).getName().equals(value))
					key = AppData.paymentModes.get(y).getCode();
			}
		} else {

			// Runs only when the cache is null or empty; the loaded list is stored in AppData, so
			// later calls skip this branch unless the session list was empty too, and each such
			// reload clears isSyncEnabled.
			UserSession userSession = new UserSession(appContext);
			AppData.paymentModes = userSession.getUserMode();
			Constants.isSyncEnabled = false;

			if (AppData.paymentModes != null && AppData.paymentModes.size() > 0) {
				for (int y = 0; y < AppData.paymentModes.size(); y++) {
					if (AppData.paymentModes.get(y).getName().equals(value))
						key = AppData.paymentModes.get(y).getCode();
				}
			}
		}
		return key;
	}

	public static String findBankId(Context appContext, String value) {
		// Starts as null, not "", so callers get null when nothing matches and must check before
		// using the result.
		String key = null;

		if (AppData.bankAccounts != null && AppData.bankAccounts.size() > 0) {
			for (int y = 0; y < AppData.bankAccounts.size(); y++) {
				if (AppData.bankAccounts.get(y).getMobileNumber().equals(value))
					key = AppData.bankAccounts.get(y).getRechargeId();
			}
		}
		return key;
	}

	public static String findUserId(Context appContext, String value) {
		// Matches on getValue and returns getKey, falling back to "0" when the list is empty or
		// nothing matches.
		String key = "0";

		if (AppData.keyValues != null && AppData.keyValues.size() > 0) {
			for (int y = 0; y < AppData.keyValues.size(); y++) {
				if (AppData.keyValues.get(y).getValue().equals(value))
					key = AppData.keyValues.get(y).getKey();
			}
		}
		return key;
	}


	private Pattern pattern;
	private Matcher matcher;



	// Checks a yyyy-MM-dd date, including day counts per month and leap years.
	public boolean isValidDate(String inDate) {

		// Group 1 is the year, limited to 1900 through 2099 by the 19|20 prefix, group 3 the month
		// and group 4 the day, each with an optional leading zero; the pattern is compiled again
		// on every call.
		pattern = Pattern.compile("((19|20)\\d\\d)-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])");
		matcher = pattern.matcher(inDate);

		if (matcher.matches()) {
			matcher.reset();
			if (matcher.find()) {
				String day = matcher.group(4);
				String month = matcher.group(3);
				int year = Integer.parseInt(matcher.group(1));

				// Day 31 is rejected for the 30-day months in both padded and unpadded spelling;
				// 11 has no padded form.
				if (day.equals("31") &&
						(month.equals("4") || month.equals("6") || month.equals("9") ||
								month.equals("11") || month.equals("04")
								|| month.equals("06") || month.equals("09"))) {
					return false;
				} else if (month.equals("2") || month.equals("02")) {
					// February 29 is accepted only in leap years.
					if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
						if (day.equals("30") || day.equals("31"))
							return false;
						else
							return true;
					} else {
						if (day.equals("29") || day.equals("30") || day.equals("31"))
							return false;
						else
							return true;
					}
				} else {
					return true;
				}

			} else {
				return false;
			}
		} else {
			return false;
		}


	}
}
