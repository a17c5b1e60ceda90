package com.dorretec.android.listner;

import com.dorretec.android.view.AdPlayerInterface;

/**
 * The video's media URI, for a host that plays it itself.
 */
public interface AdPlayListener {
	void onResponseVideoURI(AdPlayerInterface v, String uri);
}
