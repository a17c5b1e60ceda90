package com.dorretec.android.listner;

import android.view.View;

/**
 * What a banner, ending, interstitial or 3D ad view reports to its host.
 */
public interface AdListner {
	/**
	 * 0 when the ad was shown, a negative code when none could be (see AdInfoKey).
	 */
	void onFailedToReceive(View v, int code);

	/**
	 * Whether the ad shown is a paid one.
	 */
	void onChargeableBannerType(View v, boolean bcharge);
}
