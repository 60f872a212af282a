// Stand-in for the Titanium SDK's proxy: keeps the creation properties and hands fireEvent to the
// listeners that the host adds. A proxy that listens to the activity's lifecycle is registered with
// the root activity when its subclass says so: a module when it is made, a view proxy while it has a
// view and is not removed from its parent, as the host does.
package org.appcelerator.kroll;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiRootActivity;

public class KrollProxy
{
	protected KrollDict properties = new KrollDict();
	private final Map<String, List<KrollEventCallback>> listeners = new HashMap<>();
	private TiRootActivity lifecycleActivity;

	/** Registers this proxy, if it listens to the lifecycle, with the root activity, or lets it go. */
	protected void listenToLifecycle(boolean listen)
	{
		if (!(this instanceof TiContext.OnLifecycleEvent)) {
			return;
		}
		if (lifecycleActivity != null) {
			lifecycleActivity.removeOnLifecycleEventListener((TiContext.OnLifecycleEvent) this);
			lifecycleActivity = null;
		}
		Activity root = TiApplication.getAppRootOrCurrentActivity();
		if (listen && root instanceof TiRootActivity) {
			lifecycleActivity = (TiRootActivity) root;
			lifecycleActivity.addOnLifecycleEventListener((TiContext.OnLifecycleEvent) this);
		}
	}

	public void handleCreationDict(KrollDict options)
	{
		if (options != null) {
			properties.putAll(options);
		}
	}

	public KrollDict getProperties()
	{
		return properties;
	}

	public boolean hasProperty(String name)
	{
		return properties.containsKey(name);
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	public void setProperty(String name, Object value)
	{
		properties.put(name, value);
	}

	public Activity getActivity()
	{
		return TiApplication.getAppRootOrCurrentActivity();
	}

	public void addEventListener(String event, KrollEventCallback callback)
	{
		listeners.computeIfAbsent(event, k -> new ArrayList<>()).add(callback);
	}

	public boolean fireEvent(String event, Object data)
	{
		List<KrollEventCallback> callbacks = listeners.get(event);
		if (callbacks == null) {
			return false;
		}
		for (KrollEventCallback callback : new ArrayList<>(callbacks)) {
			callback.call(data);
		}
		return true;
	}
}
