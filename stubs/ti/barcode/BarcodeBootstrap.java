// Stand-in for the third-party Titanium barcode module's bootstrap; there is no JavaScript engine to
// bind it to here.
package ti.barcode;

import org.appcelerator.kroll.KrollExternalModule;

public class BarcodeBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
