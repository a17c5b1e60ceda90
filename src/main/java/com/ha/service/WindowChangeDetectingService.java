package com.ha.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

/**
 * Accessibility service that remembers which package showed a window last, as a way to tell the
 * foreground app. Configured by res/xml/ha_sdk_accessibility_service_config.xml; the user has to
 * switch it on in the accessibility settings.
 */
public class WindowChangeDetectingService extends AccessibilityService {

    private static volatile String sRunningPackageName;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return;
        }
        CharSequence packageName = event.getPackageName();
        if (TextUtils.isEmpty(packageName) || isInputMethod(packageName.toString())) {
            return;
        }
        sRunningPackageName = packageName.toString();
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        sRunningPackageName = null;
        super.onDestroy();
    }

    /**
     * A keyboard popping up is not an app change.
     */
    private boolean isInputMethod(String packageName) {
        String ime = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (TextUtils.isEmpty(ime)) {
            return false;
        }
        ComponentName component = ComponentName.unflattenFromString(ime);
        return component != null && packageName.equals(component.getPackageName());
    }

    /**
     * Whether the user has switched this service on.
     */
    public static boolean isActivated(Context context) {
        if (context == null) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName self = new ComponentName(context, WindowChangeDetectingService.class);
        for (String service : enabled.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(service);
            if (self.equals(component)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The package of the last window shown, or null before any event since the service started.
     */
    public static String getRunningPackageName() {
        return sRunningPackageName;
    }
}
