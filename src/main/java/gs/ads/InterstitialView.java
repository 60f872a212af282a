package gs.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Titanium view wrapping one interstitial ad. The ad object and the request are created each time
 * processProperties runs.
 */
public class InterstitialView extends TiUIView
{
    // Standard Debugging variables
    private static final String TAG 	= "GsAdsModule/InterstitialView";
    /**
     * Used only when no section is given.
     */
    private static final String TESTADID = "/6499/example/interstitial";

    private String adUnitId;
    private PublisherInterstitialAd adView;
    
    // Parameter for SDK-View Beans
    public String prop_section;
    public Boolean prop_instantshow = false;
    public Boolean prop_testing = false;

	public InterstitialView(final TiViewProxy proxy)
	{
		super(proxy);
		Log.d(TAG, "Creating an GsAd ad view");
		if (GsAdsModule.ADCONFIG == null) {
			Log.w( TAG, "config not found! use ModuleMethod reloadConfig(url) before!" );
		}
	}

	private void createAdView() 
	{
		Log.d(TAG, "createAdView()");
		adView = new PublisherInterstitialAd(proxy.getActivity());
				
		// try to refetch the config file
		if (GsAdsModule.ADCONFIG == null) {
			Log.i(TAG, "config not set, trying to reload...");
			GsAdsModule.updateConfig( GsAdsModule.ADCONFIGURL );
			// failing re-fetching the config will result in event that the ad is not available
			if (GsAdsModule.ADCONFIG == null) {
				Log.w(TAG, "config not found! use ModuleMethod reloadConfig(url) before!");
				proxy.fireEvent(GsAdsModule.AD_ABORT, new KrollDict());
				return;
			}
		}	
	
		// check if adunitid set
		if (setAdUnitId() == "") 
		{
			Log.w(TAG, "unable to setup AD. Sending Event:" + GsAdsModule.AD_ABORT);
			proxy.fireEvent(GsAdsModule.AD_ABORT, new KrollDict());
			return;
		} else { 
			Log.d(TAG, "adUnitId = " + adUnitId);
			// setup listener
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					Log.d(TAG, "onAdLoaded()");
					proxy.fireEvent(GsAdsModule.AD_RECEIVED, new KrollDict());
					// With instantShow the ad is displayed as soon as it is loaded, after
					// AD_RECEIVED has fired.
					if (prop_instantshow) showAd();
				}
	
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.d(TAG, "onAdFailedToLoad(): " + GsAdsModule.getAdErrorCode(errorCode));
					KrollDict props = new KrollDict();
					props.put("code",GsAdsModule.getAdErrorCode(errorCode));
					proxy.fireEvent(GsAdsModule.AD_NOT_RECEIVED, props);
				}
	
				@Override
				public void onAdOpened() {
					Log.d(TAG, "onAdOpened()");
					proxy.fireEvent(GsAdsModule.AD_EXPANDED, new KrollDict());
				}

				@Override
				public void onAdClosed() {
					Log.d(TAG, "onAdClosed()");
					proxy.fireEvent(GsAdsModule.AD_CLOSED, new KrollDict());
				}

