/*
 * Checks that JSONParser.memberInvitationParser fails on incomplete answers with exact messages,
 * and what it has already written to DataStorage by the time it fails. Each answer is parsed with
 * the application context, so the stored values can be read back through DataStorage.
 */
package de.peltezo.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest
{
	/**
	 * A sample configuration with all eight keys; one test removes blockingTime from it.
	 */
	private static final String CONFIG = "{\"surveyURL\":\"https://s.example\",\"invitationText\":\"t\","
		+ "\"invitationTitle\":\"T\",\"participateButtonText\":\"p\",\"doNotParticipateButtonText\":\"n\","
		+ "\"blockingTime\":1,\"optOutButtonText\":\"o\",\"optOutBlockingTime\":2}";
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void answerWithoutDoNotAskUntilFailsAndBlocksAnUnknownUser()
	{
		assertFails("{}", "Missing DO NOT ASK UNTIL Field");
		// An empty answer still marks the user as blocked before failing.
		assertTrue(DataStorage.getBooleanValue(context, "is_blocked"));
	}

	@Test
	public void sampleWithoutConfigurationFailsBeforeItsIdIsStored()
	{
		assertFails("{\"participant\":{\"participantIdentifier\":\"p1\"},\"sample\":{\"sampleIdentifier\":\"s1\","
			+ "\"isActive\":true},\"doNotAskUntil\":0}", "No sample configuration found in the sample");
		// The participant id is stored but the sample id is not, so the parser checks for the
		// sample configuration before storing the sample id.
		assertEquals("p1", DataStorage.getStringValue(context, "participantIdentifier"));
		assertNull(DataStorage.getStringValue(context, "sampleIdentifier"));
	}

	@Test
	public void configurationWithAKeyMissingFails()
	{
		assertFails("{\"participant\":{\"participantIdentifier\":\"p1\"},\"sample\":{\"sampleIdentifier\":\"s1\","
			+ "\"isActive\":true,\"sampleConfiguration\":" + CONFIG.replace("\"blockingTime\":1,", "")
			+ "},\"doNotAskUntil\":0}", "Missing Sample Configuration Data.");
		// optOutBlockingTime still reads as the absent default 0, so nothing from the incomplete
		// configuration was stored.
		assertEquals(0, DataStorage.getLongValue(context, "optOutBlockingTime"));
	}

	private void assertFails(String answer, String message)
	{
		try {
			JSONParser.memberInvitationParser(context, answer);
			// fail throws an AssertionError, which is not an Exception, so the catch below does
			// not swallow it.
			fail("parsed: " + answer);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}
}
