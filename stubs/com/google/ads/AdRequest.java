// Stand-in for the AdMob SDK's AdRequest: it takes the test devices and fetches nothing.
package com.google.ads;

import java.util.Set;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	/**
	 * Ignores the devices and returns itself in this stub, unlike the SDK's request, which keeps
	 * them.
	 */
	public AdRequest setTestDevices(Set<String> testDevices) {
		return this;
	}
}
