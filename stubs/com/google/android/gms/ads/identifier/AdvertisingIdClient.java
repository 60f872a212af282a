// Stand-in for Google Play services: the advertising id, a random id made once and kept on the
// device; refused where the services are missing.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.UUID;

public final class AdvertisingIdClient
{
	public static final class Info
	{
		private final String id;
		private final boolean limitAdTracking;

		public Info(String id, boolean limitAdTracking)
		{
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() { return id; }
		public boolean isLimitAdTrackingEnabled() { return limitAdTracking; }
	}

	public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException
	{
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			throw new IOException("Google Play services not available");
		}
		SharedPreferences store = context.getSharedPreferences("gms_advertising_id", Context.MODE_PRIVATE);
		String id = store.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			store.edit().putString("id", id).commit();
		}
		return new Info(id, store.getBoolean("limitAdTracking", false));
	}
}
