package gs.ads;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.view.TiUIView;

/**
 * Titanium proxy around an InterstitialView; gsAd exists only after createView runs and is null
 * again after close, so the delegating methods below act only on a live view.
 */
public class InterstitialViewProxy extends TiViewProxy implements TiContext.OnLifecycleEvent
	{
		private static final String TAG = "GsAdsModule/InterstitialProxy";

		private InterstitialView gsAd = null;
		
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
		}

		@Override
		public TiUIView createView(Activity activity)
		{
			gsAd = new InterstitialView(this);
			return gsAd;
		}


		public void reload()
		{
			Log.d(TAG, "reload()");
			// Does nothing before createView or after close, since gsAd is then null.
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
			// Kept as a property and in the view's field; takes effect on the next onAdLoaded only,
			// an ad already loaded is not shown by this.
			setProperty("instantShow", bInstantShow);
			if (gsAd != null) gsAd.prop_instantshow = bInstantShow;
		}


		public void showAd()
		{
			if (gsAd != null) gsAd.showAd();
		}

	
		// termination function
		public void close() {
		    Log.d(TAG, "close()");
		    // Detach from the parent first, then close the ad, then drop the reference; later calls
		    // find no view and do nothing.
		    if (this.getParent() != null) this.getParent().remove(this);
		    if (gsAd != null) gsAd.closeAd();
		    this.gsAd = null;
		}

		@Override
		public void onStart(Activity activity) {
			
		}

		@Override
		public void onStop(Activity activity) {
			
		}

		@Override
		public void onDestroy(Activity activity) {
			// Lifecycle calls reach the view only while it is created and not closed.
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
