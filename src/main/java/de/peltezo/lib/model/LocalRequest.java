/*
 * Record of a request kept locally for later sending: its kind, an id, a creation time in
 * milliseconds and a JSON body held as a string. Opt-in and opt-out requests carry only kind and
 * time. A measure point request encodes the event as JSON that MeasurePoint.createByLocalRequest
 * can turn back into a MeasurePoint.
 */
package de.peltezo.lib.model;

import de.peltezo.lib.utils.IRLogger;

import org.json.JSONObject;

public class LocalRequest {
    public enum RequestKind {MEASUREPOINT, OPTOUT, OPTIN};

    /**
     * Every factory leaves this at 0; only setId assigns it.
     */
    private long id;

    private RequestKind kind;

    /**
     * Defaults to an empty string, which opt-in and opt-out requests keep.
     */
    private String postParams = "";

    private long timestamp;

    public LocalRequest() {

    }

    public static LocalRequest createByOptIn() {
        LocalRequest request = new LocalRequest();
        request.setKind(RequestKind.OPTIN);
        request.setTimestamp(System.currentTimeMillis());

        return request;
    }

    public static LocalRequest createByOptOut() {
        LocalRequest request = new LocalRequest();
        request.setKind(RequestKind.OPTOUT);
        request.setTimestamp(System.currentTimeMillis());
        return request;
    }

    public static LocalRequest createFromMeasurePoint(MeasurePoint measurePoint) {
        LocalRequest request = new LocalRequest();
        request.setKind(RequestKind.MEASUREPOINT);

        JSONObject deferredRequest = new JSONObject();
        // Numeric codes are SHOW 1, DOES_NOT_PARTICIPATE 2 and PARTICIPATE 3, the same mapping
        // MeasurePoint decodes; any other type leaves 0.
        int measurePointType = 0;
        switch (measurePoint.getMeasurePointType()) {
            case SHOW: measurePointType = 1; break;
            case PARTICIPATE: measurePointType = 3; break;
            case DOES_NOT_PARTICIPATE: measurePointType = 2; break;
        }

        try {
            // For PARTICIPATE this gives a body such as {"type":3,...}. org.json drops a key whose
            // value is null, so a missing identifier is absent from the body and later makes
            // createByLocalRequest return null.
            deferredRequest.put("type", measurePointType);
            deferredRequest.put("sampleIdentifier", measurePoint.getSampleIdentifier());
            deferredRequest.put("appIdentifier", measurePoint.getAppIdentifier());
            deferredRequest.put("surveyInvitationId", measurePoint.getSurveyInvitationId());


            // getTimestamp sets a time on the measure point when it has none, so the stored time
            // matches the event.
            request.setTimestamp(measurePoint.getTimestamp());
            request.setPostParams(deferredRequest.toString());
        } catch (Exception exception) {
            IRLogger.logErrorMessage("LOCALREQUEST ERROR", exception.getMessage());
        }

        return request;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public RequestKind getKind() {
        return kind;
    }

    public void setKind(RequestKind kind) {
        this.kind = kind;
    }

    public String getPostParams() {
        return postParams;
    }

    public void setPostParams(String postParams) {
        this.postParams = postParams;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
