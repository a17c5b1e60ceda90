package com.dorretec.android.listner;

import android.media.MediaPlayer;

/**
 * The media player's error, handed on as MediaPlayer.OnErrorListener gets it.
 */
public interface AdVideoPlayerErrorListener {
	boolean onError(MediaPlayer mp, int what, int extra);
}
