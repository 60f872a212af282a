package de.peltezo.lib.services;

import de.peltezo.lib.model.MeasurePoint;

// The survey server's calls
public interface PeltezoService {

	// returns the server's answer to the invitation request
	String checkMemberInvitation() throws Exception;

	// sends one measure point in the background
	void sendMeasurePoint(MeasurePoint measurePoint);

}
