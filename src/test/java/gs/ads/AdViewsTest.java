/*
 * Tests the banner, interstitial and performance banner proxies by making them in an AdViewHost
 * window. Each test then checks the request line that AdNetwork records and the event names the
 * host collects into events. AdNetwork answers on the main looper, so tests idle that looper
 * before they check events that follow a reload, a click or a close. The config, isTablet and IDFA
 * are static and shared by every test in the process, so setUp sets all three again before each
 * test.
 */
package gs.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.doubleclick.AdNetwork;

import de.synonix.news.SynonixActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The banner, interstitial and performance banner views, made as Titanium makes them. */
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest
{
	/**
	 * Ad units for default, news and partner. The partner value has no leading slash, so AdNetwork
	 * fails it as an invalid request. The target lists give one key-value pair per kind, which
	 * appears in a request's targeting, e.g. banner gives {site=s, uuid=0}.
	 */
	private static final String CONFIG = "{\"displayAd\":{\"adUnitId\":{\"default\":\"/1/default\","
		+ "\"news\":\"/1/news\",\"partner\":\"partner-unit\"},\"target\":{\"banner\":[[\"site\",\"s\"]],"
		+ "\"interstitial\":[[\"kind\",\"i\"]],\"prestitial\":[[\"kind\",\"p\"]]}}}";
	/**
	 * Event names in the order the host records them. Assertions compare whole lists, so the order
	 * and any duplicates count.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * Makes each proxy inside its window, whose children tests check after a close.
	 */
	private final AdViewHost host = new AdViewHost();
	/**
	 * Kept so that tests can drive pause, resume, stop and destroy, which is how ads see the
	 * activity's lifecycle.
	 */
	private ActivityController<SynonixActivity> activity;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(SynonixActivity.class).setup();
		new GsAdsModule().reloadConfig(CONFIG);
		// sizeFollowsTheTablet switches this on, so it is reset here for the next test.
		GsAdsModule.isTablet = false;
		GsAdsModule.IDFA = "0"; // no Play services here: the advertising id stays 0
	}

	/**
	 * Properties go as name, value pairs, e.g. "section", "news", "instantShow", true, as in every
	 * call here.
	 */
	private <P extends TiViewProxy> P create(P proxy, Object... properties)
	{
		return host.create(proxy, events, properties);
	}

	/**
	 * The request list is static and grows across tests, so only its last entry belongs to the
	 * call just made. It throws if no request was ever made.
	 */
	private static String lastRequest()
	{
		return AdNetwork.getRequests().get(AdNetwork.getRequests().size() - 1);
	}

	@Test
	public void bannerLoadsItsSectionsAdWithTargetingAndShowsAtOnceAndATapLeavesTheApp()
	{
		BannerViewProxy banner = create(new BannerViewProxy(), "section", "news", "instantShow", true);
		// The news section picks /1/news, the phone banner size is 320x50, and the banner target
		// plus uuid=0 make up the targeting.
		assertEquals("adUnit=/1/news sizes=[320x50] targeting={site=s, uuid=0} testDevices=[]", lastRequest());
		assertEquals(List.of("ad_received"), events);
		View adView = banner.getOrCreateView().getNativeView();
		// Hidden by hand so the check below shows that a reload with instantShow makes the view
		// visible again.
		adView.setVisibility(View.GONE);
		banner.reload();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, adView.getVisibility());

		AdViewHost.bannerAd(banner).performClick();
		// The second ad_received comes from the reload. A tap then reports the ad expanded and the
		// app left.
		assertEquals(List.of("ad_received", "ad_received", "ad_expanded", "ad_left_app"), events);
		// Coming back to the activity after leaving the app is what yields ad_closed as the fifth
		// event.
		activity.pause().resume();
		assertEquals("ad_closed", events.get(4));
		banner.close();
		assertTrue(host.window.getChildren().isEmpty());
	}

	@Test
	public void closedViewsAndProxiesWithoutAViewTakeEveryCallAndOutliveTheActivitysLifecycle()
	{
		InterstitialViewProxy interstitial = create(new InterstitialViewProxy(), "section", "news");
		interstitial.close();
		interstitial.onPause(activity.get());
		interstitial.onResume(activity.get());
		interstitial.onDestroy(activity.get());
		interstitial.reload();
		interstitial.showAd();

		// Never given to the host, so this proxy has no view and only stores what it is set.
		BannerViewProxy banner = new BannerViewProxy();
		KrollDict creation = new KrollDict();
		creation.put("section", "news");
		banner.handleCreationDict(creation);
		banner.reload();
		banner.requestTestAd();
		banner.setInstantShow(true);
		assertEquals("news", banner.getSection());
		assertTrue(banner.getInstantShow());
		new PerformanceBannerViewProxy().reload();
		new InterstitialViewProxy().requestTestAd();
		activity.pause().resume().pause().stop().destroy();
		// The instantShow set before the view existed reaches the BannerView once the host makes
		// one.
		assertTrue(((BannerView) create(banner).getOrCreateView()).prop_instantshow);
	}

	@Test
	public void aSectionSetOnAMadeViewLoadsItsAdUnitInANewAd()
	{
		((BannerView) create(new BannerViewProxy(), "section", "news").getOrCreateView()).setSection("sport");
		assertTrue(lastRequest(), lastRequest().startsWith("adUnit=/1/default sizes=[320x50] "));
		((InterstitialView) create(new InterstitialViewProxy(), "section", "news").getOrCreateView()).setSection("sport");
		assertTrue(lastRequest(), lastRequest().startsWith("adUnit=/1/default targeting="));
		((PerformanceBannerView) create(new PerformanceBannerViewProxy(), "section", "news").getOrCreateView())
			.setSection("sport");
		assertTrue(lastRequest(), lastRequest().startsWith("adUnit=/1/default sizes=[320x60] "));
	}

	@Test
	public void viewsWhoseSetupWasAbortedAbortTheirReloadsToo()
	{
		GsAdsModule.ADCONFIG = null;
		GsAdsModule.ADCONFIGURL = null;
		BannerViewProxy banner = create(new BannerViewProxy(), "section", "news");
		PerformanceBannerViewProxy performance = create(new PerformanceBannerViewProxy(), "section", "news");
		InterstitialViewProxy interstitial = create(new InterstitialViewProxy(), "section", "news");
		banner.reload();
		new GsAdsModule().reloadConfig(CONFIG);
		banner.reload();
		performance.requestTestAd();
		interstitial.reload();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.nCopies(7, "ad_abort"), events);
		// Only a news unit, with no default, so any other section has nothing to load.
		new GsAdsModule().reloadConfig("{\"displayAd\":{\"adUnitId\":{\"news\":\"/1/news\"}}}");
		events.clear();
		BannerViewProxy news = create(new BannerViewProxy(), "section", "news");
		((BannerView) news.getOrCreateView()).setSection("sport"); // no such unit and no default
		news.reload();
		shadowOf(Looper.getMainLooper()).idle();
		// The news banner loads, then setting sport aborts and the reload aborts again.
		assertEquals(List.of("ad_received", "ad_abort", "ad_abort"), events);
	}

	@Test
	public void adUnitIsTheSectionsThenTheDefaultThenTheTestIdForEachView()
	{
		List<Supplier<TiViewProxy>> views = List.of(BannerViewProxy::new, InterstitialViewProxy::new,
			PerformanceBannerViewProxy::new);
		// Indexed in step with views: each view's test unit when no section is given.
		String[] testIds = { "/6499/example/banner", "/6499/example/interstitial", "/6499/example/banner" };
		for (int i = 0; i < testIds.length; i++) {
			create(views.get(i).get(), "section", "news");
			assertTrue(lastRequest(), lastRequest().startsWith("adUnit=/1/news "));
			create(views.get(i).get(), "section", "sport");
			assertTrue(lastRequest(), lastRequest().startsWith("adUnit=/1/default "));
			create(views.get(i).get());
			assertTrue(lastRequest(), lastRequest().startsWith("adUnit=" + testIds[i] + " "));
			events.clear();
			// partner resolves to a unit without a leading slash, so AdNetwork reports an invalid
			// request instead of a load.
			create(views.get(i).get(), "section", "partner"); // not a network path
			assertEquals(List.of("ad_not_receivedERROR_CODE_INVALID_REQUEST"), events);
		}
		// An empty unit map gives sport neither its own unit nor a default.
		new GsAdsModule().reloadConfig("{\"displayAd\":{\"adUnitId\":{}}}");
		events.clear();
		int requests = AdNetwork.getRequests().size();
		for (Supplier<TiViewProxy> view : views) {
			create(view.get(), "section", "sport");
		}
		assertEquals(List.of("ad_abort", "ad_abort", "ad_abort"), events);
		// An abort sends no request at all, so the request count stays the same.
		assertEquals(requests, AdNetwork.getRequests().size());
	}

	@Test
	public void sizeFollowsTheTablet()
	{
		// On a phone the performance banner is 320x60. Once tablet is set, it becomes 728x100 and
		// a plain banner becomes 728x90.
		create(new PerformanceBannerViewProxy(), "section", "news");
		assertTrue(lastRequest().contains(" sizes=[320x60] "));
		new GsAdsModule().setTablet(true);
		create(new PerformanceBannerViewProxy(), "section", "news");
		assertTrue(lastRequest().contains(" sizes=[728x100] "));
		create(new BannerViewProxy(), "section", "news");
		assertTrue(lastRequest().contains(" sizes=[728x90] "));
	}

	@Test
	public void interstitialShowsAtOnceAndTheSplashscreenTakesThePrestitialTargeting()
	{
		InterstitialViewProxy interstitial = create(new InterstitialViewProxy(), "section", "news", "instantShow", true);
		// An interstitial sends no sizes, and it takes the interstitial target kind=i.
		assertEquals("adUnit=/1/news targeting={kind=i, uuid=0} testDevices=[]", lastRequest());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("ad_received", "ad_expanded"), events);
		// The interstitial's close button ends the shown ad with ad_closed.
		AdViewHost.interstitialClose().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("ad_received", "ad_expanded", "ad_closed"), events);
		interstitial.close();
		assertTrue(host.window.getChildren().isEmpty());

		// The splashscreen section takes the prestitial target kind=p, not the interstitial one.
		create(new InterstitialViewProxy(), "section", "splashscreen");
		assertTrue(lastRequest(), lastRequest().contains("targeting={kind=p, uuid=0}"));
	}

	@Test
	public void testingSendsTestDevicesAndNoTargeting()
	{
		// With testing on, the request carries an empty targeting map and a fixed list of two test
		// devices.
		create(new BannerViewProxy(), "section", "news", "testing", true);
		assertTrue(lastRequest(), lastRequest().endsWith(
			"targeting={} testDevices=[B3EEABB8EE11C2BE770B684D95219ECB, 0BA73E32A8CA33D00124F24BAE61AD7F]"));
	}
}
