/*
 * Final class with no members whose private constructor blocks any instance.
 */
package de.daltalix.lib;

public final class UnusedStub
{
	private UnusedStub()
	{
	}
}
