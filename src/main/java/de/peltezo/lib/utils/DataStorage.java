/*
 * Static helpers over one private SharedPreferences file named by Constants.SESSION_PREFERENCE.
 * Every setter commits at once. The getters fall back to null, 0 or false. Reading a key as a
 * different type than it was written with makes SharedPreferences throw ClassCastException.
 */
package de.peltezo.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import de.peltezo.lib.Constants;

/**
 * The library's stored session data, in one preference store that terminateSession clears.
 * Absent values read as null, 0 and false.
 */
public final class DataStorage {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(Constants.SESSION_PREFERENCE, Context.MODE_PRIVATE);
	}

	public static void setValue(Context context, String key, String value) {
		// commit() writes synchronously and returns whether it succeeded; that result is ignored
		// here and in the other setters.
		preferences(context).edit().putString(key, value).commit();
	}

	public static void setValue(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static void setValue(Context context, String key, long value) {
		preferences(context).edit().putLong(key, value).commit();
	}

	public static String getStringValue(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	public static long getLongValue(Context context, String key) {
		return preferences(context).getLong(key, 0);
	}

	public static boolean getBooleanValue(Context context, String key) {
		return preferences(context).getBoolean(key, false);
	}

	/**
	 * Removes every key in this store, whatever its type.
	 */
	public static void clearData(Context context) {
		preferences(context).edit().clear().commit();
	}
}
