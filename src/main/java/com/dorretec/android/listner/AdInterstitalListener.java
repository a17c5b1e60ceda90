package com.dorretec.android.listner;

import com.dorretec.android.view.AdInterstitialView;

/**
 * The action taken on the interstitial screen (InterstitialView's opr_type).
 */
public interface AdInterstitalListener {
	void onInterstitalToReceive(AdInterstitialView v, int oprType);
}
