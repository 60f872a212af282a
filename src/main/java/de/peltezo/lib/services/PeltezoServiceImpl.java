/*
 * Implements the survey server calls for one context. The invitation check builds its address from
 * the context and a fresh RequestData, then GETs it synchronously on the caller's thread and
 * returns the body decoded as UTF-8. Measure points are handed to a MeasurePointTask that runs in
 * the background.
 */
package de.peltezo.lib.services;

import android.content.Context;

import de.peltezo.lib.model.MeasurePoint;
import de.peltezo.lib.model.tasks.MeasurePointTask;
import de.peltezo.lib.utils.RequestData;
import de.peltezo.lib.utils.URLBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PeltezoServiceImpl implements PeltezoService {

	private final Context context;

	public PeltezoServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * GETs the invitation address and returns the body; any status but 200 throws.
	 */
	@Override
	public String checkMemberInvitation() throws Exception {
		URL url = new URL(URLBuilder.buildMemberInvitationUrl(context, new RequestData(context)));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			// Caching is turned off so that each check really asks the server.
			connection.setUseCaches(false);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Invitation request failed: " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the body in 4096-byte chunks until read returns -1.
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	@Override
	public void sendMeasurePoint(MeasurePoint measurePoint) {
		// A new task is made on each call because an AsyncTask instance can be executed only once.
		new MeasurePointTask(context).execute(measurePoint);
	}
}
