package de.peltezo.lib.utils;

import android.util.Log;

import de.peltezo.lib.DebugMode;

/**
 * The library's log; debug lines are written only while mode is ON.
 */
public final class IRLogger {

	/**
	 * Public and static, so one setting covers every caller in the process.
	 */
	public static DebugMode mode = DebugMode.OFF;

	public static void logDebugMessage(String tag, String message) {
		if (mode == DebugMode.ON) {
			// String.valueOf logs a null message as the text "null".
			Log.d(tag, String.valueOf(message));
		}
	}

	public static void logInfoMessage(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void logErrorMessage(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
