/*
 * Checks which MD5-hashed ids RequestData puts into clientUUIDs. An installation id is always
 * present. When a package named as Google Play services is installed, the advertising id is added;
 * without it, the Android id is added instead.
 */
package de.peltezo.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestDataTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void withPlayServicesTheAdvertisingIdIsSentHashed() throws Exception
	{
		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		// Installing a bare package under that name makes Play services look present to the
		// package manager.
		shadowOf(context.getPackageManager()).installPackage(services);

		RequestData data = new RequestData(context);
		assertEquals(MD5Hash.md5Hash(InstallationId.getInstallationId(context)), data.clientUUIDs.get("installationId"));
		// The expected value hashes the id that AdvertisingIdClient itself returns under the test
		// runtime.
		assertEquals(MD5Hash.md5Hash(AdvertisingIdClient.getAdvertisingIdInfo(context).getId()),
			data.clientUUIDs.get("advertisingIdentifier"));
		assertFalse(data.clientUUIDs.containsKey("androidId"));
		// A second RequestData yields the same installation id, because the id is kept in a file
		// made on first use.
		assertEquals(data.clientUUIDs.get("installationId"), new RequestData(context).clientUUIDs.get("installationId"));
	}

	@Test
	public void withoutPlayServicesTheDeviceIdsAreSentHashed()
	{
		// Sets a known ANDROID_ID so the expected hash can be computed: the MD5 of "android-1".
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
		RequestData data = new RequestData(context);
		assertTrue(data.clientUUIDs.containsKey("installationId"));
		assertFalse(data.clientUUIDs.containsKey("advertisingIdentifier"));
		assertEquals(MD5Hash.md5Hash("android-1"), data.clientUUIDs.get("androidId"));
	}
}
