/*
 * Turns a JSON invitation response into a Participant with its Sample and SampleConfiguration, and
 * saves selected fields through DataStorage along the way. When a participant entry exists, a
 * sample with a sample configuration is also required, and the configuration fields are read by
 * parseSampleConfiguration. Without a participant entry, the user is stored as blocked. In both
 * cases doNotAskUntil must be present, and it is stored under the key that DataValidator reads.
 */
package de.peltezo.lib.utils;

import android.content.Context;

import de.peltezo.lib.model.Participant;
import de.peltezo.lib.model.Sample;
import de.peltezo.lib.model.SampleConfiguration;

import org.json.JSONObject;

public class JSONParser {

	private static final String	SAMPLE_TAG	= "sample";
	private static final String	SAMPLE_CONFIGURATION	= "sampleConfiguration";
	private static final String	PARTICIPANT_TAG		= "participant";
	private static final String LOGO_TAG = "appLogo";

	JSONParser() {
	}

	/**
	 * Throws on malformed JSON or when the sample, the sample configuration or doNotAskUntil is
	 * missing; values stored before the throw stay stored.
	 */
	public static Participant memberInvitationParser(Context context, String member) throws Exception {

		JSONObject data = new JSONObject(member);

		Participant participant = Participant.create();

		if (data.has(PARTICIPANT_TAG)) {

			IRLogger.logDebugMessage("IRLSession", "User found in the sample.");

			JSONObject temp = data.getJSONObject(PARTICIPANT_TAG);

			DataStorage.setValue(context, "is_blocked", false);

			participant.setParticipantIdentifier(temp.getString("participantIdentifier"));

			DataStorage.setValue(context, "participantIdentifier", temp.getString("participantIdentifier"));

			// Zero means no tester expiry and the tester flag defaults to false, so both keys are
			// overwritten on every participant response.
			long expDate = 0;

			if (temp.has("testerUntil")) {
				participant.setTesterUntil(temp.getLong("testerUntil"));
				expDate = temp.getLong("testerUntil");
			}

			boolean isTester = false;

			if (temp.has("tester")) {
				isTester = temp.getBoolean("tester");
			}

			DataStorage.setValue(context, "tester", isTester);
			DataStorage.setValue(context, "testerUntil", expDate);

			if (data.has(SAMPLE_TAG)) {
				temp = data.getJSONObject(SAMPLE_TAG);

			}
			else {
				throw new Exception("sample not found in response");
			}

			if (!temp.has(SAMPLE_CONFIGURATION)) {
				throw new Exception("No sample configuration found in the sample");
			}

			Sample sample = Sample.create();

			String sample_id = temp.getString("sampleIdentifier");
			sample.setSampleIdentifier(sample_id);

			DataStorage.setValue(context, "sampleIdentifier", sample.getSampleIdentifier());

			boolean isActive = temp.getBoolean("isActive");

			sample.setIsActive(isActive);

			temp = temp.getJSONObject(SAMPLE_CONFIGURATION);

			// A null result means a configuration field was missing or had the wrong type; the
			// parser only logs that, so it becomes an exception here.
			SampleConfiguration config = parseSampleConfiguration(context, temp);

			if (config == null) {
				throw new Exception("Missing Sample Configuration Data.");
			}

			// The logo is read from the top level rather than from the sample, and it is optional.
			if (data.has(LOGO_TAG)) {

				temp = data.getJSONObject(LOGO_TAG);

				String logoUrl = temp.getString("logoUrl");

				config.setLogoURL(logoUrl);

			}

			sample.setSampleConfiguration(config);

			participant.setSample(sample);

		}
		else {
			// In this branch the returned participant has no identifier or sample set by this
			// method.
			DataStorage.setValue(context, "is_blocked", true);
		}

		// This check runs after the participant branch, so identifier and sample values may
		// already be stored when it throws.
		if (!data.has("doNotAskUntil")) {
			throw new Exception("Missing DO NOT ASK UNTIL Field");
		}

		long doNotAsk = data.getLong("doNotAskUntil");

		if (data.has("surveyInvitationId")) {

			String surveyInvitationId = data.getString("surveyInvitationId");

			DataStorage.setValue(context, "surveyInvitationId", surveyInvitationId);
		}

		DataStorage.setValue(context, "doNotAskUntil", doNotAsk);

		return participant;
	}

	private static SampleConfiguration parseSampleConfiguration(Context context, JSONObject temp) {
		try {

			SampleConfiguration config = SampleConfiguration.create();

			String surveyUrl = temp.getString("surveyURL");
			config.setSurveyUrl(surveyUrl);

			String invitationText = temp.getString("invitationText");
			config.setInvitationText(invitationText);

			String invitationTitle = temp.getString("invitationTitle");
			config.setInvitationTitle(invitationTitle);

			String participateButtonText = temp.getString("participateButtonText");
			config.setParticipateButtonText(participateButtonText);

			String doNotParticipateButtonText = temp.getString("doNotParticipateButtonText");
			config.setDoNotParticipateButtonText(doNotParticipateButtonText);

			long blockingTime = temp.getLong("blockingTime");
			config.setBlockingTime(blockingTime);

			String optOutButton = temp.getString("optOutButtonText");
			config.setOptOutButtonText(optOutButton);

			long optOutBlockingTime = temp.getLong("optOutBlockingTime");
			// This value is stored rather than set on the config; DataValidator reads it from
			// storage to extend doNotAskUntil.
			DataStorage.setValue(context, "optOutBlockingTime", optOutBlockingTime);

			return config;

		}
		catch (Exception e) {

			// Any missing or mistyped key ends here, and the caller sees only null.
			IRLogger.logErrorMessage("JSON Parser Error", e.getMessage());

			return null;
		}

	}
}