				@Override
				public void onAdLeftApplication() {
					Log.d(TAG, "onAdLeftApplication()");
					proxy.fireEvent(GsAdsModule.AD_LEFT_APP, new KrollDict());
				}
			});

			// setup the keywords and request
			loadAd(prop_testing);
		}
	}

	/*
	  * request an AD
	  * @PARAM Boolean to tell if testing is enabled or disabled
	*/
	public void loadAd(final Boolean testing)
	{
		// A view whose setup was aborted has no ad unit, and is not loaded either.
		if (GsAdsModule.ADCONFIG != null && adUnitId != null && !"".equals(adUnitId))
		{
			// Request building and loading happen on the UI thread.
			proxy.getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// create the ad request
					PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
					Log.d(TAG, "requestAd(Boolean testing) -- testing:" + String.valueOf(testing));

					// Testing registers test devices and skips custom targeting and the uuid
					// entirely.
					if (testing)
					{//testing conditions
						adRequestBuilder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);
						adRequestBuilder.addTestDevice("0BA73E32A8CA33D00124F24BAE61AD7F");
					}
					try
					{
						if (!testing)
						{ 
							String sInterstitialType = "interstitial";
							// Section "splashscreen" reads targeting from "prestitial"; any other
							// section reads from "interstitial". Each entry is a [key, value]
							// pair.
							if ("splashscreen".equals(prop_section)) sInterstitialType = "prestitial";
							JSONArray arr = GsAdsModule.ADCONFIG.getJSONObject("displayAd").getJSONObject("target").getJSONArray(sInterstitialType);
							for (int i = 0; i < arr.length(); i++) {
								JSONArray item = arr.getJSONArray(i);
								adRequestBuilder.addCustomTargeting(item.getString(0),item.getString(1));
								Log.d( TAG, "added CustomTargeting: " + item.getString(0) + "=" + item.getString(1) );
							}
							// set the UUID (IDFA) AdRequest.Builder
							GsAdsModule.initAdIdentifier();
							adRequestBuilder.addCustomTargeting("uuid", GsAdsModule.IDFA);
							Log.d( TAG, "using UUID: " + GsAdsModule.IDFA );
						}
					} catch (JSONException e){
						// On a JSON error the ad still loads, carrying whatever targeting was
						// added before the error.
						Log.e(TAG,"Error parsing custom targeting data from JSON-Config!");
						Log.e(TAG,e.toString());
					}
					// load the ad
					adView.loadAd(adRequestBuilder.build());
				}
			});	
		} else {
			Log.i(TAG, "Invalid AdConfig. No Interstitial loaded...");
			this.getProxy().fireEvent(GsAdsModule.AD_ABORT, new KrollDict());
		}
	}
	
	public void setSection(String section) {
		this.prop_section = section;
		// An ad takes its ad unit only once, so the new section's ad comes in a new ad.
		createAdView();
	}
	private String setAdUnitId() 
	{
		String tmpAdUnitId = "";
		
		// check if config contains the key, otherwise use default
		if (prop_section != null) {
			try {
				tmpAdUnitId = GsAdsModule.ADCONFIG.getJSONObject("displayAd").getJSONObject("adUnitId").getString(prop_section);
	    	} catch(Exception e) {
	    		Log.w(TAG, "Key [displayAd.adUnitId."+prop_section+"] not found. Trying fallback...");
				
				try {
					// setting a default value
					tmpAdUnitId = GsAdsModule.ADCONFIG.getJSONObject("displayAd").getJSONObject("adUnitId").getString("default");
		    	} catch(Exception f) {
		    		Log.e(TAG, "Error parsing config. Config is not loaded or required key [displayAd.adUnitId.default] doesn't exist.");
		    		Log.e(TAG, f.toString());
	    		}
	    	}
		} else {
    		tmpAdUnitId = TESTADID;
    	}
		if (tmpAdUnitId != "") adView.setAdUnitId(tmpAdUnitId);
		adUnitId = tmpAdUnitId;
		return adUnitId;
	}

	public void showAd() {
		this.proxy.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// If the ad is not loaded yet, nothing is shown and no event fires.
				if(adView.isLoaded()) {
					adView.show();
		        } else {
		            Log.e(TAG, "Can not show Ad. Adview not fully loaded.");
		        }
			}
		});
	}
	
	/*
	 * closeAd() drops the reference to the ad view
	 */
	public void closeAd() {
		Log.d(TAG, "closeAd()");
		adView = null;
	}

	/*
	 * processProperties for parsing the beans passed by appcelerator 
	 */
	@Override
	public void processProperties(KrollDict d)
	{
		super.processProperties(d);
		Log.d(TAG, "process properties");
		if (d.containsKey("section"))
		{
			Log.d(TAG, "has section: " + d.getString("section"));
			this.prop_section = d.getString("section");
		} else {
			Log.d(TAG, "section not set. using google testad: " + TESTADID);
		}
		if (d.containsKey("testing"))
		{
			Log.d(TAG, "has testing param: " + d.getBoolean("testing"));
			this.prop_testing = d.getBoolean("testing");
		}
		if (d.containsKey("instantShow"))
		{
			Log.d(TAG, "has instantShow param: " + d.getBoolean("instantShow"));
			this.prop_instantshow = d.getBoolean("instantShow");
		}
		// Runs last so that section, testing and instantShow are already set when the ad is
		// created and requested.
		createAdView();
	}


	// Other Lifecycle events to impl.
	public void pause()
	{
		Log.d(TAG, "pause");
	}
	public void resume()
	{
		Log.d(TAG, "resume");
	}
	public void destroy()
	{
		Log.d(TAG, "destroy");
	}
	

	//Methods to request ads, also for testing and debugging:
	public void requestAd() {
		Log.d(TAG, "requestAd()");
		loadAd(this.prop_testing);
	}

	public void requestTestAd() {
		Log.d(TAG, "requestTestAd()");
		loadAd(true);
	}
}
