/*
 * A Titanium view proxy whose createView returns an inner TiUIView backed by a TiCompositeLayout
 * that fills both width and height. The view's arrangement is read from the proxy's "layout"
 * property when the view is built. The creation dictionary, printMessage and the message property
 * only log or return fixed text.
 */
package gs.agof;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class ExampleProxy extends TiViewProxy
{
	// Standard Debugging variables
	private static final String LCAT = "ExampleProxy";
	private static final boolean DBG = TiConfig.LOGD;

	//create view
	@Override
	public TiUIView createView(Activity activity)
	{
		TiUIView view = new ExampleView(this);
		// Both autofill flags are set before the view is returned, so the composite layout
		// stretches to its parent in each dimension.
		view.getLayoutParams().autoFillsHeight = true;
		view.getLayoutParams().autoFillsWidth = true;
		return view;
	}

	//handle creationDict
	@Override
	public void handleCreationDict(KrollDict options){
		// Calling the superclass first keeps the proxy's default handling of the dictionary; the
		// check below only logs a "message" entry and stores nothing.
		super.handleCreationDict(options);
		if (options.containsKey("message")) {
			Log.d(LCAT, "example created with message: " + options.get("message"));
		}
	}
	
	/*
	 * methods
	 *
	 */
	
	public void printMessage(String msg){
		Log.d(LCAT, "printing message: " + msg);
	}
	
	/*
	 * properties
	 *
	 */

	public String getMessage()
	{
		// This ignores any value passed to setMessage and always returns the same text.
		return "Hello World from my module";
	}

	public void setMessage(String msg)
	{
		Log.d(LCAT, "Tried setting module message to: " + msg);
	}
	
	
	/*
	 * view class
	 *
	 */
	
	//created view
	private class ExampleView extends TiUIView {
		
		//constructor
		public ExampleView(TiViewProxy proxy){
			super(proxy);
			// Read the layout property and create the native layout with it
			TiCompositeLayout.LayoutArrangement arrangement = TiCompositeLayout.LayoutArrangement.DEFAULT;
			// Only the exact lowercase strings "horizontal" and "vertical" change the arrangement;
			// for example "Vertical" or an absent property leaves DEFAULT.
			if (proxy.hasProperty("layout")) {
				String layoutProperty = TiConvert.toString(proxy.getProperty("layout"));
				if (layoutProperty.equals("horizontal")) {
					arrangement = TiCompositeLayout.LayoutArrangement.HORIZONTAL;
				} else if (layoutProperty.equals("vertical")) {
					arrangement = TiCompositeLayout.LayoutArrangement.VERTICAL;
				}
			}
			// The native layout is built from the arrangement chosen above and the proxy's
			// activity.
			setNativeView(new TiCompositeLayout(proxy.getActivity(), arrangement));
		}
		
		//process properties
		@Override
		public void processProperties(KrollDict d)
		{
			super.processProperties(d);
		}
	}

}
