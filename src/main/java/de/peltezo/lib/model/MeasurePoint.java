/*
 * Event record for showing an invitation or for the user's answer to it, bound to a Context for
 * reading and writing stored values. The sample and app identifier setters write only to
 * DataStorage. Their getters read DataStorage once and cache the result, so these values flow
 * through shared storage rather than through the object. The survey invitation id is held in the
 * field, with storage as fallback. createByLocalRequest rebuilds a point from the JSON that
 * LocalRequest.createFromMeasurePoint writes.
 */
package de.peltezo.lib.model;

import android.content.Context;

import de.peltezo.lib.Constants;
import de.peltezo.lib.MeasurePointType;
import de.peltezo.lib.utils.DataStorage;
import de.peltezo.lib.utils.IRLogger;

import org.json.JSONObject;

public final class MeasurePoint {
    private static final String TAG = MeasurePoint.class.getCanonicalName();

    private MeasurePointType _measurePointType;
    private Context _context;

    private String _appIdentifier;
    private String _sampleIdentifier;



    private String _surveyInvitationId;

    /**
     * A value of 0 means unset; getTimestamp replaces it with the current time on first read.
     */
    private long _timestamp;


    private MeasurePoint(MeasurePointType type, Context context) {
        _measurePointType = type;
        _context = context;
    }

    public static MeasurePoint createByType(final MeasurePointType type, final Context context) {
        return new MeasurePoint(type, context);
    }

    /**
     * Returns null when the body is not valid JSON or lacks type, appIdentifier, sampleIdentifier
     * or surveyInvitationId. An unknown type code yields a point whose type is null.
     */
    public static MeasurePoint createByLocalRequest(Context context, LocalRequest localRequest) {
        try {
            JSONObject postParamsJSON = new JSONObject(localRequest.getPostParams());

            int type = postParamsJSON.getInt("type");
            MeasurePointType measurePointType = null;

            switch (type) {
                case 1: measurePointType = MeasurePointType.SHOW; break;
                case 2: measurePointType = MeasurePointType.DOES_NOT_PARTICIPATE; break;
                case 3: measurePointType = MeasurePointType.PARTICIPATE; break;
            }

            MeasurePoint measurePoint = MeasurePoint.createByType(measurePointType, context);
            // These setters overwrite the shared stored identifiers with the saved request's
            // values.
            measurePoint.setAppIdentifier(postParamsJSON.getString("appIdentifier"));
            measurePoint.setSampleIdentifier(postParamsJSON.getString("sampleIdentifier"));
            measurePoint.setSurveyInvitationId(postParamsJSON.getString("surveyInvitationId"));
            measurePoint.setTimestamp(localRequest.getTimestamp());


            return measurePoint;
        } catch (Exception exception) {
            IRLogger.logDebugMessage(TAG, exception.getMessage());
            return null;
        }

    }



    public MeasurePointType getMeasurePointType() {
        return _measurePointType;
    }

    /**
     * Writes only to storage, so a value already cached by getSampleIdentifier is not replaced.
     */
    public void setSampleIdentifier(String sampleIdentifier) {
        DataStorage.setValue(_context, Constants.SAMPLE_IDENTIFIER, sampleIdentifier);
    }

    /**
     * A null from storage is not cached, so the next call reads storage again.
     */
    public String getSampleIdentifier() {
        if (_sampleIdentifier == null) {
            _sampleIdentifier = DataStorage.getStringValue(_context, Constants.SAMPLE_IDENTIFIER);
        }

        return _sampleIdentifier;
    }

    public void setAppIdentifier(String appIdentifier) {
        DataStorage.setValue(_context, Constants.APP_IDENTIFIER, appIdentifier);
    }

    public String getAppIdentifier() {
        if (_appIdentifier == null) {
            _appIdentifier = DataStorage.getStringValue(_context, Constants.APP_IDENTIFIER);
        }

        return _appIdentifier;
    }


    /**
     * Example: a point with no timestamp that is first read 5 s after creation reports that later
     * time, and every later read returns the same value.
     */
    public long getTimestamp() {
        if (_timestamp == 0) {
            _timestamp = System.currentTimeMillis();
        }

        return _timestamp;
    }

    public void setTimestamp(long timestamp) {
        this._timestamp = timestamp;
    }

    public void setSurveyInvitationId(String surveyInvitationId) {
        this._surveyInvitationId = surveyInvitationId;
    }

    public String getSurveyInvitationId() {
        if (_surveyInvitationId == null) {
            _surveyInvitationId = DataStorage.getStringValue(_context, Constants.SURVEY_INVITATION_ID);
        }

        return _surveyInvitationId;
    }
}
