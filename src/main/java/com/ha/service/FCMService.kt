package com.ha.service

import android.content.Context
import android.content.Intent

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ha.util.GCMManager
import com.ha.util.HaLog
import com.ha.util.PreferenceUtil

/**
 * Bridges Firebase Cloud Messaging to GCMManager: an incoming message is turned into an Intent,
 * its extras are logged, and a notification is shown. The companion exposes static helpers that
 * other classes, such as AlarmService, call.
 */
open class FCMService : FirebaseMessagingService() {
    override fun onMessageReceived(msg: RemoteMessage) {
        // A message whose toIntent result is null shows no notification.
        msg.toIntent()?.let { intent ->
            intent.extras?.keySet()?.forEach { key ->
                HaLog.d("$key : ${intent.extras?.get(key)}\n")
            }?: HaLog.d("null")
            showNotification(applicationContext, intent)
        }
        super.onMessageReceived(msg)
    }

    override fun onNewToken(token: String) {
        if (token.isBlank()) return
        val fcmToken = PreferenceUtil.with(applicationContext).get("FCM_TOKEN", "")
        // A refreshed token is stored only when a non-blank FCM_TOKEN is already saved in
        // preferences.
        if(fcmToken.isNotBlank()){
            GCMManager.with(applicationContext).storeFcmToken(token)
        }
    }

    companion object {
        fun showNotification(context : Context, intent: Intent) {
            GCMManager.with(context).showNotification(intent)
        }
        fun registerFCM(context: Context) {
            GCMManager.with(context).registerFCM()
        }
        fun getFcmToken(context: Context): String {
            return GCMManager.with(context).fcmToken
        }
    }
}
