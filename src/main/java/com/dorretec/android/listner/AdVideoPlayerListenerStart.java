package com.dorretec.android.listner;

import com.dorretec.android.view.AdVideoPlayer;

/**
 * The video player's start codes.
 */
public interface AdVideoPlayerListenerStart {
	void onReceiveRunningStart(AdVideoPlayer v, int code);
}
