package com.dorretec.android.share;

/**
 * Marks the SDK's classes that share its banner keys. The keys themselves are in AdInfoKey; no
 * member of this interface is read anywhere.
 */
public interface InterBannerKey {
}
