/*
 * Tests GsAgofSurveyLibAndroidModule and IRLSession against a local SurveyServer. The invitation
 * dialog shows, each answer is posted as a measure, failed posts are stored as local requests and
 * resent, and the session can be stopped and locked. The library reads the server address from the
 * URLBuilder.SERVER_SETTING system property, which startServer sets and tearDown clears. Because
 * the session and the request database are per process, setUp ends any session and deletes stored
 * requests first. Async work is waited out with await, and the background tasks with drainTasks.
 */
package gs.agof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static de.synonix.news.MainLooper.await;
import static de.synonix.news.MainLooper.drainTasks;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.peltezo.lib.IRLSession;
import de.peltezo.lib.R;
import de.peltezo.lib.model.LocalRequest;
import de.peltezo.lib.model.database.DatabaseHelper;
import de.peltezo.lib.model.database.LocalRequestDaoImpl;
import de.peltezo.lib.utils.DataStorage;
import de.peltezo.lib.utils.URLBuilder;
import de.synonix.news.SynonixActivity;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import surveyserver.SurveyServer;

/** The survey module and its library against the survey server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest
{
	/**
	 * Replaced within a test when a fresh server is needed.
	 */
	private SurveyServer server;
	private SynonixActivity activity;
	/**
	 * Made once per test instance and initialised by each test that needs it.
	 */
	private final GsAgofSurveyLibAndroidModule module = new GsAgofSurveyLibAndroidModule();

	@Before
	public void setUp() throws Exception
	{
		IRLSession.terminateSession(); // the session is per process; an earlier test's may remain
		activity = Robolectric.buildActivity(SynonixActivity.class).setup().get();
		for (LocalRequest request : requests()) { // the database helper is per process too
			new LocalRequestDaoImpl(DatabaseHelper.initHelper(activity)).deleteLocalRequest(request.getId());
		}
		startServer();
	}

	@After
	public void tearDown()
	{
		server.stop();
		// Cleared so that no later test sends to a server that has stopped.
		System.clearProperty(URLBuilder.SERVER_SETTING);
	}

	private void startServer() throws Exception
	{
		server = new SurveyServer(SurveyServer.loadSamples());
		// The address that start returns becomes the library's server setting.
		System.setProperty(URLBuilder.SERVER_SETTING, server.start(0));
	}

	@Test
	public void invitationShowsTheServersTextsAndPostsShow()
	{
		Dialog dialog = invite();
		assertEquals("Your opinion counts", text(dialog, R.id.invitationTitle));
		assertEquals("Help us make SynoNix better: take part in a short survey.", text(dialog, R.id.invitationText));
		assertEquals("Take part", text(dialog, R.id.participateButton));
		assertEquals("Not now", text(dialog, R.id.doNotParticipateButton));
		assertEquals("Never ask me again", text(dialog, R.id.neverParticipateButton));
		// The logo loads in the background, so the test waits until the image is a bitmap.
		await(() -> ((ImageView) dialog.findViewById(R.id.customLogo)).getDrawable() instanceof BitmapDrawable);
		// SHOW carries the app, sample and invitation ids.
		Map<String, String> show = awaitMeasure("SHOW");
		assertEquals("synonix", show.get("appIdentifier"));
		assertEquals("sample-2026-12", show.get("sampleIdentifier"));
		assertEquals("invitation-2026-12-1", show.get("surveyInvitationId"));
	}

	@Test
	public void eachAnswerPostsItsEventWithTheStoredIds() throws Exception
	{
		// Indexed in step with events: each button and the measure type it posts.
		int[] buttons = { R.id.participateButton, R.id.doNotParticipateButton, R.id.neverParticipateButton };
		String[] events = { "PARTICIPATE", "DOES_NOT_PARTICIPATE", "OPT_OUT" };
		for (int i = 0; i < buttons.length; i++) {
			server.stop();
			startServer(); // the server does not invite a participant who answered
			Dialog dialog = invite();
			dialog.findViewById(buttons[i]).performClick();
			// Any answer closes the dialog.
			assertFalse(dialog.isShowing());
			Map<String, String> answer = awaitMeasure(events[i]);
			// Each answer sends the ids that the library stored on the device.
			assertEquals(DataStorage.getStringValue(activity, "participantIdentifier"), answer.get("participantIdentifier"));
			assertEquals(DataStorage.getStringValue(activity, "surveyInvitationId"), answer.get("surveyInvitationId"));
			assertEquals(DataStorage.getStringValue(activity, "sampleIdentifier"), answer.get("sampleIdentifier"));
			Intent opened = shadowOf(activity).getNextStartedActivity();
			// Only taking part opens the survey link in a view intent; the other answers start no
			// activity.
			if (i == 0) {
				assertEquals(Intent.ACTION_VIEW, opened.getAction());
				assertEquals("https://survey.example/start?sample=sample-2026-12", opened.getDataString());
			} else {
				assertNull(opened);
			}
		}
	}

	@Test
	public void aPostThatGetsAServerErrorIsStoredAndSentByTheNextStart() throws Exception
	{
		Dialog dialog = invite();
		awaitMeasure("SHOW");
		String reachable = System.getProperty(URLBuilder.SERVER_SETTING);
		// A server that answers 500 to every request, so the post fails with a server error.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", exchange -> { exchange.sendResponseHeaders(500, -1); exchange.close(); });
		failing.start();
		System.setProperty(URLBuilder.SERVER_SETTING, "http://localhost:" + failing.getAddress().getPort());
		dialog.findViewById(R.id.doNotParticipateButton).performClick();
		// The failed post is stored in the background, so the test waits for one stored request.
		await(() -> requests().size() == 1);
		failing.stop(0);
		assertEquals(LocalRequest.RequestKind.MEASUREPOINT, requests().get(0).getKind());

		System.setProperty(URLBuilder.SERVER_SETTING, reachable);
		// A new session sends the stored measure to the reachable server, and drainTasks lets the
		// delete finish before the check.
		assertTrue(IRLSession.startSession());
		awaitMeasure("DOES_NOT_PARTICIPATE");
		drainTasks();
		assertTrue(requests().isEmpty());
	}

	@Test
	public void anOptOutThatFailsIsStoredAsAnOptOutAndLeftByTheResend()
	{
		Dialog dialog = invite();
		// Nothing listens on port 1, so the post fails.
		System.setProperty(URLBuilder.SERVER_SETTING, "http://127.0.0.1:1");
		dialog.findViewById(R.id.neverParticipateButton).performClick();
		await(() -> requests().size() == 1);
		assertEquals(LocalRequest.RequestKind.OPTOUT, requests().get(0).getKind());

		// The resend leaves an opt-out in place, so one request remains.
		IRLSession.startSession();
		drainTasks();
		assertEquals(1, requests().size());
	}

	@Test
	public void theSessionLetsADestroyedActivityGo()
	{
		ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
		// Only a weak reference stays here, so the activity can be collected once nothing else
		// holds it.
		WeakReference<Activity> destroyed = new WeakReference<>(other.get());
		IRLSession.initIRLSession(other.get(), "synonix");
		other.destroy();
		other = null;
		// Up to 20 collections, stopping as soon as the reference clears.
		for (int i = 0; i < 20 && destroyed.get() != null; i++) {
			System.gc();
		}
		assertNull(destroyed.get());
	}

	@Test
	public void aLockedUserIsNotAsked()
	{
		module.init("synonix");
		// A lock one minute ahead means no session starts, no dialog shows and no measure is sent.
		DataStorage.setValue(activity, "doNotAskUntil", System.currentTimeMillis() + 60_000);
		assertFalse(IRLSession.startSession());
		drainTasks();
		assertNull(invitation(activity));
		assertTrue(server.getMeasures().isEmpty());
	}

	@Test
	public void stopSessionWipesTheDataUntilTheNextInit()
	{
		module.init("synonix");
		// Stopping wipes stored data such as the app id, and a new session refuses to start until
		// init runs again.
		module.stopSession();
		assertNull(DataStorage.getStringValue(activity, "appIdentifier"));
		assertFalse(IRLSession.startSession());
		module.init("synonix");
		assertTrue(IRLSession.startSession());
	}

	private Dialog invite()
	{
		module.init("synonix");
		module.startSession();
		// The dialog appears asynchronously, so the test waits until it exists and is showing.
		await(() -> invitation(activity) != null && invitation(activity).isShowing());
		return invitation(activity);
	}

	/** The invitation dialog that the activity shows, if any; the launcher reads it too. */
	public static Dialog invitation(Activity activity)
	{
		// Null when no fragment under this tag is shown.
		DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("_ir_dialog_");
		return fragment == null ? null : fragment.getDialog();
	}

	public static String text(Dialog dialog, int id)
	{
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private List<LocalRequest> requests()
	{
		// A new DAO on each call reads every stored request afresh.
		return new LocalRequestDaoImpl(DatabaseHelper.initHelper(activity)).getAllLocalRequest();
	}

	private Map<String, String> awaitMeasure(String type)
	{
		// A one-element array lets the lambda hand back its match.
		Map<String, String>[] found = new Map[1];
		await(() -> {
			// The server adds measures from its own threads, so the list is read under its lock.
			// The last measure of the type wins.
			synchronized (server.getMeasures()) {
				for (Map<String, String> measure : server.getMeasures()) {
					if (type.equals(measure.get("measureEventType"))) found[0] = measure;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
