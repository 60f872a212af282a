/*
 * Checks that ExampleProxy's view takes its arrangement from the "layout" creation property and
 * fills its parent.
 */
package gs.agof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.synonix.news.SynonixActivity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiCompositeLayout.LayoutArrangement;
import org.appcelerator.titanium.view.TiUIView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleProxyTest
{
	/**
	 * Builds a fresh proxy with a message and, when one is given, a layout, then makes its view.
	 */
	private static TiUIView view(Object layout)
	{
		ExampleProxy proxy = new ExampleProxy();
		KrollDict creation = new KrollDict();
		creation.put("message", "hello");
		if (layout != null) creation.put("layout", layout);
		proxy.handleCreationDict(creation);
		return proxy.getOrCreateView();
	}

	private static LayoutArrangement arrangement(Object layout)
	{
		return ((TiCompositeLayout) view(layout).getNativeView()).getLayoutArrangement();
	}

	@Test
	public void viewIsArrangedByItsLayoutAndFillsItsParent()
	{
		// Needed before making views, since the proxy builds its view in a running activity.
		Robolectric.buildActivity(SynonixActivity.class).setup();
		assertEquals(LayoutArrangement.HORIZONTAL, arrangement("horizontal"));
		assertEquals(LayoutArrangement.VERTICAL, arrangement("vertical"));
		// Both "composite" and a missing layout give the default arrangement.
		assertEquals(LayoutArrangement.DEFAULT, arrangement("composite"));
		assertEquals(LayoutArrangement.DEFAULT, arrangement(null));
		TiUIView view = view("vertical");
		assertTrue(view.getLayoutParams().autoFillsWidth && view.getLayoutParams().autoFillsHeight);
	}
}
