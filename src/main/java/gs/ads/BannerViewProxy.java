/*
 * Exposes the banner to Titanium scripts. createView makes one BannerView per proxy and returns
 * the same one on later calls. The script-facing methods and the activity lifecycle callbacks
 * forward to that view only once it exists. Until then, the getters answer from the proxy's stored
 * properties.
 */
package gs.ads;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.view.TiUIView;

public class BannerViewProxy extends TiViewProxy implements TiContext.OnLifecycleEvent{

    private static final String TAG = "GsAdsModule/BannerProxy";
    /**
     * Null until createView runs, so every forwarding method checks it first.
     */
    private BannerView gsAd;

    // Constructor
    public BannerViewProxy(){
        super();

        Log.d(TAG,"BannerViewProxy initialize");
    }

    @Override
    protected KrollDict getLangConversionTable(){
        KrollDict langTable = new KrollDict();
        // Maps the title property to the titleid key for localized text.
        langTable.put("title","titleid");
        return langTable;
    }

    @Override
    public void handleCreationDict(KrollDict options){
        super.handleCreationDict(options);
        Log.d(TAG,"handleCreationDict()");
    }


    @Override
    public TiUIView createView(Activity activity){
        Log.d(TAG,"createView()");
        // Repeat calls return the same view, so its ad view and listener are kept.
        if (gsAd == null){
            gsAd = new BannerView(this);
        }

        return gsAd;
    }

    public void reload() {
       Log.d(TAG,"reload()");
       // Without a view there is nothing to reload: the view requests its ad when it is made.
       if (gsAd != null) gsAd.requestAd();
    }

    public void requestTestAd() {
        Log.d(TAG,"requestTestAd(): ");
        if (gsAd != null) gsAd.requestTestAd();
    }

    public String getSection(){
        // Without a view, the properties hold what the view will be made with.
        String section = gsAd != null ? gsAd.prop_section : getProperties().getString("section");
        Log.d(TAG,"getSection(): "+section);
        return section;
    }

    public Boolean getInstantShow(){
        // Without a view, the result is true only when the property exists and is true; a missing
        // property gives false.
        Boolean instantShow = gsAd != null ? gsAd.prop_instantshow : hasProperty("instantShow") && getProperties().getBoolean("instantShow");
        Log.d(TAG,"getInstantShow(): "+instantShow);
        return instantShow;
    }

    public void setInstantShow(Boolean bInstantShow){
        Log.d(TAG,"setInstantShow(): "+bInstantShow);
        // The value is also stored as a property, so it is kept while no view exists yet.
        setProperty("instantShow", bInstantShow);
        if (gsAd != null) gsAd.prop_instantshow = bInstantShow;
    }

    public void close() {
        Log.d(TAG, "close()");
        // Detaches the proxy from its parent, and does nothing when it has none.
        if (getParent() != null) getParent().remove(this);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG,"destroy()");
        if (gsAd != null) gsAd.destroy();
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG,"pause()");
        if (gsAd != null) gsAd.pause();
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "resume()");
        if (gsAd != null) gsAd.resume();
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "start()");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG,"stop()");
    }


}
