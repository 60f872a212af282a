// Stand-in for the Titanium SDK's runtime: keeps the one runtime that the app starts. There is no
// JavaScript engine here, so nothing is evaluated and no module bootstrap runs.
package org.appcelerator.kroll;

import android.content.Context;

public abstract class KrollRuntime
{
	private static KrollRuntime instance;

	public static void init(Context context, KrollRuntime runtime)
	{
		instance = runtime;
	}

	public static KrollRuntime getInstance()
	{
		return instance;
	}
}
