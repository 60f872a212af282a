package gs.ads;

import android.os.AsyncTask;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module entry point. Config, capping counters and the advertising identifier are static, so every
 * module instance and every InterstitialView shares them.
 */
@Kroll.module(name="GsAds", id="gs.ads")
public class GsAdsModule extends KrollModule
{

	// Standard Debugging variables
	private static final String	LCAT		= "GsAdsModule";
	public static String MODULE_NAME 		= "AndroidAdMobModule";

	// Internal:
	public static JSONObject ADCONFIG;
	public static String ADCONFIGURL;
	public static Boolean TESTING 			= false;
	public static String IDFA				= "0";
	public static int iCappingFrequency		= 0;
	public static int iCappingCounter		= 0;
	public static Boolean isTablet 			= false;
	
	// standard events
	public static final String AD_ABORT = "ad_abort";
	public static final String AD_RECEIVED = "ad_received";
	public static final String AD_NOT_RECEIVED = "ad_not_received";
	public static final String AD_EXPANDED = "ad_expanded";
	public static final String AD_CLOSED = "ad_closed";
	public static final String AD_LEFT_APP = "ad_left_app";
	public static final String AD_CAPPING = "ad_capping";

	/*
	 * Convert an error code (integer) into a readable name for the error
	 * 
	 * @param errNum
	 * @return String
	 */
	public static String getAdErrorCode( int errNum ) {
		String strCode;
		// Any code other than the four listed AdRequest errors maps to "UNKNOWN".
		switch ( errNum ) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				strCode = "ERROR_CODE_INTERNAL_ERROR";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				strCode = "ERROR_CODE_INVALID_REQUEST";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				strCode = "ERROR_CODE_NETWORK_ERROR";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				strCode = "ERROR_CODE_NO_FILL";
				break;
			default:
				strCode = "UNKNOWN";
				break;
		}
		return strCode;
	}
	// To use this exported module from JavaScript, use the require() method
	// $ var AdModule = require('gs.ads');

	// Called on application startup: starts fetching the advertising identifier
	public static void onAppCreate( TiApplication app )
	{
		Log.d(LCAT, "inside onAppCreate");
		// Starts the identifier lookup early so IDFA is more likely filled before the first ad
		// request.
		initAdIdentifier();
	}

	/**
	 * Fetches ADCONFIGURL off the UI thread. The result string is not used; callers observe the
	 * outcome only through ADCONFIG and the capping fields.
	 */
	private class ConfigLoadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			Log.w( LCAT, "reloadConfig() running in background Task" );
			// updateConfig keeps the previous ADCONFIG when the fetch or parse fails.
			// Capping is re-read only after a fetch that loaded a config, so the counter matches it.
			if (updateConfig(ADCONFIGURL)) {
			    initCapping();
			}
			return "";
		}
		    
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}  	 
	
	// ----------------------------------------------------------------------------
	/*
	 * isGooglePlayServicesAvailable() Returns code for availibility of GooglePlay services Example Usage:
	 * AdModule.isGooglePlayServicesAvailable() //returns 1 (true)
	 * 
	 * @return: int status code (-1 if the status is unknown)
	 */
	@Kroll.method
	public int isGooglePlayServicesAvailable() {
		// -1 is returned for every status not listed below.
		int iRetVal = -1;

		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable( TiApplication.getAppRootOrCurrentActivity() );

		// Translates Play services status codes into this module's numbering, e.g. SERVICE_UPDATING
		// returns 3 and SERVICE_VERSION_UPDATE_REQUIRED returns 4.
		switch ( status ) {
			case ConnectionResult.SUCCESS: {
				Log.d( LCAT, "isGooglePlayServicesAvailable: SUCCESS" );
				iRetVal = 1;
				break;
			}
			case ConnectionResult.SERVICE_MISSING: {
				Log.d( LCAT, "isGooglePlayServicesAvailable: SERVICE_MISSING" );
				iRetVal = 2;
				break;
			}
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: {
				Log.d( LCAT, "isGooglePlayServicesAvailable: SERVICE_VERSION_UPDATE_REQUIRED" );
				iRetVal = 4;
				break;
			}
			case ConnectionResult.SERVICE_DISABLED: {
				Log.d( LCAT, "isGooglePlayServicesAvailable: SERVICE_DISABLED" );
				iRetVal = 5;
				break;
			}
			case ConnectionResult.SERVICE_INVALID: {
				Log.d( LCAT, "isGooglePlayServicesAvailable: SERVICE_INVALID" );
				iRetVal = 6;
				break;
			}
			case ConnectionResult.SERVICE_UPDATING: {
				Log.d( LCAT, "isGooglePlayServicesAvailable: SERVICE_UPDATING" );
				iRetVal = 3;
				break;
			}
		}
		return iRetVal;
	}

