// Stand-in for the ad request of the Google Mobile Ads library, which no registry here serves.
// It takes the test devices that eingabe names and sends no request.
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
