package com.soldevia.k1.ad;

/**
 * The events of an overlay ad (AdOverlay) to its host: a key such as "AD Status" and its value.
 */
public interface AdCallback {
	void onTrigger(String key, String value);
}
