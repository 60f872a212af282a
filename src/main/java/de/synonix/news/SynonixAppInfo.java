/*
 * Supplies fixed application metadata to the Titanium runtime through ITiAppInfo. Each getter
 * returns a constant string or flag, and nothing is read from the application at runtime.
 */
package de.synonix.news;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class SynonixAppInfo implements ITiAppInfo
{
	private static final String LCAT = "AppInfo";

		/**
		 * The TiApplication argument is not stored, and no getter depends on it.
		 */
		public SynonixAppInfo(TiApplication app)
		{
		}

		@Override
		public String getDeployType()
		{
			return "production";
		}

		@Override
		public String getId()
		{
			return "de.synonix.news";
		}

		@Override
		public String getName()
		{
			return "SynoNix";
		}

		@Override
		public String getVersion()
		{
			return "3.2.9";
		}

		@Override
		public String getPublisher()
		{
			return "Example Publisher GmbH";
		}

		@Override
		public String getUrl()
		{
			return "http://www.publisher.example/impressum";
		}

		@Override
		public String getCopyright()
		{
			return "2013 by Sample Studio";
		}

		@Override
		public String getDescription()
		{
			return "SynoNix.de App";
		}

		@Override
		public String getIcon()
		{
			return "appicon.png";
		}

		/**
		 * Fixed at false, whatever analytics modules the application registers.
		 */
		@Override
		public boolean isAnalyticsEnabled()
		{
			return false;
		}

		@Override
		public String getGUID()
		{
			return "00000000-0000-0000-0000-000000000000";
		}

		@Override
		public boolean isFullscreen()
		{
			return false;
		}

		@Override
		public String getBuildType() {
			return "";
		}

}
