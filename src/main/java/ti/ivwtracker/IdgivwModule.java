/*
 * A Titanium module that drives an IOLSession tracker from app properties and activity lifecycle
 * events. onAppCreate reads the offer id, the debug flag and the stored opt-in choice into static
 * fields shared by every instance, and starts the session when tracking is enabled and used. track
 * logs view events and counts them. submit sends the batch once the count passes BULKCOUNT, and is
 * also tried on pause, stop and destroy. optIn and optOut switch the session and persist the
 * choice in the app properties.
 */
package ti.ivwtracker;

import android.app.Activity;

import de.daltalix.lib.IOLEventType;
import de.daltalix.lib.IOLSession;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

public class IdgivwModule extends KrollModule {
	
	// Standard Debugging variables
	private static final String LCAT = "IdgivwModule"; 
	/**
	 * This is the threshold for submit, which sends only when countedEvents exceeds it, so at 10
	 * the eleventh tracked event triggers a send.
	 */
	private static final Integer BULKCOUNT = 10;
	private static String offerId = "";
	private static Boolean ivwEnabled = false;
	private static Boolean ivwUsed = true;
	private static Boolean ivwDebug = false;
	private static Integer countedEvents = 0;
	
	public static void onAppCreate(TiApplication app) {
		
		Log.d(LCAT, "inside onAppCreate");

		offerId = TiApplication.getInstance().getAppProperties().getString("ivwAngebotAndroid", "");
		ivwDebug = TiApplication.getInstance().getAppProperties().getBool("ivwDebug", false);
		// An empty or missing ivwAngebotAndroid property leaves ivwEnabled false, and every
		// IOLSession call in this class is guarded by that flag.
		ivwEnabled = (offerId.length() > 0);
		
		if (ivwEnabled) {
			// The stored value written by optIn and optOut carries the user's choice across
			// launches; it defaults to true when it was never set.
			ivwUsed = TiApplication.getInstance().getAppProperties().getBool("ivwUsed", true);
			IOLSession.initIOLSession(app, offerId);
			IOLSession.setDebugModeEnabled(ivwDebug);
			if (ivwUsed) {
				IOLSession.startSession();
			}
		}
	}
	
	// Called when the activity starts (the user sees the view).		
    @Override
    public void onStart(Activity activity) {
       
    	super.onStart(activity);
    	
    	if (ivwEnabled) {
    		// The library's debug mode follows ivwDebug.
    		IOLSession.setDebugModeEnabled(ivwDebug);
    		IOLSession.onActivityStart();
    	}
	}    
    
    // Called when the activity stops.
    @Override
	public void onStop(Activity activity) {
		if (ivwEnabled) {
			IOLSession.onActivityStop();
			// submit sends only if more than BULKCOUNT events are counted; otherwise the count is
			// kept for a later call.
			submit();
		}
    	super.onStop(activity);
	}

    // Called before onStop
    @Override
    public void onPause(Activity activity) {
    	// This call has no ivwEnabled check like onStop's because submit checks the flag itself.
    	submit();
        super.onPause(activity);
    }
    
    @Override
    public void onResume(Activity activity) {
    	super.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
    	submit();
        super.onDestroy(activity);
    }

    public String printStatus(){
		Log.d(LCAT, "offerId => " + offerId);
		Log.d(LCAT, "ivwEnabled => " + ivwEnabled);
		Log.d(LCAT, "ivwUsed => " + ivwUsed);
		Log.d(LCAT, "ivwDebug => " + ivwDebug);
		return "offerId: " + offerId + ", ivwEnabled: " + ivwEnabled.toString() + ", ivwUsed " + ivwUsed.toString() + ", ivwDebug " + ivwDebug.toString();
    }
	
    public void optIn() {
		if (ivwEnabled && !ivwUsed) {
			IOLSession.startSession();
			ivwUsed = true;
			// Persisting true makes onAppCreate start the session on later launches as well.
			TiApplication.getInstance().getAppProperties().setBool("ivwUsed", true);
		}
    }
		
    public void optOut() {
		if (ivwEnabled && ivwUsed) {
			ivwUsed = false;
			IOLSession.terminateSession();
			// Persisting false makes onAppCreate skip startSession on later launches.
			TiApplication.getInstance().getAppProperties().setBool("ivwUsed", false);
		}
    }
	
	// events
	public void track(String cp) {
		if (ivwEnabled && ivwUsed) {
			// Each call logs one ViewAppeared event with cp as the second argument and an empty
			// third argument, then counts it toward the batch.
			IOLSession.logEvent(IOLEventType.ViewAppeared, cp, "");
			countedEvents++;
			Log.d(LCAT, "track(): "+cp);
			submit();
		} else {
			Log.d(LCAT, "no track(): "+cp);
		}
	}
	
	// Sends the logged events once more than BULKCOUNT have been collected
	public static void submit() {
		
		// For example, with BULKCOUNT at 10, counts 1 to 10 log "no submit codes"; at 11 the check
		// 11 > 10 passes, so the events are sent and the count resets to 0.
		if (ivwEnabled && ivwUsed && BULKCOUNT > 0 && countedEvents > BULKCOUNT) {
			try {
				IOLSession.sendLoggedEvents();
	   			countedEvents = 0;
				Log.d(LCAT, "submit codes");
			} catch (Exception e) {
				Log.d(LCAT, "error submit codes");
			}
		} else {
			Log.d(LCAT, "no submit codes");
		}
	}

	public Boolean getIvwEnabled() {
		return ivwEnabled;
	}

	/**
	 * These setters change only the shared static state; they make no IOLSession call and persist
	 * nothing.
	 */
	public void setIvwEnabled(Boolean _enable) {
		ivwEnabled = _enable;
	}

	public Boolean getIvwUsed() {
		return ivwUsed;
	}

	public void setIvwUsed(Boolean _used) {
		ivwUsed = _used;
	}

	public Boolean getIvwDebug() {
		return ivwDebug;
	}

	public void setIvwDebug(Boolean _debug) {
		ivwDebug = _debug;
	}

	public String getOfferId() {
		Log.d(LCAT, "get offerId property");
       return offerId;
	}

	public void setOfferId(String _offerId) {
		offerId = _offerId;
	}

	public Integer getCountedEvents() {
		Log.d(LCAT, "get countedEvents property");
       return countedEvents;
	}

	public void setCountedEvents(Integer _countedEvents) {
		// Setting a count above BULKCOUNT makes the next submit send.
		countedEvents = _countedEvents;
	}
}
