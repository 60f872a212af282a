/*
 * Tests that IdgivwModule counts each tracked screen and sends the pending events through
 * IOLSession only once the count passes its threshold, and resets it then. Activity pause, stop
 * and destroy also submit, but only past the threshold. An empty offer id disables tracking, and
 * an opt-out holds across onAppCreate until optIn. setUp resets the count, which is shared per
 * process.
 */
package ti.ivwtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.daltalix.lib.IOLSession;
import de.synonix.news.SynonixActivity;

import org.appcelerator.titanium.TiApplication;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IdgivwModuleTest
{
	private ActivityController<SynonixActivity> activity;
	private IdgivwModule module;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(SynonixActivity.class).setup();
		module = new IdgivwModule();
		module.setCountedEvents(0); // the count is per process
	}

	/**
	 * Tracks screen1 through screenN, one call each.
	 */
	private void track(int screens)
	{
		for (int i = 1; i <= screens; i++) {
			module.track("screen" + i);
		}
	}

	@Test
	public void elevenTracksSendOnceAndResetTheCount()
	{
		// Ten tracks send nothing, but the eleventh sends all 11, oldest first, and resets the
		// count to 0.
		track(10);
		assertTrue(IOLSession.getSentEvents().isEmpty());
		track(1);
		assertEquals(11, IOLSession.getSentEvents().size());
		assertEquals("synonix: ViewAppeared screen1", IOLSession.getSentEvents().get(0));
		assertEquals(0, (int) module.getCountedEvents());
	}

	@Test
	public void withoutAnOfferIdEveryCallIsSkipped()
	{
		TiApplication app = TiApplication.getInstance();
		// An empty offer id makes onAppCreate disable tracking, so the preset count of 11 neither
		// grows nor triggers a send.
		app.getSharedPreferences("titanium", Context.MODE_PRIVATE).edit().putString("ivwAngebotAndroid", "").commit();
		IdgivwModule.onAppCreate(app);
		assertFalse(module.getIvwEnabled());
		module.setCountedEvents(11);
		module.track("screen");
		activity.pause().stop();
		assertEquals(11, (int) module.getCountedEvents());
		assertTrue(IOLSession.getSentEvents().isEmpty());
	}

	@Test
	public void optOutIsKeptAcrossAStartAndOptInTracksAgain()
	{
		// The opt-out survives onAppCreate. Tracks are not counted while it holds, so 11 tracks
		// leave the count at 0.
		module.optOut();
		assertFalse(IOLSession.isSessionRunning());
		IdgivwModule.onAppCreate(TiApplication.getInstance());
		assertFalse(module.getIvwUsed());
		assertFalse(IOLSession.isSessionRunning());
		track(11);
		assertEquals(0, (int) module.getCountedEvents());

		module.optIn();
		IdgivwModule.onAppCreate(TiApplication.getInstance());
		assertTrue(module.getIvwUsed());
		track(11);
		assertEquals(11, IOLSession.getSentEvents().size());
	}

	@Test
	public void anActivityStartLeavesTheLibrarysDebugModeAsIvwDebugSays()
	{
		ShadowLog.clear();
		// A stop and restart log nothing under the library's tag.
		activity.pause().stop().restart();
		assertTrue(ShadowLog.getLogsForTag("IOLSession").isEmpty());
	}

	@Test
	public void pauseStopAndDestroySubmitOnlyPastTheThreshold()
	{
		// Ten pending tracks stay unsent on pause and stop. Only after the count is raised to 11
		// does destroy send those 10.
		track(10);
		activity.pause().stop();
		assertTrue(IOLSession.getSentEvents().isEmpty());
		module.setCountedEvents(11);
		activity.destroy();
		assertEquals(10, IOLSession.getSentEvents().size());

		activity = Robolectric.buildActivity(SynonixActivity.class).setup();
		module = new IdgivwModule();
		track(10);
		module.setCountedEvents(11);
		activity.pause();
		// Pause sends the next 10 once the count is past the threshold, making 20. Stop does the
		// same, making 30.
		assertEquals(20, IOLSession.getSentEvents().size());
		track(10);
		module.setCountedEvents(11);
		activity.stop();
		assertEquals(30, IOLSession.getSentEvents().size());
	}
}
