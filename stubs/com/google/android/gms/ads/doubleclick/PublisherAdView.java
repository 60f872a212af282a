// Stand-in for Google Play services ads: a banner view that loads its ad through the ad network's
// stand-in.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout
{
	private String adUnitId;
	private AdSize[] adSizes;
	private AdListener adListener;

	public PublisherAdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
	public String getAdUnitId() { return adUnitId; }
	public void setAdSizes(AdSize... adSizes) { this.adSizes = adSizes; }
	public AdSize[] getAdSizes() { return adSizes; }
	public void setAdListener(AdListener adListener) { this.adListener = adListener; }

	public void loadAd(PublisherAdRequest request)
	{
		AdNetwork.load(adUnitId, adSizes, request, adListener, null);
	}

	public void pause() {}
	public void resume() {}

	public void destroy()
	{
		adListener = null;
		removeAllViews();
	}
}
