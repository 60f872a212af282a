package de.peltezo.lib.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * A random id made on first use and kept in a file of its own for the whole installation, apart
 * from the session data that terminateSession clears.
 */
public final class InstallationId {

	private static final String TAG = InstallationId.class.getCanonicalName();
	private static final String FILE_NAME = "PELTEZO_INSTALLATION";

	/**
	 * synchronized so that two threads in this process making the id on first use do not write two
	 * different ids.
	 */
	public static synchronized String getInstallationId(Context context) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		try {
			if (!file.exists()) {
				// Written only when no file exists. The id returned is always read back from the
				// file.
				Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
			}
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			IRLogger.logErrorMessage(TAG, e.getMessage());
			// Callers get null when the file cannot be written or read.
			return null;
		}
	}
}
