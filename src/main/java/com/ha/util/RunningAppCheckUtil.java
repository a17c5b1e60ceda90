/*
 * Decides whether any package from a caller's list is in the foreground, trying several detection
 * sources in turn and stopping at the first match. The order is ActivityManager's running
 * processes, recent UsageStats, a scan of /proc for the app process with the lowest OOM score,
 * reflection over this process's own ActivityThread records, and finally
 * WindowChangeDetectingService when it is activated. A source counts only when its package is on
 * the list, so an empty string means no source matched. Two helpers open the usage-access settings
 * screen and check whether that access is granted, which the UsageStats step relies on.
 */
package com.ha.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.ha.service.WindowChangeDetectingService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RunningAppCheckUtil {

    // AID constants in order to work with getForegroundApp()
    private static final int AID_APP = 10000;
    private static final int AID_USER = 100000;

    /**
     * May be null, in which case getRunningPackageName returns ""; the usage-access helpers
     * require it to be set.
     */
    private Context context;

    public RunningAppCheckUtil(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Exact, case-sensitive match; a null or empty key never matches, so an empty name from any
     * source counts as no match.
     */
    private boolean inArrayList(ArrayList<String> arrayList, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        for (String item : arrayList) {
            if (key.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty name returns false without querying the system.
     */
    public boolean isRunning(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        ArrayList<String> packageNameList = new ArrayList<String>();
        packageNameList.add(packageName);
        return isRunning(packageNameList);
    }

    /**
     * True when any listed package is detected in the foreground by some source.
     */
    public boolean isRunning(ArrayList<String> packageNameList) {
        return !TextUtils.isEmpty(getRunningPackageName(packageNameList));
    }

    /**
     * Returns the first matching package name, or "" when the context or the list is missing or no
     * source matches. Each later source runs only while packageName is still empty.
     */
    public String getRunningPackageName(ArrayList<String> packageNameList) {
        if (context == null) {
            return "";
        }
        if (packageNameList == null || packageNameList.size() == 0) {
            return "";
        }
        String packageName = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    // Only VISIBLE or FOREGROUND importance counts, and processName is compared
                    // against package names, so a process running under a suffixed name such as
                    // "pkg:remote" does not match.
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        if (inArrayList(packageNameList, processInfo.processName)) {
                            packageName = processInfo.processName;
                            break;
                        }
                    }
                }
            }
        }
        if (TextUtils.isEmpty(packageName)) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long currentTime = System.currentTimeMillis();
            // Queries daily buckets over the last minute, then accepts only entries used within
            // the past 3 seconds; for example, lastTimeUsed 2500 ms ago matches, while 4000 ms ago
            // is skipped.
            long time = currentTime - 1000 * 60;
            if (usageStatsManager != null) {
                List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time, currentTime);
                if (usageStatsList != null) {
                    for (UsageStats usageStats : usageStatsList) {
                        long diffTime = System.currentTimeMillis() - usageStats.getLastTimeUsed();
                        if (diffTime < 1000 * 3) {
                            if (inArrayList(packageNameList, usageStats.getPackageName())) {
                                packageName = usageStats.getPackageName();
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (TextUtils.isEmpty(packageName)) {
            // The /proc heuristic yields one best candidate, and it counts only if that candidate
            // is on the list.
            String processName = getForegroundApp();
            if (!TextUtils.isEmpty(processName)) {
                if (inArrayList(packageNameList, processName)) {
                    packageName = processName;
                }
            }
        }
        // Reads the private mActivities map of android.app.ActivityThread by reflection, so it
        // only sees activities of this process, and takes the first unpaused one whose package is
        // listed. The caught reflection exceptions leave packageName empty.
        if (TextUtils.isEmpty(packageName)) {
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                if (activityThreadClass != null) {
                    Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
                    if (currentActivityThread != null) {
                        Object activityThread = currentActivityThread.invoke(null);
                        if (activityThread != null) {
                            Field fMActivities = activityThreadClass.getDeclaredField("mActivities");
                            if (fMActivities != null) {
                                fMActivities.setAccessible(true);
                                ArrayMap mActivities = (ArrayMap) fMActivities.get(activityThread);
                                if (mActivities != null) {
                                    for (Object mActivity : mActivities.values()) {
                                        Class<?> activityClientRecord = mActivity.getClass();
                                        if (activityClientRecord == null) {
                                            continue;
                                        }
                                        Field fActivity = activityClientRecord.getDeclaredField("activity");
                                        if (fActivity == null) {
                                            continue;
                                        }
                                        fActivity.setAccessible(true);
                                        Activity activity = (Activity) fActivity.get(mActivity);
                                        String tmpPackageName = activity.getPackageName();
                                        Field fPaused = activityClientRecord.getDeclaredField("paused");
                                        if (fPaused == null) {
                                            continue;
                                        }
                                        fPaused.setAccessible(true);
                                        boolean paused = fPaused.getBoolean(mActivity);
                                        if (!paused) {
                                            if (inArrayList(packageNameList, tmpPackageName)) {
                                                packageName = tmpPackageName;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(packageName)) {
            // A null from the service becomes "", so it can never match.
            if (WindowChangeDetectingService.isActivated(context)) {
                String tmp = WindowChangeDetectingService.getRunningPackageName();
                if (tmp == null) {
                    tmp = "";
                }
                if (inArrayList(packageNameList, tmp)) {
                    packageName = tmp;
                }
            }
        }
        return packageName;
    }

    /**
     * Scans numeric /proc directories and keeps app processes that are not in the background
     * cgroup and not systemui, and that have an oom_score_adj of 0 where it is readable. It
     * returns the cmdline of the one with the lowest oom_score, or "" when none qualifies.
     */
    private static String getForegroundApp() {
        File[] files = new File("/proc").listFiles();
        if (files == null) {
            return "";
        }
        int lowestOomScore = Integer.MAX_VALUE;
        String foregroundApp = null;
        for (File file : files) {
            if (file.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (pid == -999) {
                    return "";
                }
                try {
                    // The cgroup text must have exactly two lines. The second (cpuacct) must end
                    // with this pid, and a first (cpu) line ending in "bg_non_interactive" is
                    // skipped as a background group.
                    String cgroup = read(String.format("/proc/%d/cgroup", pid));
                    String[] lines = cgroup.split("\n");
                    if (lines.length != 2) {
                        continue;
                    }
                    String cpuSubsystem = lines[0];
                    String cpuAccount = lines[1];
                    if (!cpuAccount.endsWith(Integer.toString(pid))) {
                        continue;
                    }
                    if (cpuSubsystem.endsWith("bg_non_interactive")) {
                        continue;
                    }
                    String packageName = read(String.format("/proc/%d/cmdline", pid));
                    if (packageName.contains("com.android.systemui")) {
                        continue;
                    }
                    String[] cpuSubSystem = cpuAccount.split(":");
                    // Takes the third ':' field, then its second '/' segment, and drops "uid_";
                    // for example, "3:cpuacct:/uid_10057/pid_1234" gives 10057.
                    String packageNameString = cpuSubSystem[2].split("/")[1];
                    int uid = Integer.parseInt(packageNameString.replace("uid_", ""));
                    // skip system uids
                    if (uid >= 1000 && uid <= 1038) {
                        continue;
                    }
                    // Reduces the uid to an app id: 10057 becomes 57, and 1010045 becomes 1000045
                    // and then, after subtracting AID_USER repeatedly, 45. A uid such as 2000 goes
                    // negative and is skipped.
                    uid = uid - AID_APP;
                    while (uid > AID_USER) {
                        uid = uid - AID_USER;
                    }
                    if (uid >= 0) {
                        String oomScorePath = String.format("/proc/%d/oom_score_adj", pid);
                        File oomScoreFile = new File(oomScorePath);
                        // When oom_score_adj is readable, any nonzero value disqualifies the
                        // process. oom_score is then always read, and the lowest score wins, so a
                        // tie keeps the earlier directory.
                        if (oomScoreFile.canRead()) {
                            int oomScore = Integer.parseInt(read(oomScoreFile.getAbsolutePath()));
                            if (oomScore != 0) {
                                continue;
                            }
                        }
                        oomScorePath = String.format("/proc/%d/oom_score", pid);
                        oomScoreFile = new File(oomScorePath);
                        int oomScore = Integer.parseInt(read(oomScoreFile.getAbsolutePath()));
                        if (oomScore < lowestOomScore) {
                            lowestOomScore = oomScore;
                            foregroundApp = packageName;
                        }
                    }
                } catch (IOException e) {
                } catch (NumberFormatException e) {
                }
            }
        }
        // Removes every character outside the bracket class, including the NUL bytes that cmdline
        // places between arguments.
        return (foregroundApp != null) ? foregroundApp.replaceAll("[^a-z^0-9^A-Z^.^-^_]", "") : "";
    }

    /**
     * Returns the file contents with separator whitespace and spaces removed; lines stay apart
     * with '\n' (the cgroup check reads two lines).
     */
    private static String read(String path) throws IOException {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            output.append(reader.readLine());
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                output.append('\n').append(line);
            }
        } finally {
            reader.close();
        }
        return output.toString().replaceAll("\\p{Z}", "").trim().replace(" ", "");
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a non-Activity context;
     * returns false when no activity handles the intent.
     */
    public boolean showUsageAccessSetting() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
        }
        return false;
    }

    /**
     * Only MODE_ALLOWED counts as granted; the default and every other mode read as not granted.
     */
    public boolean checkUsageAccessPermission() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }
}
