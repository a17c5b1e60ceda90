package com.dorretec.android.util;

import android.content.Context;

/**
 * The device's advertising id, from Google Play services (play-services-ads-identifier). Throws
 * when the service is missing or can't be reached; call it off the main thread.
 */
public class AdvertisingIdClient {

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info =
				com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
		return new AdInfo(info.getId());
	}

	public static final class AdInfo {
		private final String advertisingId;

		public AdInfo(String advertisingId) {
			this.advertisingId = advertisingId;
		}

		public String getId() {
			return advertisingId;
		}
	}
}
