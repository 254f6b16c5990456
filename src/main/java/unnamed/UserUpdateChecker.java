/*
 * Tells whether the installed package has been updated since its first install.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class UserUpdateChecker {

    /**
     * True when the app was updated after it was first installed.
     */
    public static boolean isUpdated(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A fresh install has equal times, so this gives false; an unknown package name also
            // gives false.
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
