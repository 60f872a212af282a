/*
 * Decides whether the user is still in a no-prompt period by adding the stored optOutBlockingTime
 * to the stored doNotAskUntil time, both in milliseconds.
 */
package de.peltezo.lib.utils;

import android.content.Context;

import java.util.Date;

public final class DataValidator {

	private static final String TAG = DataValidator.class.getCanonicalName();

	public static boolean isUserCurrentlyLocked(Context context) {

		long lock = DataStorage.getLongValue(context, "doNotAskUntil");

		IRLogger.logDebugMessage(TAG, "Lock Date: " + new Date(lock).toString());

		long optOutBlockingTime = DataStorage.getLongValue(context, "optOutBlockingTime");

		long now = System.currentTimeMillis();

		// Example: a lock of 1000 plus a blocking time of 500 gives 1500, so a current time of
		// 1200 is still locked.
		lock += optOutBlockingTime;

		if (now < lock) {

			IRLogger.logDebugMessage(TAG, "User is locked until " + new Date(lock).toString());

			return true;

		}

		return false;
	}
}
