/*
 * Finds this process among the running app processes by pid and compares its name with the package
 * name.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessChecker {

    /**
     * True when this process is the app's main process, whose name is the package name.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or list counts as not main.
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                // A secondary process named with a suffix, such as "pkg:remote", fails this equals
                // test.
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
