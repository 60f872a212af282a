package gs.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;
import org.robolectric.shadows.ShadowDialog;

/** The host's part for the ad views, for the tests and the launcher: a window, and views made in it. */
public final class AdViewHost
{
	/**
	 * Listeners are added only for these events, and any other event is not recorded.
	 */
	private static final String[] EVENTS = { GsAdsModule.AD_ABORT, GsAdsModule.AD_RECEIVED,
		GsAdsModule.AD_NOT_RECEIVED, GsAdsModule.AD_EXPANDED, GsAdsModule.AD_CLOSED, GsAdsModule.AD_LEFT_APP };

	/**
	 * Its createView gives no view, and the window only holds the views added to it.
	 */
	public final TiViewProxy window = new TiViewProxy() {
		@Override
		public TiUIView createView(Activity activity)
		{
			return null;
		}
	};

	/** The ad that a banner view shows. */
	public static View bannerAd(TiViewProxy banner)
	{
		// The ad is the first child of the banner's native view.
		return ((ViewGroup) banner.getOrCreateView().getNativeView()).getChildAt(0);
	}

	/** The "Close" button of the interstitial shown last, under its ad. */
	public static Button interstitialClose()
	{
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// Expects the ad at index 0 and the button at index 1 in the content's first child. Any
		// other layout fails the cast.
		return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
	}

	/**
	 * Makes a view as Titanium does (creation properties, createView, processProperties) in the
	 * window, and lets the main looper run; the events fired go to the list, with their code if any.
	 */
	public <P extends TiViewProxy> P create(P proxy, List<String> events, Object... properties)
	{
		KrollDict creation = new KrollDict();
		// Names and values alternate. An odd count throws at the last name, and every name must be
		// a String.
		for (int i = 0; i < properties.length; i += 2) {
			creation.put((String) properties[i], properties[i + 1]);
		}
		// The creation properties come before the listeners and the window, in the order Titanium
		// uses.
		proxy.handleCreationDict(creation);
		for (String event : EVENTS) {
			// Any code is appended to the event name directly, and without one the name stands
			// alone.
			proxy.addEventListener(event, data -> events.add(event + ((KrollDict) data).getOrDefault("code", "")));
		}
		window.add(proxy);
		proxy.getOrCreateView();
		// Runs the work posted while the view was made, so events fired on the main thread are in
		// the list.
		shadowOf(Looper.getMainLooper()).idle();
		return proxy;
	}
}
