/*
 * Runs a service that registers LockScreenReceiver for screen-on and screen-off broadcasts while
 * the lock screen feature is enabled in the "hungryapp-sdk" preferences. start launches it as a
 * foreground service on Android O and later. stop sends an Intent with a "stop" extra, so onStart
 * sets forceStop and stops the service. isRevivable then returns false once and afterwards follows
 * the enabled preference. A static phone-state listener keeps a process-wide in-call flag that
 * isPhoneCall reports.
 */
package com.ha.service

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.ha.receiver.LockScreenReceiver
import com.ha.util.GCMManager
import com.ha.util.HaLog
import com.ha.util.HaUtil
import com.ha.util.PermissionHelper
import com.ha.util.PreferenceUtil
import com.ha.util.ViewUtil

import kotlin.jvm.JvmStatic

class LockScreenService : ZombieService() {
    /**
     * Set by a stop request, read once by isRevivable and then reset.
     */
    private var forceStop = false
    private var mReceiver: LockScreenReceiver? = null


    override fun onBind(intent: Intent): IBinder? = null

    /**
     * A stop Intent returns here, before any notification or receiver is set up.
     */
    override fun onStart(intent: Intent?) {
        if (intent?.hasExtra("stop") == true) {
            forceStop = true
            stopSelf()
            return
        }

        // A service started with startForegroundService must call startForeground, so the
        // notification is posted first on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupForegroundNotification()
        }
        setupLockScreenReceiver()
    }

    /**
     * Removes the ongoing notification and unregisters the screen receiver if one was created.
     */
    override fun onStop() {
        // On API 33+ STOP_FOREGROUND_REMOVE removes the notification; below that stopForeground(true)
        // removes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
        mReceiver?.run {
            unregisterReceiver(this)
        }
    }

    /**
     * Returns false once right after a forced stop; otherwise the service counts as revivable only
     * while the feature is enabled.
     */
    override fun isRevivable(): Boolean {
        return if (forceStop) {
            HaLog.d("forceStop")
            forceStop = false
            false
        } else {
            isEnabled(this)
        }
    }

    private fun setupLockScreenReceiver() {
        // The receiver instance is reused across starts rather than recreated.
        if (mReceiver == null)
            mReceiver = LockScreenReceiver()
        val filter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        registerReceiver(mReceiver, filter)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun setupForegroundNotification() {
        val prefUtil = PreferenceUtil.with(this, "hungryapp-sdk")
        // An empty stored title falls back to the app name.
        val title = prefUtil.get(PREF_LOCK_SCREEN_NOTIFICATION_TITLE).let {
            if (TextUtils.isEmpty(it)) {
                HaUtil.getAppName(this)
            } else it
        }

        val message = prefUtil.get(PREF_LOCK_SCREEN_NOTIFICATION_MSG)
        // Posts on the "lock_screen" channel with low priority; setOngoing keeps the user from
        // swiping it away.
        val builder = NotificationCompat.Builder(this, "lock_screen")
            .setContentTitle(ViewUtil.fromHtml(title))
            .setContentText(ViewUtil.fromHtml(message))
            .setOngoing(true).setPriority(NotificationCompat.PRIORITY_LOW)

        GCMManager.setNotificationIcon(this,builder)

        // With the app in the foreground, startForeground is called directly. Otherwise it may
        // throw, for example when Android 12+ blocks background foreground-service starts, so the
        // failure is logged instead of crashing.
        if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            startForeground(NOTIFICATION_ID, builder.build())
        } else {
            kotlin.runCatching {
                startForeground(NOTIFICATION_ID, builder.build())
            }.onFailure { e ->
                HaLog.e("startForeground error : $e")
            }
        }
    }

    companion object {
        const val NOTIFICATION_ID = 6336
        private const val PREF_LOCK_SCREEN_ENABLED = "lock_screen_enabled"
        const val PREF_LOCK_SCREEN_DEFAULT_ENABLED = "lock_screen_default_enabled"
        const val PREF_LOCK_SCREEN_NOTIFICATION_TITLE = "lock_screen_notification_title"
        const val PREF_LOCK_SCREEN_NOTIFICATION_MSG = "lock_screen_notification_msg"
        /**
         * These fields are static, so the call state and the listener are shared by the whole
         * process.
         */
        private var inPhoneCall = false
        private var telephonyManager: TelephonyManager? = null
        private var phoneListener : PhoneStateListener? = null

        @JvmStatic
        fun isPhoneCall()= inPhoneCall

        @JvmStatic
        fun start(context: Context) {
            // Does nothing when the feature is disabled, so callers can invoke start
            // unconditionally.
            if (!isEnabled(context)) {
                HaLog.e("is not enabled")
                return
            }
            val intent = Intent(context, LockScreenService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, intent)
            } else {
                context.startService(intent)
            }
        }

        @JvmStatic
        fun setEnabled(context: Context, isEnabled: Boolean) {
            PreferenceUtil.with(context, "hungryapp-sdk").put(
                PREF_LOCK_SCREEN_ENABLED, isEnabled)
            // The preference is written before start, so start's isEnabled check sees the new
            // value.
            if (isEnabled) start(context) else stop(context)
        }

        @JvmStatic
        fun isEnabled(context: Context?): Boolean {
            if (context == null) return false
            val prefUtil = PreferenceUtil.with(context, "hungryapp-sdk")
            // The explicit setting wins; when it is unset, the default flag is used, and it is
            // true unless set. For example, with default false and nothing stored, isEnabled
            // returns false.
            val default = prefUtil.get(PREF_LOCK_SCREEN_DEFAULT_ENABLED, true)
            val isEnabled = prefUtil.get(PREF_LOCK_SCREEN_ENABLED, default)
            HaLog.e(isEnabled.toString())
            return isEnabled
        }

        @JvmStatic
        fun registerPhoneListener(context: Context){
            // Without READ_PHONE_STATE the in-call flag stays false.
            if(!PermissionHelper.isGranted(context, Manifest.permission.READ_PHONE_STATE)){
                return
            }

            // The listener is created once, and the telephonyManager check means listen is called
            // only on the first successful registration.
            if(phoneListener == null) {
                phoneListener = object : PhoneStateListener() {
                    @Deprecated("Deprecated in Java")
                    override fun onCallStateChanged(state: Int, incomingNumber: String) {
                        when (state) {
                            TelephonyManager.CALL_STATE_IDLE -> inPhoneCall = false
                            // Both ringing and off-hook count as being in a call; only idle clears
                            // the flag.
                            TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_RINGING -> inPhoneCall = true
                        }
                    }
                }
            }

            if(telephonyManager == null){
                telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                telephonyManager?.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE)
            }
        }

        /**
         * Sends a "stop" extra through startService instead of calling stopService, so onStart can
         * set forceStop before the service stops itself.
         */
        private fun stop(context: Context) {
            val intent = Intent(context,  LockScreenService::class.java)
            intent.putExtra("stop", true)
            context.startService(intent)
        }
    }
}
