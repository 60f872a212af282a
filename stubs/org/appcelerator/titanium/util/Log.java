// Stand-in for the Titanium SDK's older log class, used by the view proxies.
package org.appcelerator.titanium.util;

public class Log extends org.appcelerator.kroll.common.Log
{
}
