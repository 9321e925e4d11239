// Stand-in for the AdMob SDK's AdRequest: it keeps the test devices and fetches nothing.
package com.google.ads;

import java.util.Set;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	Set<String> testDevices;

	public AdRequest setTestDevices(Set<String> testDevices) {
		this.testDevices = testDevices;
		return this;
	}
}
