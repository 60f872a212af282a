/*
 * Tests GsAdsModule's config loading, from a JSON string or a URL, along with its capping counter,
 * its config overwrites and its helpers. ADCONFIG and ADCONFIGURL are static, so setUp clears them
 * before each test and makes a new module. An AdConfigServer on a loopback port serves CONFIG at
 * its PATH and answers 404 elsewhere; it starts in setUp and stops in tearDown.
 */
package gs.ads;

import static de.synonix.news.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adconfig.AdConfigServer;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import de.synonix.news.SynonixActivity;

import org.appcelerator.titanium.TiApplication;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad module's config, capping and helpers. */
@RunWith(RobolectricTestRunner.class)
public class GsAdsModuleTest
{
	/**
	 * The frequency block gives the capping counter its number, 2, and the capping frequency its
	 * interval, 4.
	 */
	private static final String CONFIG = "{\"displayAd\":{\"adUnitId\":{\"news\":\"news-unit\"},"
		+ "\"frequency\":{\"preAndInterstitial\":{\"number\":2,\"interval\":4}}}}";
	private final AdConfigServer server = new AdConfigServer(CONFIG);
	private String address;
	private GsAdsModule module;

	@Before
	public void setUp() throws Exception
	{
		GsAdsModule.ADCONFIG = null; // the module's config is per process
		GsAdsModule.ADCONFIGURL = null;
		Robolectric.buildActivity(SynonixActivity.class).setup();
		module = new GsAdsModule();
		address = server.start();
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	@Test
	public void configLoadsFromAUrlAndCappingFollowsIt()
	{
		// A URL is fetched and loaded, and the method returns true.
		assertTrue(module.reloadConfig(address + AdConfigServer.PATH));
		assertEquals(CONFIG, module.getConfig());
		assertEquals(2, module.getCappingCounter());
		assertEquals(4, module.getCappingFrequency());
	}

	@Test
	public void reloadConfigBranches() throws Exception
	{
		assertFalse(module.reloadConfig(null)); // nothing to reload yet
		// A leading space makes the string neither accepted config nor a fetchable address, so it
		// is refused.
		assertFalse(module.reloadConfig(" " + CONFIG));
		assertTrue(module.reloadConfig("{\"displayAd\":{}}"));
		assertEquals("{\"displayAd\":{}}", module.getConfig());

		// A 404 returns false and keeps the config loaded before.
		assertFalse(module.reloadConfig(address + "/missing.json"));
		assertEquals("{\"displayAd\":{}}", module.getConfig());

		GsAdsModule.ADCONFIGURL = address + AdConfigServer.PATH;
		// With a stored config URL, null fetches from it. The call returns true at once and the
		// config arrives later, so await polls for it.
		assertTrue(module.reloadConfig(null)); // in the background
		await(() -> CONFIG.equals(module.getConfig()) && module.getCappingCounter() == 2);
	}

	@Test
	public void cappingCounterCountsDownToZeroAndOverwritesSwitchItOff()
	{
		module.reloadConfig(CONFIG);
		// From 2 the counter goes 1, then 0, and stays at 0. A reset sets it back to the
		// configured number.
		assertEquals(1, GsAdsModule.reduceCappingCounter());
		assertEquals(0, GsAdsModule.reduceCappingCounter());
		assertEquals(0, GsAdsModule.reduceCappingCounter());
		assertEquals(2, module.resetCappingCounter());

		// Any overwrite turns capping off as -1, which reduce leaves at -1. A reset does not turn
		// it back on.
		module.overwriteConfigValue("displayAd.target.banner", "[[\"k\",\"v\"]]");
		assertEquals(-1, module.getCappingCounter());
		assertEquals(-1, GsAdsModule.reduceCappingCounter());
		module.resetCappingCounter();
		module.overwriteAdUnitIds("all-unit");
		assertEquals(-1, module.getCappingCounter());
	}

	@Test
	public void overwritesChangeTheConfig() throws Exception
	{
		module.reloadConfig(CONFIG);
		// The middle key is missing, so this overwrite changes nothing.
		module.overwriteConfigValue("displayAd.missing.banner", "[[\"k\",\"v\"]]");
		assertEquals(CONFIG, module.getConfig());
		// The value is parsed as JSON and replaces the target object with an array.
		module.overwriteConfigValue("displayAd.target", "[[\"k\",\"v\"]]");
		assertEquals("k", GsAdsModule.ADCONFIG.getJSONObject("displayAd").getJSONArray("target").getJSONArray(0).get(0));

		module.overwriteAdUnitIds("all-unit");
		JSONObject ids = GsAdsModule.ADCONFIG.getJSONObject("displayAd").getJSONObject("adUnitId");
		// Every existing unit takes the new id, and a default is added beside them.
		assertEquals("{\"news\":\"all-unit\",\"default\":\"all-unit\"}", ids.toString());

		// Without an adUnitId object, overwriting still creates one with a default.
		module.reloadConfig("{\"displayAd\":{}}");
		module.overwriteAdUnitIds("all-unit");
		assertEquals("all-unit", GsAdsModule.ADCONFIG.getJSONObject("displayAd").getJSONObject("adUnitId").get("default"));
	}

	@Test
	public void playServicesStatusAdvertisingIdAndErrorNames() throws Exception
	{
		// Returns 2 without the package, 1 once it is installed and 5 while it is disabled.
		assertEquals(2, module.isGooglePlayServicesAvailable());
		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		shadowOf(module.getActivity().getPackageManager()).installPackage(services);
		assertEquals(1, module.isGooglePlayServicesAvailable());
		module.getActivity().getPackageManager().setApplicationEnabledSetting(services.packageName,
			PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		assertEquals(5, module.isGooglePlayServicesAvailable());
		module.getActivity().getPackageManager().setApplicationEnabledSetting(services.packageName,
			PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
		// The advertising id is fetched in the background and stored without dashes. IDFA is then
		// reset, since it is static.
		GsAdsModule.onAppCreate(TiApplication.getInstance());
		String id = AdvertisingIdClient.getAdvertisingIdInfo(module.getActivity()).getId().replace("-", "");
		await(() -> id.equals(GsAdsModule.IDFA));
		GsAdsModule.IDFA = "0";

		assertEquals("ERROR_CODE_INVALID_REQUEST", GsAdsModule.getAdErrorCode(AdRequest.ERROR_CODE_INVALID_REQUEST));
		assertEquals("ERROR_CODE_NO_FILL", GsAdsModule.getAdErrorCode(AdRequest.ERROR_CODE_NO_FILL));
		// A code that the method does not name, such as 42, gives UNKNOWN.
		assertEquals("UNKNOWN", GsAdsModule.getAdErrorCode(42));
	}
}
