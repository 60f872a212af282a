/*
 * A Titanium module that forwards survey session calls to IRLSession. init passes the survey key
 * and the app's root or current activity to IRLSession.initIRLSession. The start and stop methods
 * call the session's start and terminate. The identifier property only logs and returns fixed
 * text.
 */
package gs.agof;

import de.peltezo.lib.IRLSession;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

public class GsAgofSurveyLibAndroidModule extends KrollModule
{
	// Standard Debugging variables
	private static final String LCAT = "GsAgofSurveyLibAndroidModule";
	private static final boolean DBG = TiConfig.LOGD;

	public static void onAppCreate(TiApplication app) {
		Log.d(LCAT, "inside onAppCreate");
	}
	
	public void init(String surveyKey) {
		Log.d(LCAT, "init called with "+surveyKey);
		// The key is passed through unchecked, and the third argument is fixed to true.
		IRLSession.initIRLSession(TiApplication.getAppRootOrCurrentActivity(), surveyKey, true);
	}
	
	public void startSession() {
		Log.d(LCAT, "startSession called");
		IRLSession.startSession();
	}

	public void startSessionDebug() {
		Log.d(LCAT, "startSessionDebug called");
		// This makes the same call as startSession; only the log line differs.
		IRLSession.startSession();
	}

	public void stopSession() {
		Log.d(LCAT, "stopSession called");
		IRLSession.terminateSession();
	}

	// Example property getter; always returns a fixed string.
	public String getAgofIdentifierProp()
	{
		Log.d(LCAT, "get example property");
		
		// Return the property
		return "hello world";
	}
	
	// Example property setter; only logs the given value.
	public void setAgofIdentifierProp(String value)
	{
		Log.d(LCAT, "set example property: " + value);
	}
}
