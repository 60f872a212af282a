// Stand-in for the Titanium SDK's view proxy: keeps its parent and children, and makes its view as
// the host does, createView and then processProperties with the creation properties. It listens to
// the activity's lifecycle from when its view is made until it is removed from its parent.
package org.appcelerator.titanium.proxy;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.view.TiUIView;

public abstract class TiViewProxy extends KrollProxy
{
	private TiViewProxy parent;
	private final List<TiViewProxy> children = new ArrayList<>();
	private TiUIView view;

	public abstract TiUIView createView(Activity activity);

	protected KrollDict getLangConversionTable()
	{
		return null;
	}

	public TiUIView getOrCreateView()
	{
		if (view == null) {
			view = createView(getActivity());
			listenToLifecycle(true);
			view.processProperties(properties);
		}
		return view;
	}

	public TiViewProxy getParent()
	{
		return parent;
	}

	public List<TiViewProxy> getChildren()
	{
		return children;
	}

	public void add(TiViewProxy child)
	{
		children.add(child);
		child.parent = this;
	}

	public void remove(TiViewProxy child)
	{
		children.remove(child);
		child.parent = null;
		child.listenToLifecycle(false);
	}
}
