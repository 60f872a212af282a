// Stand-in for the third-party Titanium Google Analytics module's bootstrap; there is no JavaScript
// engine to bind it to here.
package analytics.google;

import org.appcelerator.kroll.KrollExternalModule;

public class AnalyticsGoogleBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
