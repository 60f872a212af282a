/*
 * Application root activity that adds nothing to TiRootActivity's behaviour.
 */
package de.synonix.news;

import org.appcelerator.titanium.TiRootActivity;

public final class SynonixActivity extends TiRootActivity
{
}
