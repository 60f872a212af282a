// Stand-in for the Titanium SDK: what a native module's bootstrap class implements.
package org.appcelerator.kroll;

public interface KrollExternalModule
{
	void bootstrap();
}
