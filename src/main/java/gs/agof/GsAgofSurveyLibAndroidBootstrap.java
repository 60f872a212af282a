/*
 * Registers the module with Kroll by passing bootstrap to a native method.
 */
package gs.agof;

import org.appcelerator.kroll.KrollExternalModule;

public class GsAgofSurveyLibAndroidBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
		nativeBootstrap();
	}

	private native void nativeBootstrap();
}
