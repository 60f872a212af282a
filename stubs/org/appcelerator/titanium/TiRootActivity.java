// Stand-in for the Titanium SDK's launch activity: makes itself the app's root activity, has the
// app verify its modules, and hands its lifecycle to the listeners registered with it.
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class TiRootActivity extends Activity
{
	private final List<TiContext.OnLifecycleEvent> lifecycleListeners = new ArrayList<>();

	public void addOnLifecycleEventListener(TiContext.OnLifecycleEvent listener)
	{
		lifecycleListeners.add(listener);
	}

	public void removeOnLifecycleEventListener(TiContext.OnLifecycleEvent listener)
	{
		lifecycleListeners.remove(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiApplication.setRootActivity(this);
		TiApplication.getInstance().verifyCustomModules(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		for (TiContext.OnLifecycleEvent listener : new ArrayList<>(lifecycleListeners)) listener.onStart(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		for (TiContext.OnLifecycleEvent listener : new ArrayList<>(lifecycleListeners)) listener.onResume(this);
	}

	@Override
	protected void onPause()
	{
		for (TiContext.OnLifecycleEvent listener : new ArrayList<>(lifecycleListeners)) listener.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		for (TiContext.OnLifecycleEvent listener : new ArrayList<>(lifecycleListeners)) listener.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		for (TiContext.OnLifecycleEvent listener : new ArrayList<>(lifecycleListeners)) listener.onDestroy(this);
		super.onDestroy();
	}
}
