package de.synonix.news;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ti.ivwtracker.IdgivwModule;

/**
 * Starts the app as Android does (SynonixApplication from the manifest, then the launch activity)
 * and plays the host's part: the calls that the app's JavaScript makes into the modules.
 * Run with: mvn -q test -Dtest=SynonixLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class SynonixLauncher
{
	@Test
	public void start()
	{
		SynonixActivity activity = Robolectric.buildActivity(SynonixActivity.class).setup().get();
		ITiAppInfo info = TiApplication.getInstance().getAppInfo();
		System.out.println("Started " + info.getName() + " " + info.getVersion() + " (" + info.getId() + "), "
			+ activity.getClass().getSimpleName() + " resumed: " + activity.isResumed());

		System.out.println("Runtime modules: " + ((V8Runtime) KrollRuntime.getInstance()).getExternalModules().keySet());
		for (KrollModuleInfo module : KrollModule.getCustomModuleInfoList()) {
			System.out.println("  module " + module.getId() + " " + module.getVersion() + " (" + module.getName() + ")");
		}

		IdgivwModule ivw = new IdgivwModule();
		System.out.println("ti.ivwtracker: " + ivw.printStatus());
	}
}
