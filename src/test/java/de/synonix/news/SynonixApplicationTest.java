/*
 * Checks startup as Robolectric runs it. The manifest's application is a SynonixApplication and
 * registered as the Titanium instance with the expected id. The launch activity resumes and
 * becomes the root or current activity. The runtime registers five external modules in a fixed
 * order, the module info list has the same ids in the same order, and the measurement module is
 * enabled with its offer id and a running IOL session, none of which the test starts itself.
 */
package de.synonix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.daltalix.lib.IOLSession;

import gs.ads.GsAdsBootstrap;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ti.ivwtracker.IdgivwModule;

@RunWith(RobolectricTestRunner.class)
public class SynonixApplicationTest
{
	@Test
	public void startsTheAppWithItsModules()
	{
		TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
		assertTrue(app instanceof SynonixApplication);
		assertSame(app, TiApplication.getInstance());
		assertEquals("de.synonix.news", app.getAppInfo().getId());

		ActivityController<SynonixActivity> controller = Robolectric.buildActivity(SynonixActivity.class).setup();
		assertTrue(controller.get().isResumed());
		assertSame(controller.get(), TiApplication.getAppRootOrCurrentActivity());

		V8Runtime runtime = (V8Runtime) KrollRuntime.getInstance();
		// Compares the key set in the order the runtime keeps it, so a change in registration
		// order fails this test.
		assertEquals(List.of("gs.ads", "ti.ivwtracker", "gs.agof", "ti.barcode", "analytics.google"),
			new ArrayList<>(runtime.getExternalModules().keySet()));
		// The gs.ads entry is the bootstrap class itself, not an instance.
		assertSame(GsAdsBootstrap.class, runtime.getExternalModules().get("gs.ads"));
		List<String> infoIds = new ArrayList<>();
		for (KrollModuleInfo info : KrollModule.getCustomModuleInfoList()) {
			infoIds.add(info.getId());
		}
		// The info list must match the external modules id for id and in the same order.
		assertEquals(new ArrayList<>(runtime.getExternalModules().keySet()), infoIds);

		IdgivwModule ivw = new IdgivwModule();
		assertTrue(ivw.getIvwEnabled());
		assertEquals("synonix", ivw.getOfferId());
		// The session is already running, so it was started during app or activity startup.
		assertTrue(IOLSession.isSessionRunning());
	}
}
