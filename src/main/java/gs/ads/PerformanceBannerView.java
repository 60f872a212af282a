/*
 * Shows a banner ad whose ad unit and targeting come from the module-wide ADCONFIG JSON.
 * processProperties copies section, testing and instantShow into public fields, which the proxy
 * also reads and writes, then createAdView builds a new PublisherAdView. That step resolves the ad
 * unit, sets the size, turns ad callbacks into Titanium events and loads an ad, and setSection
 * repeats it for a new section. loadAd posts the request to the UI thread and adds config
 * targeting and the IDFA only to non-test requests.
 */
package gs.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Banner view driven by the module-wide ADCONFIG; the native PublisherAdView is built in
 * processProperties and setSection, so pause, resume and destroy before that point have no adView.
 */
public class PerformanceBannerView extends TiUIView {
	
	private static final String TAG = "GsAdsModule/PerformanceBannerView";

	private static final String TESTADID = "/6499/example/banner";

	private PublisherAdView adView;
	private String adUnitId;
	
	public String prop_section = null;
	public Boolean prop_instantshow = false;
	public Boolean prop_testing = false;
	
	public PerformanceBannerView(TiViewProxy proxy) {
		super(proxy);
		Log.d(TAG, "Creating an GsAd ad view");
		// A missing config is only logged here; createAdView tries once more to fetch it before
		// giving up.
		if (GsAdsModule.ADCONFIG == null) { Log.w(TAG, "config not found! use ModuleMethod reloadConfig(url) before!"); }
	}
	
	private void createAdView() {
		Log.d(TAG, "createAdView()");

		// create our own AdView and assign it to the internal view
		adView = new PublisherAdView(proxy.getActivity());
		// The native view is set before any config check, so even an aborted setup leaves an empty
		// ad view in place.
		setNativeView(adView);
		
		// try to reload the config once
		if(GsAdsModule.ADCONFIG == null) {
			Log.i(TAG, "config not set, trying to reload...");
			// ADCONFIG is checked again right after this call; if it is still null, setup fires
			// ad_abort and returns with no listener and no ad unit.
			GsAdsModule.updateConfig(GsAdsModule.ADCONFIGURL);
			if (GsAdsModule.ADCONFIG == null) {
				Log.w(TAG, "config not found! use ModuleMethod reloadConfig(url) before!");
				proxy.fireEvent("ad_abort", new KrollDict());
				return;
			}
		}	
		
		// setAdUnitId returns "" when neither the section key nor the default key resolves, and
		// then no size, listener or load is set up.
		if ("".equals(setAdUnitId())) {
			proxy.fireEvent("ad_abort", new KrollDict());	
		} else{
			Log.d(TAG, "adUnitId = " + adUnitId);

		// set ad sizes
		AdSize adSize;
		// Tablets get 728x100 and other devices get 320x60; only one size is offered to the ad
		// view.
		if (GsAdsModule.isTablet) {
			adSize = new AdSize(728, 100);
		} else {
			adSize = new AdSize(320, 60);	
		}
		
		adView.setAdSizes(adSize);
		Log.d(TAG, "adSize = " + adSize.toString());		

		// set event listener
			adView.setAdListener(new AdListener() {
				
				@Override
		        public void onAdLoaded() {
		            Log.d(TAG, "onAdLoaded()");
		            proxy.fireEvent("ad_received", new KrollDict());
		            // With instantShow true, the view is shown as soon as an ad arrives.
		            if(prop_instantshow)
		            {
		            	show();
		            }
		        }
				
		        @Override
		        public void onAdFailedToLoad(int errorCode) {
		            Log.d(TAG, "onAdFailedToLoad(): " + GsAdsModule.getAdErrorCode(errorCode));

		            KrollDict props = new KrollDict();
		            // The SDK's int error code goes through getAdErrorCode, so the event carries
		            // the module's form of the code.
		            props.put("code", GsAdsModule.getAdErrorCode(errorCode));
		            proxy.fireEvent("ad_not_received", props);
		        }
		        @Override
		        public void onAdOpened() {
		            Log.d(TAG, "onAdOpened()");
		            proxy.fireEvent("ad_expanded",new KrollDict());
		        }
		        @Override
		        public void onAdClosed() {
		            Log.d(TAG, "onAdClosed()");
		            proxy.fireEvent("ad_closed", new KrollDict());
		        }
		        @Override
		        public void onAdLeftApplication() {
		        	Log.d(TAG, "onAdLeftApplication()");
		        	proxy.fireEvent("ad_left_app",new KrollDict());
		        }
		    });
			
			
			// prop_testing decides whether this first request is a test request.
			loadAd(prop_testing);
		}
	}


