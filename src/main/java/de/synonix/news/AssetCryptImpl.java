package de.synonix.news;

import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * The app's asset reader for the runtime. The app's encrypted assets are not part of this project,
 * so it holds none and every asset reads as missing (null).
 */
public final class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	@Override
	public String readAsset(String path)
	{
		// Null for any path, whatever the runtime asks for.
		return null;
	}
}
