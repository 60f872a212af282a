// Stand-in for Google Play services ads, the ad network's part: answers a request on the UI thread,
// loaded when it names an ad unit, else failed as an invalid request. Each request is logged and
// kept, so the app's host can see what the app sent.
package com.google.android.gms.ads.doubleclick;

import android.os.Handler;
import android.os.Looper;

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
				if (adUnitId == null || adUnitId.isEmpty()) {
					if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				if (onLoaded != null) onLoaded.run();
				if (listener != null) listener.onAdLoaded();
			}
		});
	}
}
