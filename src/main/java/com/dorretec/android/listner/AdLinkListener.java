package com.dorretec.android.listner;

/**
 * A banner click handed to the host instead of the browser (AdView.setUseOutClickAction).
 */
public interface AdLinkListener {
	void onClickUrl(String key, String url);
}
