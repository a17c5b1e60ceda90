package com.dorretec.android.listner;

import com.dorretec.android.view.AdVideoPlayer;

/**
 * The video player's state codes and the video's length.
 */
public interface AdVideoPlayerListener {
	void onAdPlayerReceive(AdVideoPlayer v, int code);

	void onAdPlayerDurationReceive(AdVideoPlayer v, int duration);
}
