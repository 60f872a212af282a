/*
 * Two-state switch with constants ON and OFF; no behaviour is attached here.
 */
package de.peltezo.lib;

public enum DebugMode {
	
	ON, OFF

}
