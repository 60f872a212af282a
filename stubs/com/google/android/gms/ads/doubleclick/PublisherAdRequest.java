// Stand-in for Google Play services ads: an ad request with custom targeting and test devices.
package com.google.android.gms.ads.doubleclick;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PublisherAdRequest
{
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

	private final Map<String, String> customTargeting;
	private final Set<String> testDevices;

	private PublisherAdRequest(Builder builder)
	{
		customTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(builder.customTargeting));
		testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(builder.testDevices));
	}

	public Map<String, String> getCustomTargeting() { return customTargeting; }
	public Set<String> getTestDevices() { return testDevices; }

	@Override
	public String toString()
	{
		return "targeting=" + customTargeting + " testDevices=" + testDevices;
	}

	public static final class Builder
	{
		private final Map<String, String> customTargeting = new LinkedHashMap<>();
		private final Set<String> testDevices = new LinkedHashSet<>();

		public Builder addCustomTargeting(String key, String value)
		{
			customTargeting.put(key, value);
			return this;
		}

		public Builder addTestDevice(String deviceId)
		{
			testDevices.add(deviceId);
			return this;
		}

		public PublisherAdRequest build()
		{
			return new PublisherAdRequest(this);
		}
	}
}
