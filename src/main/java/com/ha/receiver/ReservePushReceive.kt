/*
 * Handles only the RESERVE_PUSH_RECEIVE broadcast action, passing its Intent to GCMManager to show
 * a notification, and ignores any other action or a null context.
 */
package com.ha.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.ha.util.GCMManager

class ReservePushReceive : BroadcastReceiver() {
    companion object {
        const val RESERVE_PUSH_RECEIVE = "com.ha.RESERVE_PUSH_RECEIVE"
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == RESERVE_PUSH_RECEIVE) {
            context?.let {
                GCMManager.with(it).showNotification(intent)
            }
        }
    }
}
