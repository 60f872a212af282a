// Stand-in for the audience measurement library: events queue while a session runs, and
// sendLoggedEvents hands the queue on (to the log and to the list of sent events) and empties it.
package de.daltalix.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class IOLSession
{
	private static final String TAG = "IOLSession";
	private static String offerIdentifier;
	private static boolean running;
	private static boolean debugMode;
	private static final List<String> queue = new ArrayList<>();
	private static final List<String> sent = new ArrayList<>();

	/** Begins anew with the offer id, as at a new start of the app. */
	public static void initIOLSession(Context context, String offerId)
	{
		offerIdentifier = offerId;
		running = false;
		queue.clear();
		sent.clear();
	}

	public static void setDebugModeEnabled(boolean enabled)
	{
		debugMode = enabled;
	}

	public static void startSession()
	{
		running = true;
	}

	public static void terminateSession()
	{
		running = false;
		queue.clear();
	}

	public static void onActivityStart()
	{
		if (debugMode) android.util.Log.d(TAG, "activity start");
	}

	public static void onActivityStop()
	{
		if (debugMode) android.util.Log.d(TAG, "activity stop");
	}

	public static void logEvent(IOLEventType type, String code, String comment)
	{
		if (running) {
			queue.add(type + " " + code + (comment == null || comment.isEmpty() ? "" : " " + comment));
		}
	}

	public static void sendLoggedEvents()
	{
		for (String event : queue) {
			android.util.Log.i(TAG, "send [" + offerIdentifier + "] " + event);
			sent.add(offerIdentifier + ": " + event);
		}
		queue.clear();
	}

	public static boolean isSessionRunning()
	{
		return running;
	}

	public static List<String> getSentEvents()
	{
		return sent;
	}
}
