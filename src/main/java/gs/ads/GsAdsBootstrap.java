/*
 * Starts the module by handing its bootstrap to a native routine.
 */
package gs.ads;

import org.appcelerator.kroll.KrollExternalModule;

public class GsAdsBootstrap implements KrollExternalModule
{
	@Override
    public void bootstrap() {
        nativeBootstrap();
    }
	
	private native void nativeBootstrap();

}
