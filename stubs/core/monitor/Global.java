// Stand-in for the absent core.monitor library's global settings (no registry serves it), written
// from its callers: the host app sets config and its listener for uninstalled packages.
package core.monitor;

import android.content.Context;

public class Global {
    public static Config config;

    public static class Config {
        public OnUninstalledPackageListener sOnUninstalledPackageListener;
    }

    public interface OnUninstalledPackageListener {
        void onUninstalledPackage(Context context, String packageName);
    }
}
