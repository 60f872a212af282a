// Stand-in for Google Play services ads: a full-screen ad that can be shown once it is loaded, as a
// plain full-screen dialog over the activity with a "Close" button; a click on the ad opens its page
// outside the app. As with the network's own ad, the ad unit is set once, and before an ad is loaded.
package com.google.android.gms.ads.doubleclick;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd
{
	private final Context context;
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context)
	{
		this.context = context;
	}

	public void setAdUnitId(String adUnitId)
	{
		if (this.adUnitId != null) throw new IllegalStateException("this interstitial has its ad unit already");
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() { return adUnitId; }
	public void setAdListener(AdListener adListener) { this.adListener = adListener; }

	public boolean isLoaded()
	{
		return loaded;
	}

	public void loadAd(PublisherAdRequest request)
	{
		if (adUnitId == null) throw new IllegalStateException("an interstitial loads only with its ad unit set");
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
		if (!loaded || adListener == null) {
			return;
		}
		final AdListener listener = adListener;
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		View ad = AdNetwork.plainAd(context, adUnitId);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				listener.onAdLeftApplication();
			}
		});
		layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
		layout.addView(close);
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d)
			{
				listener.onAdClosed();
			}
		});
		dialog.show();
		listener.onAdOpened();
	}
}
