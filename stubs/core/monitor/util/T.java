// Stand-in for the absent core.monitor library's tools (no registry serves it), written from its
// callers: the installed packages, as a list the caller may change.
package core.monitor.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class T {
    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        return new ArrayList<>(context.getPackageManager().getInstalledPackages(flags));
    }
}
