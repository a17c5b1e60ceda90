/*
 * Gates the launch of the main activity behind runtime permissions, a server update check, the
 * subclass's background work and an EE component that can ask to wait. onCreate either goes
 * straight to the main activity when the static skipSplash is set, or it checks permissions, shows
 * the layout, starts EE, verifies the network, and then runs the update check followed by
 * doInBackground. A minimum intro time is honoured before onPostExecute and next. next() is a
 * two-step gate: the first call only sets isReady and a later call launches, so both the
 * permission flow and the splash processing must reach it. While EE reports waiting, next does
 * nothing, and EE's callback calls next once the wait ends.
 */
package com.ha.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ha.receiver.ZombieReceiver;
import com.ha.dialog.CloseDialog;
import com.ha.server.HaServer;
import com.ha.util.EE;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.ha.util.PermissionHelper;
import com.ha.util.PreferenceUtil;
import com.ha.util.ResponseHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class HaSplashActivity extends HaActivity {

    /**
     * Set to true when the main activity is launched, so a later splash created in the same
     * process skips straight to it.
     */
    public static boolean skipSplash = false;

    /**
     * Minimum splash duration in milliseconds. It is static, so setMinIntroTime affects every
     * instance.
     */
    private static long introTime = 2000;
    private long onCreateTime;

    private boolean isFinishAnimation = false;

    private boolean isReady = false;
    private boolean isWait = false;

    private ArrayList<String> requiredPermissions;
    /**
     * A value set here takes priority, because checkPermissions calls getRequiredPermissions only
     * while this field is null.
     */
    protected final void setRequiredPermissions(ArrayList<String> requiredPermissions) {
        this.requiredPermissions = requiredPermissions;
    }

    protected ArrayList<String> getRequiredPermissions() {
        return null;
    }

    private ArrayList<String> optionalPermissions;
    protected final void setOptionalPermissions(ArrayList<String> optionalPermissions) {
        this.optionalPermissions = optionalPermissions;
    }

    protected ArrayList<String> getOptionalPermissions() {
        return null;
    }

    private boolean isSettingScreen = false;

    private Dialog permissionDialog;
    protected final void setPermissionDialog(Dialog permissionDialog) {
        this.permissionDialog = permissionDialog;
    }

    protected Dialog getPermissionDialog() {
        return null;
    }

    protected abstract Class getMainActivityClass();
    protected abstract int getLayoutResId();

    protected int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    protected void onPreCreate(boolean isSkip) {
        // The orientation is requested on every API level except Android O (API 26).
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(getScreenOrientation());
        }
    }

    protected void onPostCreate() {
        // call after setContentView
    }

    protected boolean onPostExecute(Bundle data) {
        return false;
    }

    protected Bundle doInBackground() {
        return null;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Reset on every creation, so the first next() call after this only arms the gate.
        isReady = false;
        onCreateTime = System.currentTimeMillis();

        // Runs before super.onCreate and receives the skip flag, so subclasses can prepare the
        // window either way.
        onPreCreate(skipSplash);

        super.onCreate(savedInstanceState);

        ZombieReceiver.call(this);

        if(skipSplash) {
            // Skipping bypasses permissions, the layout, the network check and the update check,
            // and finishes without the fade animation.
            skip();
            return;
        }

        HaUtil.isFirst = true;

        // Runs before setContentView. When there is nothing to request, it calls next immediately,
        // which at this point only sets isReady.
        checkPermissions();

        setContentView(getLayoutResId());

        // While EE reports waiting, next returns early. When EE later reports no wait and isReady
        // is already set, this callback performs the launch itself.
        EE.with(this).start((isWait) -> {
            this.isWait = isWait;
            if(!isWait && isReady) {
                (this).next();
            }
        });

        onPostCreate();

        // Without a network, a dialog is shown and the activity finishes without animation when
        // the dialog is dismissed. The update check and doInBackground are never started.
        if(!HaUtil.isNetworkConnected(getApplicationContext())) {
            HaUtil.showDialog(HaSplashActivity.this, "네트워크 연결 중 오류가 발생했습니다.\n네트워크 연결 상태 확인 후 재실행해주세요.","네트워크 오류")
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish(false);
                        }
                    });

            return;
        }

        HaUtil.clearGoogleAdId(HaSplashActivity.this);

        HaUtil.initGoogleAdIdInBackground(HaSplashActivity.this);

        doInSplash();
    }

    protected void checkPermissions() {
        // A field set through the setter wins, then the getter, then an empty list, so the loops
        // below never see null.
        if(requiredPermissions == null) {
            requiredPermissions = getRequiredPermissions();
        }

        if(null == requiredPermissions) {
            requiredPermissions = new ArrayList<>();
        }

        if(optionalPermissions == null) {
            optionalPermissions = getOptionalPermissions();
        }

        if(null == optionalPermissions) {
            optionalPermissions = new ArrayList<>();
        }

        // Captured for the onPost callback, which uses it to tell optional permissions from
        // required ones.
        List<String> optional = optionalPermissions;

        ArrayList<String> permissionList = new ArrayList<>();

        for(String permission : requiredPermissions) {
            permissionList.add(permission);
        }

        // Optional permissions are requested only while PREF_FIRST is true (the default when
        // unset). It is set to false after the last permission result, so later launches ask only
        // for required ones.
        if(PreferenceUtil.with(this).get(PreferenceUtil.PREF_FIRST, true)) {
            // 첫 실행시만 optionalPermissions 요청
            for (String permission : optionalPermissions) {
                permissionList.add(permission);
            }
        }

        // With nothing to request, this counts as finishing the permission step.
        if(permissionList.size() == 0) {
            this.next();
            return;
        }

        PermissionHelper permissionHelper = new PermissionHelper(this);

        permissionHelper.set(permissionList)
        .onPre(new PermissionHelper.OnCheckedPermissionListener() {
            // Kept per listener instance, and a new helper and listener are built on each
            // checkPermissions call, so the flag resets on each call.
            boolean isFirst = true;
            @Override
            public void onCheckedPermission(Activity activity, int index, String permission, boolean isChecked) {

                // Only the first denied permission in a pass can show the dialog. Granted
                // permissions and later denials return here.
                if(isChecked == false) {
                    if(isFirst) {
                        isFirst = false;
                    }
                    else {
                        return;
                    }
                }
                else {
                    return;
                }

                if(permissionDialog == null) {
                    permissionDialog = getPermissionDialog();
                }

                // With no dialog available, the helper is not paused and continues checking.
                if(permissionDialog == null) {
                    return;
                }

                // Checking stays paused until the dialog is dismissed, and then resumes.
                permissionHelper.pause();

                permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        permissionHelper.resume();
                    }
                });

                permissionDialog.show();
            }
        })
        .onPost(new PermissionHelper.OnCheckedPermissionListener() {
            @Override
            public void onCheckedPermission(Activity activity, int idx, String permission, boolean isChecked) {

                // A permission counts as required unless it appears in the optional list, so one
                // listed in both is treated as optional.
                boolean isRequiredPermission = true;

                for(String orgPermission : optional) {
                    if(permission.equals(orgPermission)) {
                        isRequiredPermission = false;
                        break;
                    }
                }

                // A denied required permission pauses the helper and stops this pass. Choosing to
                // re-request reruns checkPermissions from the start, and cancelling finishes the
                // activity.
                if(isChecked == false && isRequiredPermission) { // 필수권한이 거부되고
                    permissionHelper.pause();

                    // True when the user has denied the permission before without choosing not to
                    // be asked again. Otherwise the only way forward offered is the app's settings
                    // screen.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(HaSplashActivity.this, permission)){
                        //계속 물어볼 경우 필요한 코드 - (1)
                        //계속 물어본다. 첫번째때 또는 (첫번째때 거부하지 않고 끝까지 요청을 해서는 그 요청 다이얼로그 안에서 거부하지 않기 선택한경우)

                        HaUtil.showConfirm(HaSplashActivity.this,
                                "필수 권한이 허용되지 않으면 앱이 실행되지 않습니다.\n" +
                                        "필수 권한을 재요청하시겠습니까?",
                                "필수 권한 확인", "재요청", "취소", new BaseConfirm.OnConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                checkPermissions();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        });
                    }
                    else {
                        //거부하기 선택하고 요청한 경우 다음으로는 이 블럭이 실행되어 팝업을 띄워주면 된다. - (2)
                        //한번도 요청을 하지않은 상태인 경우 무시됨. 첫번째때는 요청을 하자.
                        //거부하지 않기 선택을하여 계속 요청하지 않는 경우 무시됨

                        HaUtil.showConfirm(HaSplashActivity.this,
                                "필수 권한이 허용되지 않으면 앱이 실행되지 않습니다.\n" +
                                        "필수 권한을 2회 이상 거부시 앱 설정에서 직접 권한을 허용하거나 재설치해야 합니다.\n" +
                                        "앱 설정메뉴로 이동 하시겠습니까?",
                                "필수 권한 확인", "앱 설정 이동", "취소", new BaseConfirm.OnConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                permissionSettingScreen();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        });
                    }

                    return;
                }

                // Reached for the last permission only when it is not a denied required one,
                // because that case returned above. Denied optional permissions still let the flow
                // continue. After a one-second delay, PREF_FIRST is cleared and next is called.
                if(idx + 1 >= permissionList.size()) { // 마지막 조사인 경우
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PreferenceUtil.with(HaSplashActivity.this).put(PreferenceUtil.PREF_FIRST, false);
                            next();
                        }
                    }, 1000); // 마지막 권한 요청후 1초 후에 다음 화면으로 이동.
                }
            }
        }).checkPermission();
    }

    private void permissionSettingScreen() {
        Toast.makeText(this, "권한 설정에서 필수 권한을 설정 해주세요.", Toast.LENGTH_LONG).show();

        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.fromParts("package", getPackageName(), null);

        intent.setData(uri);

        // Makes onResume rerun checkPermissions once the user returns from the settings screen.
        isSettingScreen = true;

        startActivity(intent);

        // The check restarts in onResume, after returning from settings.
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private final void doInSplash() {
        CloseDialog.loadCloseDialogData(getApplicationContext());

        // The Play version lookup and the server update check run off the calling thread. The
        // resulting bundle is then posted through HaUtil.handler to ResponseHelper.
        HaUtil.parallelExecuteAsyncTask(new Runnable() {
            @Override
            public void run() {

                HaUtil.getGooglePlayVersion(HaSplashActivity.this);

                HaServer server = new HaServer(HaSplashActivity.this);

                Bundle bundle = server.checkUpdate();

                HaUtil.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ResponseHelper.with(HaSplashActivity.this)
                                .dialogEvent(new ResponseHelper.OnDialogEventListener() {
                                    @Override
                                    public boolean onDialogEvent(Context context, DialogInterface dialog, DialogEvent event, int which, Bundle updateData) {

                                        // For a plain dialog, only a CANCEL event counts as
                                        // cancelling.
                                        boolean isCancel = (event == DialogEvent.CANCEL);

                                        goUpdate(updateData, which, isCancel);

                                        return true;
                                    }
                                })
                                .confirmEvent(new ResponseHelper.OnConfirmEventListener() {
                                    @Override
                                    public boolean onConfirmEvent(Context context, DialogInterface dialog, ConfirmEvent event, int which, Bundle updateData) {

                                        // For a confirm dialog, any event other than YES counts as
                                        // cancelling.
                                        boolean isCancel = (event != ConfirmEvent.YES);

                                        goUpdate(updateData, which, isCancel);

                                        return true;
                                    }
                                })
                                .completed(new ResponseHelper.OnCompletedListener() {
                                    @Override
                                    public void onCompleted(Context context, int which, int resultCode, Bundle updateData) {
                                        // A completion with which equal to 1 stops here. Any other
                                        // value continues to the subclass's background work.
                                        if(which != 1) {
                                            doInSplashProc();
                                        }
                                    }
                                })
                                .execute(bundle);
                    }
                });
            }
        });
    }

    private void goUpdate(Bundle updateData, int which, boolean isCancel) {
        // Only a cancelled event with which equal to 2 continues the splash. Any other combination
        // opens the update URL if one exists and then finishes.
        if(which == 2) {
            if(isCancel) {
                doInSplashProc();
                return;
            }
        }

        String url = updateData.getString("url");

        if(!TextUtils.isEmpty(url)) { // can be null
            HaUtil.open(HaSplashActivity.this, url);
        }

        // Finishes without animation even when no URL was given.
        finish(false);
    }

    private void doInSplashProc() {
        HaUtil.parallelExecuteAsyncTask(new Runnable() {
            @Override
            public void run() {

                Bundle data = doInBackground();

                HaUtil.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // introTime 보다 길면 0으로
                        long sleep = introTime - (System.currentTimeMillis() - onCreateTime);
                        sleep = (sleep < 0) ? 0 : sleep;

                        HaUtil.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Checked again after the delay, so subclass code does not run on
                                // an activity that can no longer continue.
                                if(!HaUtil.canPostExecute(HaSplashActivity.this)) {
                                    finish();
                                    return;
                                }

                                // Returning true means the subclass takes over and must call next
                                // itself.
                                if(onPostExecute(data) == true) {
                                    return;
                                }
                                else {
                                    next();
                                }
                            }
                        }, sleep);
                    }
                });
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected final void skip() {
        HaLog.d("skip SplashActivity");

        HaLog.d("data : " + getIntent().getData());

        finishIntro(getMainActivityClass(), false);
    }

    protected final void next() {
        next(getMainActivityClass());
    }

    protected final void next(Class clazz) {
        HaLog.d();

        // The first call only arms the gate, and a second call (from the other flow or from EE)
        // launches. Example: permissions finish and call next, which sets isReady; doInSplashProc
        // later calls next and the launch proceeds.
        if(isReady == false) {
            HaLog.e("is not ready");
            isReady = true;
            return;
        }

        // The call is dropped while waiting, and EE's callback calls next again when the wait
        // ends.
        if(isWait == true) { // EE 처리 대기 중
            return;
        }

        HaLog.i("is ready");

        finishIntro(clazz, true);
    }

    private final void finishIntro(Class clazz, boolean isFinishAnimation) {

        // 액티비티 여부 체크
        if(!HaUtil.canPostExecute(this)) {
            finish();
            return;
        }

        if(clazz != null) {
            // Set before launching, so a later splash in the same process skips. The original
            // intent is forwarded to the main activity along with the class.
            skipSplash = true;
            HaUtil.startActivity(HaSplashActivity.this, clazz, getIntent());
        }

        finish(isFinishAnimation);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static final void setMinIntroTime(long introTime) {
        HaSplashActivity.introTime = introTime;
    }

    protected final void finish(boolean isFinishAnimation) {
        this.isFinishAnimation = isFinishAnimation;
        finish();
    }

    @Override
    public final void finish() {
        super.finish();

        // The fade applies only after finish(true). A plain finish() keeps the last stored flag,
        // which starts as false.
        if(this.isFinishAnimation) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared before rechecking, so each trip to settings triggers exactly one recheck.
        if(isSettingScreen) {
            isSettingScreen = false;
            checkPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are forwarded to PermissionHelper, which drives the onPre and onPost
        // callbacks.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
