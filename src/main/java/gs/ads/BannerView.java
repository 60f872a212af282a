/*
 * Shows a banner ad inside a Titanium view and reports what happens to it as events on the proxy.
 * Properties arrive in processProperties, which records section, testing and instantShow and then
 * calls createAdView; setSection runs that build again. createAdView makes a fresh ad view, makes
 * sure the module's shared ADCONFIG is loaded, resolves the ad unit from the section, picks a
 * size, attaches the listener and calls loadAd. loadAd builds the request on the UI thread and
 * adds the config's targeting pairs and the ad identifier unless testing. A setup step that finds
 * no config or no ad unit fires ad_abort instead of loading.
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

public class BannerView extends TiUIView {

    private static final String TAG = "GsAdsModule/BannerView";
    private static final String TESTADID = "/6499/example/banner";
    private PublisherAdView adView;

    /**
     * Section name used as the key under displayAd.adUnitId; while it is null the fixed test unit
     * is used.
     */
    public String prop_section;
    /**
     * When true, a loaded ad is shown at once from onAdLoaded.
     */
    public Boolean prop_instantshow = false;
    /**
     * When true, requests go out as test requests and carry no targeting.
     */
    public Boolean prop_testing = false;

    /**
     * Set by setAdUnitId; loadAd refuses to run while it is null or empty.
     */
    private String adUnitId;

    public BannerView(TiViewProxy proxy) {
        super(proxy);
        Log.d(TAG, "Creating an GsAd ad view");

        // Only a warning here; createAdView tries to reload the config if it is still missing.
        if (GsAdsModule.ADCONFIG == null) {
            Log.w(TAG, "config not found! use ModuleMethod reloadConfig(url) before!");
        }
    }

    private void createAdView(){
        Log.d(TAG, "createAdView()");
        // Each call builds a new ad view and makes it this view's native view.
        adView = new PublisherAdView(proxy.getActivity());
        setNativeView(adView);
        
        //load/reload config, if no config is there.
        if (GsAdsModule.ADCONFIG == null) {
            Log.i(TAG, "config not set, trying to reload...");
            // The check right after this call decides whether setup goes on; if the config is
            // still missing, setup ends with ad_abort.
            GsAdsModule.updateConfig(GsAdsModule.ADCONFIGURL);
            if (GsAdsModule.ADCONFIG == null) {
                Log.w(TAG, "config not found! use ModuleMethod reloadConfig(url) before!");
                proxy.fireEvent("ad_abort", new KrollDict());
                return;
            }
        }
        
        // Empty means neither the section's key nor the default key was found. For example,
        // section "home" with only "default" in the config resolves to the default unit, but with
        // neither key present it yields "" and setup aborts.
        if ("".equals(this.setAdUnitId())) {
            proxy.fireEvent("ad_abort", new KrollDict());
        } else {
            Log.d(TAG, "adUnitId = "+this.adUnitId);
            // then setup UI
                AdSize adSize;
                // Tablets get the leaderboard size and other devices the standard banner.
                if (GsAdsModule.isTablet) {
                     adSize = AdSize.LEADERBOARD;
                } else {
                     adSize = AdSize.BANNER;
                }

                adView.setAdSizes(adSize);
                Log.d(TAG, "adSize = "+adSize.toString());

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG, "onAdLoaded()");
                        proxy.fireEvent("ad_received", new KrollDict());
                        // The flag is read when the ad arrives, so a change made through the proxy
                        // after setup still applies.
                        if (prop_instantshow) {
                          show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d(TAG, "onAdFailedToLoad(): "+GsAdsModule.getAdErrorCode(errorCode));
                        KrollDict ev = new KrollDict();
                        // The event carries the module's translation of the numeric code, not the
                        // raw number.
                        ev.put("code",GsAdsModule.getAdErrorCode(errorCode));

                        proxy.fireEvent("ad_not_received", ev);
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d(TAG, "onAdOpened()");
                        proxy.fireEvent("ad_expanded", new KrollDict());
                    }

                    @Override
                    public void onAdClosed() {
                        Log.d(TAG, "onAdClosed()");
                        proxy.fireEvent("ad_closed", new KrollDict());
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.d(TAG, "onAdLeftApplication()");
                        proxy.fireEvent("ad_left_app", new KrollDict());
                    }
                });

                // Start loading the ad in the background.
                loadAd(this.prop_testing);
        }
    }

    /**
     * Builds an ad request on the UI thread and loads it into the ad view.
     * @param testing whether to request a test ad instead of a targeted one
     */
    public void loadAd(final Boolean testing) {
        // A view whose setup was aborted has no ad unit: it reports ad_abort again and loads nothing.
        if (this.adUnitId == null || "".equals(this.adUnitId)) {
            proxy.fireEvent("ad_abort", new KrollDict());
            return;
        }
        // Building and loading the request happen on the activity's UI thread.
        proxy.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {

                // set device params
                PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
                Log.d(TAG, "loadAd(Boolean testing) -- testing:" + String.valueOf(testing));
                // Test requests are marked for the emulator and for one fixed device id.
                if (testing) {
                    adRequestBuilder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);
                    adRequestBuilder.addTestDevice("0BD980C97EC73CD707B708A081C29E49");
                }

                // set target params
                try {
                    // Targeting pairs and the identifier are added only to non-test requests.
                    if (!testing) {
                        String targetGroup = "banner";
                        // The config path displayAd.target.banner holds an array of two-element
                        // arrays, each read as key then value. For example, [["cat","news"]] adds
                        // cat=news.
                        JSONArray items = GsAdsModule.ADCONFIG.getJSONObject("displayAd").getJSONObject("target").getJSONArray(targetGroup);
                        for (int i = 0; i < items.length(); i++) {
                            JSONArray item = items.getJSONArray(i);
                            adRequestBuilder.addCustomTargeting(item.getString(0), item.getString(1));
                            Log.d(TAG, "added CustomTargeting: " + item.getString(0) + "=" + item.getString(1));
                        }

                        //add idfa (ios smart uuid)
                        GsAdsModule.initAdIdentifier();
                        // initAdIdentifier runs first, and the module's IDFA is then sent as the
                        // uuid targeting value.
                        adRequestBuilder.addCustomTargeting("uuid", GsAdsModule.IDFA);
                        Log.d(TAG, "using UUID: " + GsAdsModule.IDFA);
                    }
                }
                catch(JSONException e) {
                    // A JSON error keeps the pairs added before it and skips the uuid, but the
                    // request is still built and loaded below.
                    Log.e(TAG,"Error parsing custom targeting data from JSON-Config!");
                    Log.e(TAG,e.toString());
                }


                // finally load ad
                PublisherAdRequest adRequest = adRequestBuilder.build();
                adView.loadAd(adRequest);
            }
        });
    }

    public void setSection(String section){
        this.prop_section = section;
        // An ad view takes its ad unit only once, so the new section's ad comes in a new ad view.
        this.createAdView();
    }

    /**
     * Resolves the ad unit for prop_section, falling back to the "default" key, then stores the
     * result in adUnitId and returns it. An empty string signals failure.
     */
    private String setAdUnitId(){
        String tmpAdUnitId = "";

        if (this.prop_section != null) {
            try {
               tmpAdUnitId = GsAdsModule.ADCONFIG.getJSONObject("displayAd").getJSONObject("adUnitId").getString(this.prop_section);
            } catch (Exception e) {
                Log.w(TAG, "Key [displayAd.adUnitId." + this.prop_section + "] not found. Trying fallback...");
                try {
                    tmpAdUnitId = GsAdsModule.ADCONFIG.getJSONObject("displayAd").getJSONObject("adUnitId").getString("default");
                } catch (Exception e2) {
                    Log.e(TAG, "Error parsing config. Config is not loaded or required key [displayAd.adUnitId.default] doesn't exist.");
                } //end try 2
            } // end try 1
        } else {
            // With no section set, the fixed test unit is used.
            tmpAdUnitId = BannerView.TESTADID;
        }

        // An empty unit is not passed to the ad view.
        if (!"".equals(tmpAdUnitId)) {
            adView.setAdUnitId(tmpAdUnitId);
        }

        this.adUnitId = tmpAdUnitId;
        return adUnitId;
    }

    @Override
    public void processProperties(KrollDict d) {
        super.processProperties(d);
        Log.d(TAG,"process properties");
        // Without "section" the field keeps its earlier value, which is null on the first pass, so
        // the test unit is selected later.
        if (d.containsKey("section")){
            Log.d(TAG,"has section: " + d.getString("section"));
            this.prop_section = d.getString("section");
        } else {
            //AdMob TestAdId
            Log.d(TAG,"section not set. using google testad: "+BannerView.TESTADID);
        }

        if (d.containsKey("testing")){
            Log.d(TAG,"has testing param: "+d.getBoolean("testing"));
            this.prop_testing = d.getBoolean("testing");
        }

        if (d.containsKey("instantShow")){
            Log.d(TAG,"has instantShow param: "+d.getBoolean("instantShow"));
            this.prop_instantshow = d.getBoolean("instantShow");
        }

        // Every property pass rebuilds the ad view and loads a new ad.
        this.createAdView();
    }

    public void pause(){
        Log.d(TAG,"pause");
        adView.pause();
    }

    public void resume(){
        Log.d(TAG,"resume");
        adView.resume();
    }

    public void destroy(){
        Log.d(TAG,"destroy");
        adView.destroy();
    }
    
    /**
     * Reloads with the current testing flag, whereas requestTestAd always forces a test request.
     */
    public void requestAd(){
    	Log.d(TAG,"requestAd()");
    	loadAd(this.prop_testing);
    }

    public void requestTestAd(){
        Log.d(TAG,"requestTestAd()");
        loadAd(true);
    }
}
