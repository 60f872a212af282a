/*
 * Four named outcomes: SHOW, plus three that match the button labels held in SampleConfiguration.
 */
package de.peltezo.lib;

public enum MeasurePointType {
	
	SHOW, DOES_NOT_PARTICIPATE, PARTICIPATE, OPT_OUT

}
