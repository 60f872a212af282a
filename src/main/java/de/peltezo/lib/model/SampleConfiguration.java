/*
 * Serializable bundle of settings for one sample: survey link, blocking time, invitation title and
 * text, three button labels and a logo link. Instances come only from create(), and every setter
 * stores its argument without checks, so null or empty values pass through.
 */
package de.peltezo.lib.model;

import java.io.Serializable;

public class SampleConfiguration implements Serializable {

	private String _surveyUrl = "";
	/**
	 * Defaults to 0 until set; its unit is not fixed here.
	 */
	private long _blockingTime;
	private String _invitationTitle = "";
	private String _invitationText = "";
	private String _participateButtonText = "";
	private String _doNotParticipateButtonText = "";
	/**
	 * Unlike the other strings this has no initializer, so getOptOutButtonText returns null until
	 * a value is set.
	 */
	private String _optOutButtonText;
	private String _logoURL = "";

	/**
	 * Private so that create() is the only way to get an instance from outside the class.
	 */
	private SampleConfiguration() {
	}

	public static SampleConfiguration create() {
		return new SampleConfiguration();
	}

	public String getSurveyUrl() {
		return _surveyUrl;
	}

	public void setSurveyUrl(String surveyUrl) {
		this._surveyUrl = surveyUrl;
	}

	public long getBlockingTime() {
		return _blockingTime;
	}

	public void setBlockingTime(long blockingTime) {
		this._blockingTime = blockingTime;
	}

	public String getInvitationTitle() {
		return _invitationTitle;
	}

	public void setInvitationTitle(String invitationTitle) {
		this._invitationTitle = invitationTitle;
	}

	public String getInvitationText() {
		return _invitationText;
	}

	public void setInvitationText(String invitationText) {
		this._invitationText = invitationText;
	}

	public String getParticipateButtonText() {
		return _participateButtonText;
	}

	public void setParticipateButtonText(String participateButtonText) {
		this._participateButtonText = participateButtonText;
	}

	public String getDoNotParticipateButtonText() {
		return _doNotParticipateButtonText;
	}

	public void setDoNotParticipateButtonText(String doNotParticipateButtonText) {
		this._doNotParticipateButtonText = doNotParticipateButtonText;
	}

	public String getOptOutButtonText() {
		return _optOutButtonText;
	}

	public void setOptOutButtonText(String optOutButtonText) {
		this._optOutButtonText = optOutButtonText;
	}

	public String getLogoURL() {
		return _logoURL;
	}

	public void setLogoURL(String logoURL) {
		this._logoURL = logoURL;
	}
}
