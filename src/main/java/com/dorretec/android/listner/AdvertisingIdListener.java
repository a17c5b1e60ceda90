package com.dorretec.android.listner;

import com.dorretec.android.util.AdvertisingIdClient;

/**
 * The advertising id, or null when it could not be had.
 */
public interface AdvertisingIdListener {
	void onReceivedAdvertisingId(AdvertisingIdClient.AdInfo adInfo);
}
