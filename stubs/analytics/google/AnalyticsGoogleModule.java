// Stand-in for the third-party Titanium Google Analytics module; analytics is a service that is not
// rebuilt here, so its start hook only logs.
package analytics.google;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

public class AnalyticsGoogleModule extends KrollModule
{
	public static void onAppCreate(TiApplication app)
	{
		Log.d("AnalyticsGoogleModule", "inside onAppCreate");
	}
}
