/*
 * Mutable record of one participant, obtainable only through create() because the constructor is
 * private. It links to a Sample and holds an opt-out flag and a tester-until value. New instances
 * start with an empty identifier, a null sample, false and 0.
 */
package de.peltezo.lib.model;

public class Participant {
	
	private String participantIdentifier = "";
	/**
	 * Stays null until setSample is called, so callers must check it before use.
	 */
	private Sample sample;
	private boolean optedOut;
	private long testerUntil;
	
	private Participant() {
		
	}
	
	public static Participant create() {
		return new Participant();
	}
	
	public String getParticipantIdentifier() {
		return participantIdentifier;
	}

	public void setParticipantIdentifier(String participantIdentifier) {
		this.participantIdentifier = participantIdentifier;
	}

	public boolean isOptedOut() {
		return optedOut;
	}

	public void setOptedOut(boolean optedOut) {
		this.optedOut = optedOut;
	}
	
	public long getTesterUntil() {
		return testerUntil;
	}

	public void setTesterUntil(long testerUntil) {
		this.testerUntil = testerUntil;
	}

	public Sample getSample() {
		return sample;
	}

	public void setSample(Sample sample) {
		this.sample = sample;
	}

}
