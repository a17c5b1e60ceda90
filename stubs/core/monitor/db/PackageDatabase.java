// Stand-in for the absent core.monitor library's package database (no registry serves it), written
// from its callers: it keeps the packages known on this device with their uids, so that a new
// package can be told apart and the uid of an uninstalled one still named.
package core.monitor.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import core.monitor.util.T;

import java.util.ArrayList;
import java.util.Map;

public class PackageDatabase {
    private static final String NAME = "core.monitor.packages";

    /**
     * The known packages (keys "package" and "uid"); then the installed ones become known. The
     * first look knows what is installed then.
     */
    public static ArrayList<Bundle> select(Context context) {
        SharedPreferences packages = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (packages.getAll().isEmpty()) record(context, packages);

        ArrayList<Bundle> rows = new ArrayList<>();
        for (Map.Entry<String, ?> row : packages.getAll().entrySet()) {
            Bundle bundle = new Bundle();
            bundle.putString("package", row.getKey());
            bundle.putInt("uid", (Integer) row.getValue());
            rows.add(bundle);
        }
        record(context, packages);
        return rows;
    }

    /**
     * The known package of this uid, or "".
     */
    public static String toPackageName(Context context, int uid) {
        SharedPreferences packages = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> row : packages.getAll().entrySet()) {
            if (row.getValue().equals(uid)) return row.getKey();
        }
        return "";
    }

    private static void record(Context context, SharedPreferences packages) {
        SharedPreferences.Editor editor = packages.edit();
        for (PackageInfo info : T.getInstalledPackages(context, 0)) {
            if (info.applicationInfo != null) editor.putInt(info.packageName, info.applicationInfo.uid);
        }
        editor.commit();
    }
}
