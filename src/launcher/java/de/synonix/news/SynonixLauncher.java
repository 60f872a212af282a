/*
 * Boots the app under Robolectric, prints its identity and the module ids the runtime registered,
 * then drives three module scenarios in turn and prints what each produced instead of asserting
 * it. The measurement scenario needs no window. The ad scenario gets the ActivityController so it
 * can pause and resume the app. The survey scenario gets the activity, which is where it looks for
 * the invitation dialog. The ad and survey scenarios each start their own local server, point the
 * module at its address before the first request, and stop it at the end.
 */
package de.synonix.news;

import adconfig.AdConfigServer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;

import de.daltalix.lib.IOLSession;
import de.peltezo.lib.R;
import de.peltezo.lib.utils.URLBuilder;

import com.google.android.gms.ads.doubleclick.AdNetwork;

import gs.ads.AdViewHost;
import gs.ads.BannerViewProxy;
import gs.ads.GsAdsModule;
import gs.ads.InterstitialViewProxy;
import gs.ads.PerformanceBannerViewProxy;
import gs.agof.ExampleProxy;
import gs.agof.GsAgofSurveyLibAndroidModule;
import gs.agof.SurveyTest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import surveyserver.SurveyServer;

import ti.ivwtracker.IdgivwModule;

/**
 * Starts the app as Android does (SynonixApplication from the manifest, then the launch activity)
 * and plays the host's part: the calls that the app's JavaScript makes into the modules.
 * Run with: mvn -q test -Dtest=SynonixLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class SynonixLauncher
{
	@Test
	public void start() throws Exception
	{
		// setup() takes the activity through create, start and resume; SynonixApplication is
		// created before the test method runs, so TiApplication.getInstance() below already has
		// its app info.
		ActivityController<SynonixActivity> controller = Robolectric.buildActivity(SynonixActivity.class).setup();
		SynonixActivity activity = controller.get();
		ITiAppInfo info = TiApplication.getInstance().getAppInfo();
		System.out.println("Started " + info.getName() + " " + info.getVersion() + " (" + info.getId() + "), "
			+ activity.getClass().getSimpleName() + " resumed: " + activity.isResumed());

		// The cast assumes the runtime is V8; the key set lists the module ids in the order the
		// runtime keeps them.
		System.out.println("Runtime modules: " + ((V8Runtime) KrollRuntime.getInstance()).getExternalModules().keySet());
		for (KrollModuleInfo module : KrollModule.getCustomModuleInfoList()) {
			System.out.println("  module " + module.getId() + " " + module.getVersion() + " (" + module.getName() + ")");
		}

		// The three scenarios share one app and one activity, so each sees whatever state the
		// earlier ones left.
		measurement();
		ads(controller);
		survey(activity);
	}

	/** ti.ivwtracker: eleven screens tracked, opt-out and opt-in; then gs.agof's example view. */
	private void measurement()
	{
		IdgivwModule ivw = new IdgivwModule();
		System.out.println("ti.ivwtracker: " + ivw.printStatus());
		for (int screen = 1; screen <= 11; screen++) {
			ivw.track("screen" + screen);
		}
		// Printed after the eleventh track call, so it shows what IOLSession reports as sent for
		// screen1 to screen11.
		System.out.println("  tracked 11 screens, sent: " + IOLSession.getSentEvents());
		ivw.optOut();
		// A screen tracked while opted out; the next line prints the counted events, which shows
		// whether this one was counted.
		ivw.track("screen12");
		System.out.println("  opted out: " + ivw.printStatus() + ", counted " + ivw.getCountedEvents());
		ivw.optIn();
		System.out.println("  opted in: " + ivw.printStatus());

		ExampleProxy example = new ExampleProxy();
		KrollDict creation = new KrollDict();
		creation.put("layout", "vertical");
		creation.put("message", "Hello from the launcher");
		// The creation properties are applied before getOrCreateView, so the view is built with
		// the vertical layout and the message already set.
		example.handleCreationDict(creation);
		TiUIView view = example.getOrCreateView();
		// The native view of this proxy is a TiCompositeLayout; the two fill flags come from the
		// view's layout params.
		System.out.println("gs.agof example view: " + ((TiCompositeLayout) view.getNativeView()).getLayoutArrangement()
			+ ", fills its parent: " + view.getLayoutParams().autoFillsWidth + "/" + view.getLayoutParams().autoFillsHeight
			+ ", message: " + example.getMessage());
	}

	/**
	 * gs.ads: the sample config from the config host stand-in, then the three ad views; the banner's
	 * ad is tapped (the user leaves the app and comes back), the interstitial closed.
	 */
	private void ads(ActivityController<SynonixActivity> controller) throws Exception
	{
		AdConfigServer configServer = new AdConfigServer(AdConfigServer.loadSample());
		// start() returns the server's base address, and PATH is appended to it to reach the
		// config.
		String url = configServer.start() + AdConfigServer.PATH;
		GsAdsModule ads = new GsAdsModule();
		System.out.println("gs.ads reloadConfig(" + url + "): " + ads.reloadConfig(url) + ", capping counter "
			+ ads.getCappingCounter() + ", frequency " + ads.getCappingFrequency());
		AdViewHost host = new AdViewHost();
		// Insertion order keeps the printout in the order banner, interstitial, performance
		// banner.
		Map<String, List<String>> events = new LinkedHashMap<>();
		BannerViewProxy banner = ad(host, events, "banner", new BannerViewProxy(), "section", "news");
		// Properties are passed as key, value pairs: here section is splashscreen and instantShow
		// is true.
		InterstitialViewProxy interstitial = ad(host, events, "interstitial", new InterstitialViewProxy(),
			"section", "splashscreen", "instantShow", true);
		PerformanceBannerViewProxy performance = ad(host, events, "performance banner",
			new PerformanceBannerViewProxy(), "section", "sport");

		// Clicking the banner's ad, then pausing and resuming, mimics a user following the ad out
		// of the app and coming back.
		AdViewHost.bannerAd(banner).performClick();
		controller.pause().resume();
		// interstitialClose reads the most recently shown dialog, so it must run while the
		// interstitial's dialog is still the latest one.
		Button close = AdViewHost.interstitialClose();
		System.out.println("  tapped the banner's ad, paused and resumed the app; clicked \"" + close.getText()
			+ "\" on the interstitial");
		close.performClick();
		// Drains the main looper so that events posted by the close click reach the lists before
		// they are printed.
		shadowOf(Looper.getMainLooper()).idle();
		for (Map.Entry<String, List<String>> entry : events.entrySet()) {
			System.out.println("    " + entry.getKey() + " events: " + entry.getValue());
		}
		banner.close();
		interstitial.close();
		performance.close();
		// Counts the window's children once every proxy has been closed.
		System.out.println("  closed, views left in the window: " + host.window.getChildren().size());
		configServer.stop();
	}

	/**
	 * Registers the event list under its name before the view is made, so events fired during
	 * creation are recorded. It then waits, for up to ten seconds, until the view has fired at
	 * least one event, and prints the newest ad request. If no request was recorded, get(size - 1)
	 * throws.
	 */
	private static <P extends TiViewProxy> P ad(AdViewHost host, Map<String, List<String>> events, String name,
		P proxy, Object... properties)
	{
		List<String> fired = new ArrayList<>();
		events.put(name, fired);
		host.create(proxy, fired, properties);
		MainLooper.await(() -> !fired.isEmpty());
		List<String> requests = AdNetwork.getRequests();
		System.out.println("  " + name + " " + proxy.getProperties() + ": " + requests.get(requests.size() - 1));
		return proxy;
	}

	/** gs.agof: an invitation from the survey server stand-in, answered with "participate". */
	private void survey(SynonixActivity activity) throws Exception
	{
		SurveyServer server = new SurveyServer(SurveyServer.loadSamples());
		// The server's address is set as a system property before init and startSession, so the
		// module's requests go to it.
		System.setProperty(URLBuilder.SERVER_SETTING, server.start(0));
		GsAgofSurveyLibAndroidModule agof = new GsAgofSurveyLibAndroidModule();
		agof.init("synonix");
		agof.startSession();
		// Runs the main looper until the invitation dialog exists and is showing.
		MainLooper.await(() -> SurveyTest.invitation(activity) != null && SurveyTest.invitation(activity).isShowing());
		Dialog dialog = SurveyTest.invitation(activity);
		System.out.println("gs.agof invitation: " + SurveyTest.text(dialog, R.id.invitationTitle) + " / " + SurveyTest.text(dialog, R.id.invitationText));
		System.out.println("  buttons: " + SurveyTest.text(dialog, R.id.participateButton) + " | "
			+ SurveyTest.text(dialog, R.id.doNotParticipateButton) + " | " + SurveyTest.text(dialog, R.id.neverParticipateButton));
		dialog.findViewById(R.id.participateButton).performClick();
		// Participating starts an activity; its data string is the address that was opened.
		System.out.println("  clicked participate, opened " + shadowOf(activity).getNextStartedActivity().getDataString());
		// Waits until the server has recorded two measures before listing them.
		MainLooper.await(() -> server.getMeasures().size() == 2);
		for (Map<String, String> measure : server.getMeasures()) {
			System.out.println("  survey server recorded " + measure.get("measureEventType") + " from participant "
				+ measure.get("participantIdentifier") + " (sample " + measure.get("sampleIdentifier") + ")");
		}
		server.stop();
	}
}