	public void loadAd(final Boolean testing) {
		// A view whose setup was aborted has no ad unit: it reports ad_abort again and loads nothing.
		if (adUnitId == null || "".equals(adUnitId)) {
			proxy.fireEvent("ad_abort", new KrollDict());
			return;
		}
		// this might be called from a non-UI thread, so load on the UI thread
        proxy.getActivity().runOnUiThread(new Runnable() { public void run() {
			PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
	        Log.d(TAG, "requestAd(Boolean testing) -- testing:" + String.valueOf(testing));
	        
	        // Test requests are marked as coming from test devices and skip the custom targeting
	        // below.
	        if(testing) {
		        adRequestBuilder.addTestDevice (PublisherAdRequest.DEVICE_ID_EMULATOR);
				adRequestBuilder.addTestDevice ("0BD980C97EC73CD707B708A081C29E49");
	        }
	        
	        
	        try {
				if (!testing) {
					// setting addCustomTargetingData
					JSONArray customTargetingData = GsAdsModule.ADCONFIG.getJSONObject("displayAd").getJSONObject("target").getJSONArray("banner");
					for(int i = 0; i < customTargetingData.length(); i++) {
						JSONArray dataSet = customTargetingData.getJSONArray(i);
						adRequestBuilder.addCustomTargeting(dataSet.getString(0), dataSet.getString(1));
						Log.d(TAG, "added CustomTargeting: "+dataSet.getString(0)+"=" + dataSet.getString(1));
					}
					adRequestBuilder.addCustomTargeting("uuid", GsAdsModule.IDFA);
					Log.d(TAG, "using UUID: "+ GsAdsModule.IDFA);
					
				}
			} catch (JSONException e) {
	        	Log.e(TAG, "Error parsing custom targeting data from JSON-Config!");
	        	Log.e(TAG, e.toString());
			}
	
	        adView.loadAd(adRequestBuilder.build());
			}
        });
	}
	

	public void setSection(String section) {
		prop_section = section;
		// An ad view takes its ad unit only once, so the new section's ad comes in a new ad view.
		createAdView();
	}

	private String setAdUnitId() {
		// The lookup order is displayAd.adUnitId[section], then displayAd.adUnitId.default, then
		// "". With no section, the test ad unit is used without reading the config.
		String tmpAdUnitId = "";
		if(prop_section != null) {
			try {
				tmpAdUnitId = GsAdsModule.ADCONFIG.getJSONObject("displayAd").getJSONObject("adUnitId").getString(prop_section);
			} catch (Exception e) {
				Log.w(TAG, "Key [displayAd.adUnitId." + prop_section + "] not found. Trying fallback...");
				try {
					tmpAdUnitId = GsAdsModule.ADCONFIG.getJSONObject("displayAd").getJSONObject("adUnitId").getString("default");
				} catch (Exception f) {
					Log.e(TAG, "Error parsing config. Config is not loaded or required key [displayAd.adUnitId.default] doesn't exist.");
					Log.e(TAG, f.toString());
				}
			}
		} else {
			// using Google's test-ad
			tmpAdUnitId = TESTADID;
		}
		// An empty id is never passed to the ad view, but it is still stored so that loadAd sees
		// it and aborts.
		if (!"".equals(tmpAdUnitId)) { adView.setAdUnitId(tmpAdUnitId); }
		adUnitId = tmpAdUnitId;
		return adUnitId;
	}
	

	@Override
	public void processProperties(KrollDict d)
	{
		super.processProperties(d);
		Log.d(TAG, "process properties");

    	// Keys absent from d leave their fields at the current values.
    	if (d.containsKey("section")) {
    		Log.d(TAG, "has section: " + d.getString("section"));
    		prop_section = d.getString("section");
    	} else { Log.d(TAG, "section not set. using google testad: "+TESTADID); }
    	if (d.containsKey("testing")) {
    		Log.d(TAG, "has testing param: " + d.getBoolean("testing"));
    		prop_testing = d.getBoolean("testing");
    	}
    	if (d.containsKey("instantShow")) {
    		Log.d(TAG, "has instantShow param: " + d.getBoolean("instantShow"));
    		prop_instantshow = d.getBoolean("instantShow");
    	}
		// Each property pass builds a fresh ad view and requests an ad.
		createAdView();
	}
	


	public void pause()
	{
		Log.d(TAG, "pause");
		adView.pause();
	}


	public void resume()
	{
		Log.d(TAG, "resume");
		adView.resume();
	}


	public void destroy()
	{
		Log.d(TAG, "destroy");
		adView.destroy();
	}


	public void requestAd() {
		Log.d(TAG, "requestAd()");
		// The request is repeated with the stored testing flag on the current ad view, while
		// requestTestAd below always sends a test request whatever prop_testing holds.
		loadAd(prop_testing);
	}
	public void requestTestAd() {
		Log.d(TAG, "requestTestAd()");
		loadAd(true);
	}

}
