/*
 * Mutable sample record built only through create(), with setters that store values unchecked. New
 * instances start with an empty identifier, no configuration and inactive.
 */
package de.peltezo.lib.model;

public class Sample {
	
	private String _sampleIdentifier = "";
	/**
	 * Null until setSampleConfiguration runs, and the getter returns it as is.
	 */
	private SampleConfiguration _sampleConfiguration;
	private boolean _isActive;

	private Sample() {
		
	}
	
	public static Sample create() {
		return new Sample();
	}
	
	public String getSampleIdentifier() {
		return _sampleIdentifier;
	}

	public void setSampleIdentifier(String sampleIdentifier) {
		this._sampleIdentifier = sampleIdentifier;
	}

	public boolean isActive() {
		return _isActive;
	}

	public void setIsActive(boolean isActive) {
		this._isActive = isActive;
	}

	public SampleConfiguration getSampleConfiguration() {
		return _sampleConfiguration;
	}

	public void setSampleConfiguration(SampleConfiguration sampleConfiguration) {
		this._sampleConfiguration = sampleConfiguration;
	}
}
