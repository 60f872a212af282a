package de.peltezo.lib.utils;

/**
 * Whether the device ids are logged beside the advertising id; they are not.
 */
public final class DeviceIds {

	/**
	 * A constant, so getEnabled always returns false.
	 */
	private static final boolean ENABLED = false;

	public static boolean getEnabled() {
		return ENABLED;
	}
}
