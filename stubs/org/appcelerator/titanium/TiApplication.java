// Stand-in for the Titanium SDK's application: holds the app info, the app properties and the root
// activity that the modules reach through it.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

import org.appcelerator.kroll.KrollModule;

public abstract class TiApplication extends Application
{
	private static final String TAG = "TiApplication";
	private static TiApplication instance;
	private static WeakReference<Activity> rootActivity = new WeakReference<>(null);

	protected ITiAppInfo appInfo;
	private TiProperties appProperties;

	public static TiApplication getInstance()
	{
		return instance;
	}

	public static Activity getAppRootOrCurrentActivity()
	{
		return rootActivity.get();
	}

	static void setRootActivity(Activity activity)
	{
		rootActivity = new WeakReference<>(activity);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// A new application is a new process: the host's registrations begin anew.
		KrollModule.getCustomModuleInfoList().clear();
		instance = this;
		appProperties = new TiProperties(this, "titanium");
	}

	protected void postAppInfo()
	{
		android.util.Log.i(TAG, "app " + appInfo.getId() + " " + appInfo.getName() + " " + appInfo.getVersion());
	}

	protected void postOnCreate()
	{
		android.util.Log.i(TAG, "runtime started");
	}

	public ITiAppInfo getAppInfo()
	{
		return appInfo;
	}

	public TiProperties getAppProperties()
	{
		return appProperties;
	}

	public abstract void verifyCustomModules(TiRootActivity rootActivity);
}
