/*
 * Static entry point that keeps one session per process. initIRLSession records the application
 * context, a weak reference to the Activity and the application identifier; startSession launches
 * background tasks; terminateSession wipes stored data. The calls must come in that order:
 * startSession returns false without a context, and after termination a new initIRLSession is
 * needed. The isActive flag turns repeated initialisation into a no-op until termination resets
 * it.
 */
package de.peltezo.lib;

import android.app.Activity;
import android.content.Context;

import de.peltezo.lib.model.tasks.LocalSavedRequestTask;
import de.peltezo.lib.model.tasks.MemberInvitationTask;
import de.peltezo.lib.services.PeltezoServiceImpl;
import de.peltezo.lib.utils.DataStorage;
import de.peltezo.lib.utils.DataValidator;
import de.peltezo.lib.utils.IRLogger;

import java.lang.ref.WeakReference;

public class IRLSession {
    private static final String TAG = IRLSession.class.getCanonicalName();

    /**
     * Null before initialisation and again after clearSession; startSession checks it to detect
     * either state.
     */
    protected static Context mContext;
    /** The activity that shows the invitation, held weakly so that it can go when it is destroyed. */
    private static WeakReference<Activity> mActivity;
    private static boolean isActive = false;

    private IRLSession() {}

    /**
     * A repeat call returns before any argument check, so null arguments go unnoticed while a
     * session is active. Otherwise a null activity or identifier throws IllegalArgumentException
     * before any state changes.
     */
    public static void initIRLSession(Activity activity, String applicationIdentifier, boolean isDebugging) {
        if (isActive) {
            IRLogger.logDebugMessage(TAG, "IRLSession already initialized");
            return;
        }

        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }

        if (applicationIdentifier == null) {
            throw new IllegalArgumentException("ApplicationIdentifier must not be null.");
        }

        // Set before the first log line, so the debug flag also governs this call's own messages.
        IRLogger.mode = isDebugging ? DebugMode.ON : DebugMode.OFF;

        IRLogger.logDebugMessage(TAG, "IRLSession Version Number: " + Constants.VERSION_NUMBER);
        IRLogger.logDebugMessage(TAG, "run initIRLSession");
        isActive = true;
        // Holds the application context until terminateSession clears it, and the Activity only
        // weakly.
        mContext = activity.getApplicationContext();
        mActivity = new WeakReference<Activity>(activity);


        IRLogger.logDebugMessage(TAG, "save app identifier: " + applicationIdentifier);
        // Persisted here so that MeasurePoint.getAppIdentifier can read it later from DataStorage.
        DataStorage.setValue(mContext, Constants.APP_IDENTIFIER, applicationIdentifier);
    }

    public static void initIRLSession(Activity activity, String applicationIdentifier) {
        initIRLSession(activity, applicationIdentifier, false);
    }

    /**
     * Replays locally saved requests first. It then starts the invitation task only when the user
     * is not currently locked, and a true result means that task was started.
     */
    public static boolean startSession() {
        boolean successfullyStarted = false;

        if (mContext == null) {
            IRLogger.logDebugMessage(TAG, "Missing ApplicationContext.");
            return successfullyStarted;
        }

        IRLogger.logDebugMessage(TAG, "start Session");

        (new LocalSavedRequestTask()).execute(mContext);

        if (!DataValidator.isUserCurrentlyLocked(mContext)) {
            (new MemberInvitationTask(mActivity.get(), new PeltezoServiceImpl(mContext))).execute();
            successfullyStarted = true;
        }

        return successfullyStarted;
    }

    public static boolean terminateSession() {
        IRLogger.logDebugMessage(TAG, "terminating Session");

        clearSession();

        IRLogger.logDebugMessage(TAG, "Session terminated");

        return true;
    }

    private static void clearSession() {
        if (mContext != null) {
            DataStorage.clearData(mContext);
        }

        mContext = null;
        isActive = false;
    }
}
