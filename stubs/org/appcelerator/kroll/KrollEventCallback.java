// Stand-in for the Titanium SDK: the host's side of an event listener (JavaScript's function here).
package org.appcelerator.kroll;

public interface KrollEventCallback
{
	void call(Object data);
}
