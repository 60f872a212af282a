/*
 * Tests NetworkTester against Robolectric's shadow connectivity manager. It covers which network
 * getConnection picks, that the missing permission yields no connection, and which types
 * isConnectionFast accepts. setUp clears the wifi, mobile and active entries before each test, so
 * each test sets only the networks it needs.
 */
package de.peltezo.lib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTesterTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private ConnectivityManager connectivity;

	@Before
	public void setUp()
	{
		connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null entries mean no wifi, no mobile and no active network until a test sets one.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	/**
	 * Builds an available network and maps its detailed state to a coarse one: CONNECTED and
	 * CONNECTING keep their names, and every other state becomes DISCONNECTED.
	 */
	private static NetworkInfo network(int type, int subtype, DetailedState state)
	{
		NetworkInfo.State coarse = state == DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED
			: state == DetailedState.CONNECTING ? NetworkInfo.State.CONNECTING : NetworkInfo.State.DISCONNECTED;
		return ShadowNetworkInfo.newInstance(state, type, subtype, true, coarse);
	}

	@Test
	public void wifiIsPreferredThenAConnectingMobileNetworkThenTheActiveOne()
	{
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, 0, DetailedState.CONNECTED);
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, DetailedState.CONNECTING);
		NetworkInfo ethernet = network(ConnectivityManager.TYPE_ETHERNET, 0, DetailedState.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(connectivity).setActiveNetworkInfo(ethernet);
		// With a connected wifi, a connecting mobile network and an active ethernet, the wifi
		// wins.
		assertSame(wifi, NetworkTester.getConnection(context));

		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
			network(ConnectivityManager.TYPE_WIFI, 0, DetailedState.DISCONNECTED));
		// With wifi disconnected, the mobile network is chosen even though it is only connecting.
		assertSame(mobile, NetworkTester.getConnection(context));

		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Without wifi or mobile, the active connected ethernet is used.
		assertSame(ethernet, NetworkTester.getConnection(context));

		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET, 0, DetailedState.CONNECTING));
		// An active ethernet that is only connecting is rejected, so a connecting state is
		// accepted only for mobile.
		assertNull(NetworkTester.getConnection(context));
	}

	@Test
	public void withoutThePermissionThereIsNoConnection() throws Exception
	{
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0, DetailedState.CONNECTED));
		PackageInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		// Reinstalling the app's package with no requested permissions makes ACCESS_NETWORK_STATE
		// count as not granted.
		app.requestedPermissions = new String[0];
		shadowOf(context.getPackageManager()).installPackage(app);
		assertFalse(NetworkTester.hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE));
		// Even with a connected active wifi, getConnection returns null without the permission.
		assertNull(NetworkTester.getConnection(context));
	}

	@Test
	public void wifiAndFastMobileTypesAreFastTheRestSlow()
	{
		// Wifi counts as fast whatever its subtype; here the subtype is 0.
		assertTrue(NetworkTester.isConnectionFast(network(ConnectivityManager.TYPE_WIFI, 0, DetailedState.CONNECTED)));
		assertTrue(NetworkTester.isConnectionFast(network(ConnectivityManager.TYPE_MOBILE,
			TelephonyManager.NETWORK_TYPE_HSPA, DetailedState.CONNECTED)));
		// An unknown mobile subtype counts as fast, like HSPA.
		assertTrue(NetworkTester.isConnectionFast(network(ConnectivityManager.TYPE_MOBILE,
			TelephonyManager.NETWORK_TYPE_UNKNOWN, DetailedState.CONNECTED)));
		// EDGE is a slow mobile type.
		assertFalse(NetworkTester.isConnectionFast(network(ConnectivityManager.TYPE_MOBILE,
			TelephonyManager.NETWORK_TYPE_EDGE, DetailedState.CONNECTED)));
		// Ethernet is neither wifi nor mobile and counts as slow.
		assertFalse(NetworkTester.isConnectionFast(network(ConnectivityManager.TYPE_ETHERNET, 0, DetailedState.CONNECTED)));
	}
}
