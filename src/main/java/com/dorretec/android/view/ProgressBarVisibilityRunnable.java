/*
 * Posted by EndingAdView.progressBar to apply a visibility to the owner's current m_progressBar,
 * and does nothing while none exists yet.
 */
package com.dorretec.android.view;

public class ProgressBarVisibilityRunnable implements Runnable {
    private final EndingAdView owner;
    private final int visibility;

    public ProgressBarVisibilityRunnable(EndingAdView owner, int visibility) {
        this.owner = owner;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if (owner.m_progressBar != null) {
            owner.m_progressBar.setVisibility(visibility);
        }
    }
}
