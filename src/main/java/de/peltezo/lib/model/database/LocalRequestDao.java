package de.peltezo.lib.model.database;

import de.peltezo.lib.model.LocalRequest;

import java.util.List;

// Local Request DAO
public interface LocalRequestDao {
	
	// returns list of all local requests in database
	List<LocalRequest> getAllLocalRequest();

	// creates just one new local request in database
	long createLocalRequest(LocalRequest request);

	// deletes just one local request in database
	void deleteLocalRequest(long id); 
	
}
