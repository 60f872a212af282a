package gs.ads;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.view.TiUIView;

/**
 * Proxy for PerformanceBannerView; gsAd is set in createView and never cleared here.
 */
public class PerformanceBannerViewProxy extends TiViewProxy implements TiContext.OnLifecycleEvent
{
	// Standard Debugging variables
	private static final String TAG = "GsAdsModule/PerformanceBannerProxy";
	
	private PerformanceBannerView gsAd;

	public PerformanceBannerViewProxy()
	{
		super();
		Log.d(TAG, "BannerViewProxy initialize");
	}

	@Override
	protected KrollDict getLangConversionTable()
	{
		KrollDict table = new KrollDict();
		table.put("title", "titleid");
		return table;
	}

	@Override
	public void handleCreationDict(KrollDict options)
	{
		super.handleCreationDict(options);
		Log.d(TAG, "handleCreationDict()");	
	}
	
	@Override
	public TiUIView createView(Activity activity) {
		Log.d(TAG, "createView()");
		// A new view replaces gsAd each time the framework calls createView.
		gsAd = new PerformanceBannerView(this);
		return gsAd;
	}


	/*
	 * View Management
	 * 
	 */
	
	public void reload()
	{
		Log.d(TAG, "reload()");
		// Reloads with the view's own testing flag; without a view there is nothing to reload, the
		// view requests its ad when it is made.
		if (gsAd != null) gsAd.requestAd();
	}
	public void requestTestAd()
	{
		Log.d(TAG, "requestTestAd(): ");
		if (gsAd != null) gsAd.requestTestAd();

	}

	public String getSection()
	{
		// Without a view, the properties hold what the view will be made with.
		String section = gsAd != null ? gsAd.prop_section : getProperties().getString("section");
		Log.d(TAG, "getSection(): " + section);
		return section;
	}

	public Boolean getInstantShow()
	{
		Boolean instantShow = gsAd != null ? gsAd.prop_instantshow : hasProperty("instantShow") && getProperties().getBoolean("instantShow");
		Log.d(TAG, "getInstantShow(): " + instantShow);
		return instantShow;
	}
	public void setInstantShow(Boolean bInstantShow)
	{
		Log.d(TAG, "setInstantShow(): " + bInstantShow);
		// Affects only ads loaded after this call.
		setProperty("instantShow", bInstantShow);
		if (gsAd != null) gsAd.prop_instantshow = bInstantShow;
	}

	
	// termination function
	public void close() {
	    // Only detaches the proxy; the native ad view is not destroyed here and gsAd remains set.
	    if (this.getParent() != null) this.getParent().remove(this);
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
		// Lifecycle events forward to the view, once it is made.
		if (gsAd != null) gsAd.destroy();
	}

	@Override
	public void onPause(Activity activity) {
		if (gsAd != null) gsAd.pause();
	}

	@Override
	public void onResume(Activity activity) {
		if (gsAd != null) gsAd.resume();
	}

}
