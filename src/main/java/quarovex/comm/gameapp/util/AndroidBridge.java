/*
 * Bridges a WebView page to native Android features: page scripts call the annotated methods to
 * launch other apps or store pages, open URLs, store the user id and push settings in the
 * "__HUNGRY_APP__" preferences, track package names in the "chkpackage" table and read device
 * identifiers. Methods annotated with @JavascriptInterface run on a WebView-owned background
 * thread, so anything that touches the WebView is posted to it, and results go back to the page by
 * loading "javascript:" URLs. The static progress dialog is shared by showDialog and
 * dismissDialog. mVal holds the last setInsert/setDelete answer, and mDB must be assigned from
 * outside before getYoutubeLinkCount can count anything.
 */
package quarovex.comm.gameapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ha.service.LockScreenService;
import com.ha.sqlite.SQLiteHelper;
import com.ha.util.GCMManager;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.ha.util.PermissionHelper;
import com.ha.util.RunningAppCheckUtil;
import com.ha.webkit.HaJavaScript;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import quarovex.comm.gameapp.AppConfig;
import quarovex.comm.gameapp.HAApplication;
import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.activity.PopupActivity;
import quarovex.comm.gameapp.activity.TutorialActivity;

import net.elritor.hungrytext.A_MainActivity;

public class AndroidBridge extends HaJavaScript {

    /**
     * Static, so it is shared by every bridge instance; showDialog replaces it and dismissDialog
     * clears it.
     */
    private static ProgressDialog dialog;
    /**
     * Last "ok"/"no" answer produced by setInsert or setDelete; each call overwrites it before
     * returning it.
     */
    private String mVal;
    /**
     * Never assigned in this class; getYoutubeLinkCount returns 0 while it is null.
     */
    public SQLiteDatabase mDB;

    private String[] asColumnsToReturn_ = new String[]{"_id", "pakname"};

