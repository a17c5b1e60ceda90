/*
 * Thin static wrappers that build a NotificationChannel and call stopForeground(int) on a
 * LockScreenService, so callers reach both platform calls through one helper class.
 */
package com.ha.util;

import android.app.NotificationChannel;

import com.ha.service.LockScreenService;

public final class ApiHelper {
    public static NotificationChannel createChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static void stopForeground(LockScreenService lockScreenService, int flags) {
        lockScreenService.stopForeground(flags);
    }
}
