// Stand-in for the Titanium SDK's older build flags.
package org.appcelerator.titanium.util;

public class TiConfig
{
	public static boolean LOGD = true;
}
