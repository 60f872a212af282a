/*
 * Registers the module with Kroll by passing bootstrap to a native method.
 */
package ti.ivwtracker;

import org.appcelerator.kroll.KrollExternalModule;

public class IdgivwBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
		nativeBootstrap();
	}
	
	private native void nativeBootstrap();
}
