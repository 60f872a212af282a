// Stand-in for the audience measurement library: the kinds of events it counts.
package de.daltalix.lib;

public enum IOLEventType
{
	ViewAppeared
}
