// Stand-in for Google Play services ads: a banner view that loads its ad through the ad network's
// stand-in and shows it. A click on the ad opens it, on a page outside the app; the ad is closed when
// the view is resumed after that. As with the network's own view, the ad unit is set once, and it
// and the sizes are set before an ad is loaded.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout
{
	private String adUnitId;
	private AdSize[] adSizes;
	private AdListener adListener;
	private boolean adOpened;

	public PublisherAdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId)
	{
		if (this.adUnitId != null) throw new IllegalStateException("this ad view has its ad unit already");
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() { return adUnitId; }
	public void setAdSizes(AdSize... adSizes) { this.adSizes = adSizes; }
	public AdSize[] getAdSizes() { return adSizes; }
	public void setAdListener(AdListener adListener) { this.adListener = adListener; }

	public void loadAd(PublisherAdRequest request)
	{
		if (adUnitId == null || adSizes == null) throw new IllegalStateException("an ad view loads only with its ad unit and sizes set");
		AdNetwork.load(adUnitId, adSizes, request, adListener, new Runnable() {
			@Override
			public void run()
			{
				removeAllViews();
				View ad = AdNetwork.plainAd(getContext(), adUnitId);
				ad.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view)
					{
						if (adListener == null) return;
						adOpened = true;
						adListener.onAdOpened();
						adListener.onAdLeftApplication();
					}
				});
				addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		});
	}

	public void pause() {}

	public void resume()
	{
		if (adOpened && adListener != null) {
			adOpened = false;
			adListener.onAdClosed();
		}
	}

	public void destroy()
	{
		adListener = null;
		removeAllViews();
	}
}
