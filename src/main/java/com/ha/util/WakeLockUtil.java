/*
 * Keeps the CPU awake with one shared partial wake lock held in a static field, ended either by a
 * callback posted to the main looper or by the lock's own 60-second timeout.
 * acquireWakeLockNaturally acquires the lock and schedules its release after the device's
 * screen-off timeout, raised to at least 15 seconds.
 */
package com.ha.util;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

public class WakeLockUtil {
    /**
     * 기본 화면 전원 꺼짐 딜레이 밀리초 (15초)
     */
    private static final int DEFAULT_SCREEN_OFF_DELAY_MILLIS = 15000;
    /**
     * The lock ends after this even if a scheduled release comes later, e.g. with a 120-second
     * screen timeout it ends at 60 seconds.
     */
    private static final long WAKE_LOCK_TIMEOUT_MILLIS = 60 * 1000;

    private static PowerManager.WakeLock sCpuWakeLock = null;
    private static final String TAG = "WakeLockUtil";

    /**
     * 자동 화면 꺼짐 시간까지 CPU 깨워두기
     */
    public static void acquireWakeLockNaturally(Context context) {
        acquireWakeLock(context);
        // 화면 꺼짐 설정 값(최소 15초) 후에 WakeLock 해제
        int delay = getSystemScreenOffDelayMillis(context);
        releaseWakeLockAfterDelay(context, delay);
    }

    /**
     * 기본 wakelock 요청
     */
    public static void acquireWakeLock(Context context) {
        // A lock already held is kept as is, without extending its timeout.
        if (sCpuWakeLock != null && sCpuWakeLock.isHeld()) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Reached when there is no lock or the previous one was released or timed out; the old
        // reference is replaced.
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getPackageName() + ":wakeup");
        // 60초 타임아웃으로 WakeLock 획득
        sCpuWakeLock.acquire(WAKE_LOCK_TIMEOUT_MILLIS);
    }

    /**
     * 화면 자동 꺼짐 딜레이를 밀리초로 받아온다.
     */
    private static int getSystemScreenOffDelayMillis(Context context) {
        try {
            int screen_off_time = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            // A setting of 30000 stays 30000, while 5000 is raised to 15000.
            return Math.max(screen_off_time, DEFAULT_SCREEN_OFF_DELAY_MILLIS);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "화면 꺼짐 시간 초과를 가져오는 중 오류 발생", e);
            return DEFAULT_SCREEN_OFF_DELAY_MILLIS;
        }
    }

    public static void releaseWakeLockAfterDelay(Context context, int delay) {
        Log.d(TAG, delay + "밀리초 후에 웨이크 락 해제 예약");

        // Each call posts its own callback, so a release scheduled for an earlier acquire can also
        // release a lock acquired afterwards.
        new Handler(context.getMainLooper()).postDelayed(() -> {
            releaseWakeLock();
        }, delay);
    }

    /**
     * 웨이크 락 해제
     */
    synchronized public static void releaseWakeLock() {
        if (sCpuWakeLock != null) {
            if (sCpuWakeLock.isHeld()) {
                Log.d(TAG, "웨이크 락 해제");
                sCpuWakeLock.release();
            }
            // Clearing the field makes the next acquireWakeLock create a fresh lock.
            sCpuWakeLock = null;
        }
    }
}