    /**
     * getContext() and getWebView(), used throughout, come from HaJavaScript.
     */
    public AndroidBridge(Activity context, WebView webView) {
        super(context, webView);
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * entry. In that case chk == 1 opens the store page for the package; any other chk value does
     * nothing and gives no feedback.
     */
    @JavascriptInterface
    public void ExecuteForPackage(String PackageName, int chk) {
        Boolean hasPackage = false;
        PackageManager pm = getContext().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent lit = getContext().getPackageManager().getLaunchIntentForPackage(PackageName);
        if (lit != null) {
            hasPackage = true;
        }
        if (hasPackage) {
            try {
                getContext().startActivity(lit);
            } catch (Exception e) {
                Toast.makeText(getContext(), "어플을 실행할 수 없습니다.", Toast.LENGTH_LONG).show();
            }
        }else if(chk==1) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + PackageName));
            try {
                getContext().startActivity(i);
            }catch (Exception e){

            }
        }
    }

    /**
     * Returns the inherited IMEI value passed through HaUtil.encrypt, never the raw identifier.
     */
    @JavascriptInterface
    public String getDeviceID() {
        return HaUtil.encrypt(getIMEI());
    }

    /**
     * Hands the page's string straight to the inherited copy method.
     */
    @JavascriptInterface
    public void callAndroid(String type) {
        copy(type);
    }

    /**
     * Always false, so show3dAd returns false without scheduling anything.
     */
    private boolean canShow3dAd() {
        return false;
    }

    @Override
    @JavascriptInterface
    public void open(String url) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    HaUtil.open(getContext(), "webview://?url=" + URLEncoder.encode(url, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Video links are rebuilt and sent to the YouTube app when it has a launcher entry, otherwise
     * to any handler; every other string is opened as a plain ACTION_VIEW URI.
     */
    @JavascriptInterface
    public void windowOpen(String str) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (str.matches(".*youtube.com/v/.*")) {
            String link = str.split("v/")[1];
            Boolean hasPackage = false;
            i.setData(Uri.parse("http://www.youtube.com/v/" + link));
            List<ResolveInfo> appList = null;
            PackageManager pm = getContext().getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            try {
                // Lists every launcher activity so the loop below can check whether the YouTube
                // package is among them.
                appList = pm.queryIntentActivities(mainIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
            } catch (Exception e) {

            }
            int listSize = appList.size();
            for (int i2 = 0; i2 < listSize; i2++) {
                if (appList.get(i2).activityInfo.applicationInfo.packageName
                        .equals("com.google.android.youtube")) {
                    hasPackage = true;
                }
            }
            if (hasPackage) {
                i.setPackage("com.google.android.youtube");
            }
            try {
                getContext().startActivity(i);
            } catch (Exception e) {
                Toast.makeText(getContext(), "Youtube를 설치해주시기 바랍니다.",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                i.setData(Uri.parse(str));
                getContext().startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                if (str.startsWith("line://")) {
                    new AlertDialog.Builder(getContext())
                            .setMessage("라인(LINE)어플이 설치되지 않았습니다.\n설치해주시기 바랍니다.")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            }).show();
                } else {
                    Toast.makeText(getContext(), str, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * content is Base64 text decoded with the platform default charset, and num is a
     * comma-separated list with one task per entry; "010,011," starts two tasks because split
     * drops trailing empty strings.
     */
    @JavascriptInterface
    public void smsReturn(String num, String content) {
        final String tmp = new String(Base64.decode(content, Base64.DEFAULT));
        int s = num.split(",").length;
        String[] ph = num.split(",");
        for (int i = 0; i < s; i++) {
            new smsAsyncTask().execute(ph[i], tmp);
        }
        // Tells the page OnConfirmBox('') right after the tasks are started, without waiting for
        // them to finish.
        getWebView().post(new Runnable() {

            @JavascriptInterface
            @Override
            public void run() {
                getWebView().loadUrl("javascript:OnConfirmBox('')");

            }
        });
    }

    /**
     * doInBackground reads the message parameter and returns null, and onPostExecute only calls
     * super.
     */
    private class smsAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String message = params[1];
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    @JavascriptInterface
    public void movieOpen(String str) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        String link = str;
        i.setData(Uri.parse(link));
        i.setPackage("com.google.android.youtube");
        try {
            getContext().startActivity(i);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Youtube를 설치해주시기 바랍니다.", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void RsRoom(final String chatId) {
        HAApplication.ChatID = chatId;
    }

    @JavascriptInterface
    public void QuitRoom() {
        HAApplication.ChatID = null;
    }

    @JavascriptInterface
    public void kakaotalk(String str) {
        final String data = new String(Base64.decode(str, Base64.DEFAULT));
        KakaoLink kakaoLink = KakaoLink.getLink(getContext());
        ArrayList<Map<String, String>> metaInfoArray = new ArrayList<>();
        Map<String, String> metaInfoAndroid = new Hashtable<>(1);
        metaInfoAndroid.put("os", "android");
        metaInfoAndroid.put("devicetype", "phone");
        metaInfoAndroid.put("installurl", "market://details?id=" + getContext().getPackageName());
        metaInfoAndroid.put("executeurl", "hungryapp://StartActivity");
        metaInfoArray.add(metaInfoAndroid);
        if (!kakaoLink.openKakaoAppLink((Activity) getContext(), AppConfig.ROOT_URL, data, "quarovex.comm.gameapp",
                "1.0", "헝그리앱", "UTF-8", metaInfoArray)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle("카카오톡 설치")
                    .setMessage("카카오톡 설치되어있지 않습니다.\r\n설치하시겠습니까?")
                    .setPositiveButton("예", new DialogInterface.OnClickListener() {
                        @JavascriptInterface
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=com.kakao.talk"));
                            try {
                                getContext().startActivity(i);
                            } catch (Exception e) {

                            }
                        }
                    }).setNegativeButton("아니요", new DialogInterface.OnClickListener() {

                @JavascriptInterface
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                @JavascriptInterface
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            }).show();
        }
    }

    @JavascriptInterface
    public void UserData(String userid) {
        HaLog.d("userid : " + userid);
        SharedPreferences pref = getContext().getSharedPreferences("__HUNGRY_APP__", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("__ID__", userid);
        editor.commit();
        String gcm = GCMManager.with(getContext()).getGcmId();
        HAUtil.updateUserData(getContext(), gcm);
    }

    @JavascriptInterface
    public void UserData2(String userid) {
        HaLog.d("userid : " + userid);
        SharedPreferences pref = getContext().getSharedPreferences("__HUNGRY_APP__", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("__ID__", userid);
        editor.commit();
        String gcm = GCMManager.with(getContext()).getGcmId();
        boolean confirm = pref.getBoolean("__CONFIRM__", false);
        if (!"".equals(gcm) && !confirm) {
            HAUtil.updateUserData(getContext(), gcm);
            getWebView().post(() -> getWebView().loadUrl("javascript:OnConfirmBox_loc('')"));
        }

    }

    @JavascriptInterface
    public void logout() {
        HAUtil.putSharedPreference(getContext(), "__ID__", "");
        GCMManager.with(getContext()).unregister();
    }

    @Override
    @JavascriptInterface
    public void showDialog(String message) {
        dialog = new ProgressDialog(getContext());
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @JavascriptInterface
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @JavascriptInterface
    public void popupWindow(String url) {
        Intent intent = new Intent(getContext(), PopupActivity.class);
        intent.putExtra("Popup_URL", url);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void tutorial() {
        Intent intent = new Intent(getContext(), TutorialActivity.class);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void appWrite(String bcode, String userid, String category, String pid) {
        Intent intent = new Intent(getContext(), A_MainActivity.class);

        try {
            intent.putExtra("url", AppConfig.ROOT_URL);
            intent.putExtra("userid", userid);
            intent.putExtra("bcode", bcode);
            intent.putExtra("pid", pid);
            intent.putExtra("category", category);
            getContext().startActivity(intent);
        } catch (Exception e) {
        }

    }

    @JavascriptInterface
    public void executeApp(String packageName, final String Mk_URL) {
        try {
            Intent i = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            getContext().startActivity(i);
        } catch (Exception e) {
            new AlertDialog.Builder(getContext())
                    .setMessage("앱을 설치하거나 업데이트하시면 이용할 수 있습니다.\n설치 하시겠습니까?")
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @JavascriptInterface
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(Mk_URL));
                            try {
                                getContext().startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @JavascriptInterface
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    }).show();
        }
    }

    @JavascriptInterface
    public String DeviceID() {
        SharedPreferences pref = getContext().getSharedPreferences("__HUNGRY_APP__", Context.MODE_PRIVATE);
        String uuid_str = pref.getString("__UUID__", "");
        if (uuid_str == null || "".equals(uuid_str)) {
            return HAUtil.saveUUID(getContext());
        }
        return uuid_str;
    }

    @JavascriptInterface
    public String encryptDeviceID() {
        return HaUtil.encrypt(DeviceID());
    }

    @Deprecated
    @JavascriptInterface
    public void app_address() {
        // Posted to the main looper because loadUrl must run on the UI thread; the page's
        // app_address receives the encrypted phone number and an empty second argument.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @JavascriptInterface
            @Override
            public void run() {
                try {
                    getWebView().loadUrl("javascript:app_address(" + "'" + HAUtil.encrypt(getPhoneNumber()) + "', '')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public String PhoneNum() {
        return getPhoneNumber();
    }

    @JavascriptInterface
    public String Phone_Address() {
        // Always returns "".
        return "";
    }

    @JavascriptInterface
    public void ClearFormData() {
        // WebView methods must run on its UI thread, so the clear is posted rather than run here.
        getWebView().post(() -> getWebView().clearFormData());
    }

    @JavascriptInterface
    public void openimagebox() {

    }

    @JavascriptInterface
    public void showAdPlay() {

    }

    /**
     * Reads the flag (default true) and writes its inverse; result tells whether that write
     * succeeded. For example, with the flag true it writes false, unregisters if registered, and
     * resets "__CONFIRM__" so UserData2 will send the update again; with the flag false it writes
     * true and registers if not registered. A failed write only shows an error toast.
     */
    @JavascriptInterface
    public void toggleEnablePush() {
        boolean enabled = HAUtil.getSharedPreference(getContext(), "__PUSH_TOGGLE__", true);
        boolean result = HAUtil.putSharedPreference(getContext(), "__PUSH_TOGGLE__", !enabled);
        GCMManager gcmManager = GCMManager.with(getContext());
        if (enabled) {
            if (result) {
                if (gcmManager.isRegistered()) {
                    gcmManager.unregister();
                }
                HAUtil.putSharedPreference(getContext(), "__CONFIRM__", false);
                Toast.makeText(getContext(), "푸시가 해제되었습니다.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "푸시 해제 중 오류가 발생하였습니다.\n다시 시도 해주세요..", Toast.LENGTH_LONG).show();
            }
        } else {
            if (result) {
                if (!gcmManager.isRegistered()) {
                    gcmManager.register();
                }
                Toast.makeText(getContext(), "푸시가 설정되었습니다.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "푸시 설정 중 오류가 발생하였습니다.\n다시 시도 해주세요..", Toast.LENGTH_LONG).show();
            }
        }
    }

    @JavascriptInterface
    public void toggleEnableLauncher() {
        boolean enableLauncher = LockScreenService.Companion.isEnabled(getContext());

        LockScreenService.Companion.setEnabled(getContext(), !enableLauncher);

        String permission_message = String.join(
                "\n",
                "잠금화면을 사용하려면",
                getContext().getString(R.string.app_name) + " '다른 앱 위에 표시' 권한을 허용해 주세요.",
                "설정 화면으로 이동합니다."
        ).trim();
        // Chosen from the state before the flip, so a previous false reports that the launcher was
        // turned on.
        String message = enableLauncher ? "런처 실행이 해제 되었습니다." : "런처 실행이 설정 되었습니다.";

        if (!enableLauncher) {
            PermissionHelper.checkOverlayPermission(getContext(), 2, permission_message);
        }

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public boolean isLauncherEnabled() {
        return LockScreenService.Companion.isEnabled(getContext());
    }


    @Override
    @JavascriptInterface
    public String getSharedPreferenceString(String key) {
        String value = "";
        try {
            value = HAUtil.getSharedPreference(getContext(), key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    @JavascriptInterface
    public boolean getSharedPreferenceBoolean(String key, boolean defValue) {
        boolean value = defValue;
        try {
            value = HAUtil.getSharedPreference(getContext(), key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @JavascriptInterface
    public void Complete(String result) {

    }

    @Override
    @JavascriptInterface
    public String getAppVersion() {
        return getAppVersionName();
    }

    @JavascriptInterface
    public boolean show3dAd() {
        // Same as show3dAd(0).
        return show3dAd(0);
    }

    /**
     * Returns false at once while canShow3dAd is false. Otherwise it schedules a check after delay
     * milliseconds and a second hop onto the UI thread, and canShow3dAd is checked again before
     * each step.
     */
    @JavascriptInterface
    public boolean show3dAd(long delay) {
        if (!canShow3dAd())
            return false;
        new Handler().postDelayed(new Runnable() {
            @JavascriptInterface
            @Override
            public void run() {
                if (!canShow3dAd())
                    return;
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @JavascriptInterface
                    @Override
                    public void run() {
                        if (!canShow3dAd())
                            return;

                    }
                });
            }
        }, delay);
        return true;
    }
    @JavascriptInterface
    public void showCloseDialog() {
        // Requires the bridge context to be an Activity, because it is cast.
        HAUtil.showCloseDialog((Activity) getContext(), null);
    }

    @JavascriptInterface
    public String checkPackage(String check) {
        // Turns the table check into the strings "ok" or "no" for the page.
        boolean retVal = getCheckPackage(check);
        return retVal ? "ok" : "no";
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @JavascriptInterface
    public boolean getCheckPackage(String where) {
        SQLiteHelper db = SQLiteHelper.getInstance(getContext());
        ArrayList<Bundle> dUsers = db.select("chkpackage", "  where pakname = '" + escapeSql(where) + "' ");
        if (dUsers != null && dUsers.size() > 0) {
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public String setInsert(String pack) {
        try {
            if (setInsert_(pack)) {
                mVal = "ok";
            } else {
                mVal = "no";
            }
        } catch (Exception e) {
            e.printStackTrace();
            mVal = "no";
        }
        return mVal;
    }

    @JavascriptInterface
    public boolean setInsert_(String pack) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("pakname", pack);
        SQLiteHelper db = SQLiteHelper.getInstance(getContext());
        db.insert("chkpackage", initialValues);
        ArrayList<Bundle> dUsers = db.select("chkpackage", "  where pakname = '" + escapeSql(pack) + "' ");
        if (dUsers != null && dUsers.size() > 0) {
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public String setDelete(String pack) {
        try {
            if (setDelete_(pack)) {
                mVal = "ok";
            } else {
                mVal = "no";
            }
        } catch (Exception e) {
            e.printStackTrace();
            mVal = "no";
        }
        return mVal;
    }

    @JavascriptInterface
    public boolean setDelete_(String pack) {
        ContentValues cv = new ContentValues();
        cv.put("pakname", pack);
        SQLiteHelper db = SQLiteHelper.getInstance(getContext());
        db.delete("chkpackage", " pakname = '" + escapeSql(pack) + "' ");
        ArrayList<Bundle> dUsers = db.select("chkpackage", " where pakname = '" + escapeSql(pack) + "' ");
        if (dUsers != null && dUsers.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    @JavascriptInterface
    public void setPermission() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                RunningAppCheckUtil perm = new RunningAppCheckUtil(getContext());
                perm.showUsageAccessSetting();
            }
        });
    }

    @JavascriptInterface
    public void setAccessibility() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                ((Activity) getContext()).startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    @JavascriptInterface
    public String getGcmId() {
        // Reads "__GCM__" from the same preferences file used by UserData and DeviceID, giving ""
        // when it is absent.
        return getContext().getSharedPreferences("__HUNGRY_APP__", Context.MODE_PRIVATE).getString("__GCM__", "");
    }

    @JavascriptInterface
    public void sendToOpener(String name, String data) {
        if (getWebView() != null) {
            final String _name = name;
            final String _data = data;
            getWebView().post(new Runnable() {

                @Override
                @JavascriptInterface
                public void run() {
                    getWebView().loadUrl("javascript:" + _name + "(" + toJsStringLiteral(_data) + ")");
                }

            });
        }
    }

    // Quotes a value as a JavaScript string literal, writing every character other than letters and digits as a \\u escape
    private static String toJsStringLiteral(String value) {
        // String.valueOf turns null into the text "null", so a null value reaches the page as the
        // string "null".
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2).append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('"').toString();
    }

    @JavascriptInterface
    public int getVideoCount() {
        // Counts every entry, files and subfolders alike, in Download/HungryApp on external
        // storage; listFiles returns null when the folder is missing or unreadable, giving 0.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/HungryApp");
        File[] fileList = dir.listFiles();
        if (fileList == null) {
            return 0;
        }
        return fileList.length;
    }

    @JavascriptInterface
    public int getYoutubeLinkCount() {
        String[] columns = new String[]{"_id", "position", "url", "gamename", "date", "playtime", "regdate", "chkposition"};
        if (mDB == null) return 0;
        // Every row of "videolist" is selected, so the count is the table size; the cursor is
        // closed in finally even if getCount throws.
        Cursor cursor = mDB.query("videolist", columns, null, null, null, null, "_id DESC");
        if (cursor == null) return 0;
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @JavascriptInterface
    public void showVideoAndLinkList(String gamePackageName, String gameName) {
        // Same as the three-argument form with code 0.
        showVideoAndLinkList(gamePackageName, gameName, 0);
    }

    @JavascriptInterface
    public void showVideoAndLinkList(String gamePackageName, String gameName, int code) {
        Toast.makeText(getContext(), "동영상/링크 리스트를 열 수 없습니다.", Toast.LENGTH_SHORT).show();
    }
}
