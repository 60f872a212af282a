// Stand-in for the Titanium SDK's app properties: a SharedPreferences store whose defaults are the
// application's meta-data in the manifest.
package org.appcelerator.titanium;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TiProperties
{
	private final SharedPreferences preferences;
	private final Bundle defaults;

	public TiProperties(Context context, String name)
	{
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Bundle metaData = null;
		try {
			metaData = context.getPackageManager()
				.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			android.util.Log.w("TiProperties", "no application info: " + e);
		}
		defaults = metaData != null ? metaData : new Bundle();
	}

	public String getString(String key, String def)
	{
		Object fallback = defaults.get(key);
		return preferences.getString(key, fallback != null ? fallback.toString() : def);
	}

	public boolean getBool(String key, boolean def)
	{
		Object fallback = defaults.get(key);
		return preferences.getBoolean(key, fallback != null ? Boolean.parseBoolean(fallback.toString()) : def);
	}

	public void setBool(String key, boolean value)
	{
		preferences.edit().putBoolean(key, value).apply();
	}
}
