package com.ha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.ha.HungryAppConfig;
import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.service.LockScreenService;
import com.ha.util.HaLog;
import com.ha.util.PermissionHelper;

public class LockScreenReceiver extends BroadcastReceiver
{
    private static String latestAction = "";

    private static boolean isSystemAlertPermissionOff = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        HaLog.d();

        LockScreenService.registerPhoneListener(context);
        if (LockScreenService.isPhoneCall()) {
            HaLog.e("is phone call");
            return;
        }

        if (null == HungryAppSdk.config || null == HungryAppConfig.sOnScreenStateChangedListener) {
            return;
        }

        if (null == intent || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        HaLog.d(intent.getAction());

        // 같은 동작 이벤트는 거른다
        if (intent.getAction().equals(latestAction)) {
            return;
        }

        latestAction = intent.getAction();

        // 화면이 꺼졌을 때 다른 앱 위에 표시 권한이 없으면 이를 기억해 둔다
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) && !PermissionHelper.isOverlayPermissionGranted(context)) {
            isSystemAlertPermissionOff = true;
            return;
        }
        // 다른 앱 위에 표시 권한이 없는 상태에서 단말기가 켜졌을 때 토스트와 다른 앱 위에 표시 설정화면을 띄워준다.
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) && isSystemAlertPermissionOff) {
            // 오버레이 권한 거부하고 다시 켰을 때를 안내 및 처리
            Toast.makeText(context, context.getString(R.string.app_name)+"'다른 앱 위에 표시' 권한을 허용해주세요.", Toast.LENGTH_LONG).show();
            requestSystemAlertPermission(context);

            isSystemAlertPermissionOff = false;
            return;
        }

        HungryAppConfig.sOnScreenStateChangedListener.onScreenStateChanged(context, intent.getAction().equals(Intent.ACTION_SCREEN_ON));
    }

    private static void requestSystemAlertPermission(Context context) {
        if (isSystemAlertPermissionGranted(context)) {
            return;
        }

        final String packageName = context.getPackageName();
        final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean isSystemAlertPermissionGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
