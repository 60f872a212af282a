/*
 * Finds a usable network connection and rates it as fast or slow. getConnection first checks the
 * network-state permission through hasPermission. It then tries Wi-Fi, then mobile, then the
 * active network. Its result can be passed to isConnectionFast, which reads the type without a
 * null check.
 */
package de.peltezo.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkTester {

	public static NetworkInfo getConnection(Context context) {
		// Without the permission, the ConnectivityManager query is skipped and the caller gets
		// null, the same as when there is no connection.
		if (!hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
			return null;
		}
		ConnectivityManager connMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A connection that is still connecting counts here, unlike the active-network fallback
		// below, which needs a connection that is fully up.
		if (info != null && info.isConnectedOrConnecting()) {
			return info;
		}
		info = connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null && info.isConnectedOrConnecting()) {
			return info;
		}
		// fall back to the active network
		info = connMan.getActiveNetworkInfo();
		if (info == null) {
			return null;
		}
		// An active network that is only connecting yields null.
		if (info.isAvailable() && info.isConnected()) {
			return info;
		}
		return null;
	}

	public static boolean isConnectionFast(NetworkInfo info) {

		// Wi-Fi is always rated fast; any type other than Wi-Fi or mobile is rated slow.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

			// Only the CDMA, EDGE and GPRS subtypes count as slow; every other subtype, including
			// unknown and unlisted ones, counts as fast.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return false;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return false;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return true;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return false;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return true;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return true;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return true;
			// Unknown
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return true;
			default:
				return true;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Any exception during the lookup is treated as not granted.
	 */
	public static boolean hasPermission(Context context, String permission) {
		try {
			PackageManager pm = context.getPackageManager();
			// The permission is checked against this app's own package name.
			if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

}
