// Stand-in for Google Play services ads, the ad network's part: answers a request on the UI thread,
// loaded when its ad unit is a network path (/<network code>/<name>), else failed as an invalid
// request. A loaded ad is a plain one: the word "Ad" and its ad unit on one solid shape. Each request
// is logged and kept, so the app's host can see what the app sent.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdNetwork
{
	private static final String TAG = "AdNetwork";
	private static final List<String> requests = new ArrayList<>();

	public static List<String> getRequests()
	{
		return requests;
	}

	static void load(final String adUnitId, AdSize[] sizes, PublisherAdRequest request, final AdListener listener,
		final Runnable onLoaded)
	{
		String line = "adUnit=" + adUnitId + (sizes != null ? " sizes=" + Arrays.toString(sizes) : "") + " " + request;
		requests.add(line);
		android.util.Log.i(TAG, "load " + line);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				if (!adUnitId.startsWith("/")) {
					if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				if (onLoaded != null) onLoaded.run();
				if (listener != null) listener.onAdLoaded();
			}
		});
	}

	/** The plain ad of an ad unit, dark text on a light solid shape. */
	static TextView plainAd(Context context, String adUnitId)
	{
		TextView ad = new TextView(context);
		ad.setText("Ad\n" + adUnitId);
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(Color.rgb(255, 213, 79));
		ad.setTextColor(Color.rgb(33, 33, 33));
		return ad;
	}
}