/* 
 * Methods to set and get Module Properties
 */	
	@Kroll.method
	public Boolean getTesting() {
		Log.d( LCAT, "getTesting(): " + TESTING );
		return TESTING;
	}

	@Kroll.method
	public void setTesting( Boolean testing ) {
		Log.d( LCAT, "setTesting(): " + testing );
		TESTING = testing;
	}
		
	/*
	 * Returns Boolean for AdConfig. The config can either be set with 
	 * 1. directly passing the json string
	 * 		 json string requires successfully parsable JSON-string, otherwise false is returned
	 * 2. passing an http:// or https:// url to the remote config
	 * 3. if invoked w/o param but ADCONFIGURL was set before, this url will be used
	 * 		url or reloading/fetching json string requires HTTP return code 200
	 * 
	 * @PARAM: String Url to remote config to fetch
	 * @return: Boolean if loading config was successful
	 */
	@Kroll.method
	public Boolean reloadConfig( @Kroll.argument(optional=true) String Url )
	{	
		Boolean success = false;

		Log.i(LCAT, "reloadConfig():Input =" + (Url != null ? Url : "[empty]") );
		
		// url parameter passed?
		if ( Url != null && Url.length() > 0 )
		{
			// json parameter passed?
			if (Url.indexOf("{") == 0) {
				// parse json in foreground
				try {
					// Only input whose first character is "{" is treated as inline JSON. Input
					// with leading whitespace or any other scheme matches neither branch and
					// returns false.
					ADCONFIG = new JSONObject(Url);
					success = true;
		    		initCapping();
				} catch(Exception e) {
					Log.e( LCAT, "reloadConfig():Unable to parse Input." );
					Log.e( LCAT, e.toString() );
				}
			}
			// url config passed?
			else if (Url.indexOf("https://") == 0 || Url.indexOf("http://") == 0) {
				// get config from url in foreground
				success = updateConfig(Url);
	    		if (success) initCapping();
			}
		}
		// no param passed, but ADCONFIGURL to reload set?
		else if (ADCONFIGURL != null && ADCONFIGURL.length() > 0 && (ADCONFIGURL.indexOf("https://") == 0 || ADCONFIGURL.indexOf("http://") == 0))
		{
			// reload in background
		    // The background path returns true at once, before the fetch outcome is known.
		    new ConfigLoadTask().execute();
			success = true;
		}
		// nothing passed, and no ADCONFIGURL to reload found
		else
		{
			Log.w( LCAT, "ADCONFIGURL to reload not set! Use reloadConfig(url) first!" );
			success = false;
		}

		return success;
	}


	/*
	 * UpdateConfig
	 * 
	 * @PARAM: String Url to remote config to fetch
	 * @return: Boolean if update of config was successful
	 */
	public static Boolean updateConfig(String Url) {
		
		String response = "";
		Boolean success = false;
		StringBuffer sb = new StringBuffer();
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		// The URL is remembered even if the fetch fails, so a later reloadConfig() without
		// argument retries it.
		ADCONFIGURL = Url;
	    
		try {
			Log.d(LCAT, "reloadConfig() Requesting: " + Url);
			URL myFileUrl = new URL(Url);
			
			conn = (HttpURLConnection) myFileUrl.openConnection();
		    conn.setUseCaches(false);
		    conn.connect();
		    Log.d(LCAT, "response is: " + conn.getResponseCode());
		    // Any status other than 200 counts as failure and leaves ADCONFIG unchanged.
		    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			    // Create an InputStream in order to extract the response object
			    inputStream = new BufferedInputStream(conn.getInputStream());
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line = "";
				// readLine drops line breaks, so lines are joined with nothing between them.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				
				response = sb.toString();
				
				// try parsing the string to see if its valid JSON
				reader.close();
				// A parse error throws into the catch below and leaves the previous ADCONFIG in
				// place.
				ADCONFIG = new JSONObject(response);
			    
				success = true;
			    Log.d(LCAT, "reloadConfig() JSON-Config received");
		    } else {
		    	success = false;
		    	Log.e(LCAT, "reloadConfig() Error loading data");
		    	Log.e(LCAT, conn.getResponseCode() + ":" + conn.getResponseMessage());
		    }
		} catch (Exception e){
			success = false;
			Log.e(LCAT, "reloadConfig() Error loading data");
			Log.e(LCAT, e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (IOException e) {
					Log.i(LCAT, "Error closing InputStream");
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return success;
	}
	
	public static void initAdIdentifier()
	{
		// getAdvertisingIdInfo blocks and must not run on the main thread. Until this thread
		// finishes, IDFA keeps its old value ("0" at start).
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String strIdent = "0";
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(TiApplication.getInstance());
					// With limited ad tracking the identifier is reported as "0".
					if (adInfo.isLimitAdTrackingEnabled()) {
						strIdent = "0";
					} else {
						strIdent = adInfo.getId();
					}
					IDFA = strIdent.replaceAll("^[^a-zA-Z0-9]+|[^a-zA-Z0-9]+$", "");
					// Hyphens are stripped, e.g. "ab-12-cd" becomes "ab12cd".
					IDFA = IDFA.replaceAll("-", "");				
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(LCAT, "Error getting IDFA:" + e.toString());
					// Any failure resets the identifier to "0".
					IDFA = "0"; 
				}
			}
		});
		t.start(); 
	}
	
	/*
	 * getConfig()
	 * 
	 * @return: String JSON Version of the AdConfig 
	 */
	@Kroll.method
	public String getConfig()
	{
		String s;
		
		if (ADCONFIG != null) {
			s = ADCONFIG.toString();
		} else {
			Log.d( LCAT, "getConfigValue(): Config not set" );
			s = "";
		}
		return s;
	}
	
	@Kroll.method
	public int getCappingFrequency() {
		return this.iCappingFrequency;
	}

	@Kroll.method
	public int getCappingCounter() {
		return this.iCappingCounter;
	}

	@Kroll.method
	public void setCappingCounter( int num ) {
		this.iCappingCounter = num;
	}

	@Kroll.method
	public int resetCappingCounter() {
		try {
			// Missing config or path is ignored silently and the counter keeps its current value.
			this.iCappingCounter = ADCONFIG.getJSONObject("displayAd").getJSONObject("frequency").getJSONObject("preAndInterstitial").getInt("number");
			Log.d( LCAT, "Reset Frequency Capping COUNTER:" + this.iCappingCounter );
		} catch (Exception e) {} // config not set?
		return this.iCappingCounter;
	}

	@Kroll.method
	static public int reduceCappingCounter() {
		// -1 marks capping as switched off, as set by the overwrite methods. Otherwise the counter
		// counts down and stops at 0, e.g. 3 gives 2, and 0 stays 0.
		if (iCappingCounter != -1) {
			iCappingCounter = ((iCappingCounter - 1) > 0 ? iCappingCounter - 1 : 0);
		}
		return iCappingCounter;
	}

	private void initCapping() {
		try {
		    // "number" is the counter's starting value and "interval" the frequency. If the first
		    // lookup throws, neither field changes.
		    this.iCappingCounter = ADCONFIG.getJSONObject("displayAd").getJSONObject("frequency").getJSONObject("preAndInterstitial").getInt("number");
		    this.iCappingFrequency = ADCONFIG.getJSONObject("displayAd").getJSONObject("frequency").getJSONObject("preAndInterstitial").getInt("interval");
		    Log.d( LCAT, "Reset Frequency Capping COUNTER:" + this.iCappingCounter );
		} catch (Exception e) {} // config not set?
	}

	/*
	 * setTablet for passing tablet property
	 */
	@Kroll.method
	public void setTablet( Boolean bIsTablet ) {
		this.isTablet = bIsTablet;
	}

	/*
	 * Overwrites a value of ADCONFIG with a JSON array
	 * 
	 * @PARAM: key of ADCONFIG to overwrite (dotted-style, eg. "displayAd.target.interstitial")
	 * @PARAM: string if json string like '[[["key","value"]],["key2","value2"]]'
	 */
	@Kroll.method
	public void overwriteConfigValue( String key, String jsonValue )
	{
		if( ADCONFIG != null )
		{
			// Changing the config switches capping off (-1) until the counter is reset or the
			// config is reloaded.
			iCappingCounter = -1;
			// set new targeting data to config
			try {
				Log.d(LCAT, "Input key:\n" + key );
				Log.d(LCAT, "Input jsonValue:\n" + jsonValue );
				JSONArray newTarget = new JSONArray( jsonValue );
				
			    String currentKey;
			    JSONObject currentItem = ADCONFIG;
			    
				// "displayAd.target.interstitial" walks displayAd, then target, and stores the
				// array under "interstitial". Every intermediate key must already exist as an
				// object, otherwise the error is logged and nothing is stored.
				String[] keylist = key.split("\\.");
			    for (int i = 0; i < keylist.length - 1; i++) {
			        currentKey = keylist[i];
			        currentItem = currentItem.getJSONObject(currentKey);
			    }
			    currentItem.put(keylist[keylist.length - 1], newTarget);
			}
			catch ( Exception e ){
				Log.e(LCAT, "Error while overwriting Targeting:\n" + e.toString());
			};
		}
		else {
			Log.e(LCAT, "Adconfig was not initialized/set before. Use reloadConfig(url) first!");
		}
		return;
	}

	@Kroll.method
	public void overwriteAdUnitIds( String jsonAdUnitId )
	{
		if( ADCONFIG != null )
		{
			this.iCappingCounter = -1;
			try {
				Log.d(LCAT,"Input AdUnitId:\n" + jsonAdUnitId);

				// check if the section is already present. If not, add it.
		    	if( !ADCONFIG.getJSONObject("displayAd").has("adUnitId") ) {
		    	  // "displayAd" itself must exist, otherwise a JSONException is logged.
		    	  ADCONFIG.getJSONObject("displayAd").put("adUnitId", new JSONObject());
		    	}
	
		    	// iterate over all values and set to input value
		    	Iterator<String> iter = ADCONFIG.getJSONObject("displayAd").getJSONObject("adUnitId").keys();
			    // Every existing section gets the same ad unit id, and "default" is then set so
			    // sections missing from the config fall back to it.
			    while (iter.hasNext()) {
			        String key = iter.next();
			        ADCONFIG.getJSONObject("displayAd").getJSONObject("adUnitId").put(key,jsonAdUnitId);
			    }
		
		    	// set "default" just in case the module is called w/o parameter
		    	ADCONFIG.getJSONObject("displayAd").getJSONObject("adUnitId").put("default",jsonAdUnitId);
		    } catch (JSONException e){
		    	Log.e(LCAT,"Error while overwriting AdUnitId:\n" + e.toString());
		    }
		}
		else {
			Log.e(LCAT, "Adconfig was not initialized/set before. Use reloadConfig(url) first!");
		}
		return;
	}
}
