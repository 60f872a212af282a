package gs.ads;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.view.TiUIView;

/**
 * Titanium proxy around an InterstitialView; gsAd exists only after createView runs and is null
 * again after close, so every delegating method below requires a live view.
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
			// Throws if called before createView or after close, since gsAd is then null.
			gsAd.requestAd();
		}
		public void requestTestAd()
		{
			Log.d(TAG, "requestTestAd(): ");
			gsAd.requestTestAd();

		}

		public String getSection()
		{
			Log.d(TAG, "getSection(): " + gsAd.prop_section);
			return gsAd.prop_section;
		}

		public Boolean getInstantShow()
		{
			Log.d(TAG, "getInstantShow(): " + gsAd.prop_instantshow);
			return gsAd.prop_instantshow;
		}
		public void setInstantShow(Boolean bInstantShow)
		{
			Log.d(TAG, "setInstantShow(): " + bInstantShow);
			// Writes the view's field directly; takes effect on the next onAdLoaded only, an ad
			// already loaded is not shown by this.
			gsAd.prop_instantshow = bInstantShow;
		}


		public void showAd()
		{
			gsAd.showAd();
		}

	
		// termination function
		public void close() {
		    Log.d(TAG, "close()");
		    // Detach from the parent first, then close the ad, then drop the reference; any later
		    // lifecycle callback will hit a null gsAd.
		    this.getParent().remove(this);
		    gsAd.closeAd();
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
			// Lifecycle calls assume the view was created and not closed.
			gsAd.destroy();
		}

		@Override
		public void onPause(Activity activity) {
			gsAd.pause();
			
		}

		@Override
		public void onResume(Activity activity) {
			gsAd.resume();
		}



	}
