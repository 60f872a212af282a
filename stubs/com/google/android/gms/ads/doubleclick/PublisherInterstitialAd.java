// Stand-in for Google Play services ads: a full-screen ad that can be shown once it is loaded.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd
{
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
	public String getAdUnitId() { return adUnitId; }
	public void setAdListener(AdListener adListener) { this.adListener = adListener; }

	public boolean isLoaded()
	{
		return loaded;
	}

	public void loadAd(PublisherAdRequest request)
	{
		loaded = false;
		AdNetwork.load(adUnitId, null, request, adListener, new Runnable() {
			@Override
			public void run()
			{
				loaded = true;
			}
		});
	}

	public void show()
	{
		if (loaded && adListener != null) {
			adListener.onAdOpened();
		}
	}
}
