/*
 * Writes debug lines to Logcat only while the manifest's "log" meta-data flag is true; the flag is
 * read on every call.
 */
package unnamed;

import android.util.Log;

/**
 * The SDK's debug log, written only while the "log" flag of the manifest is on.
 */
public class Logger {

    public static boolean isEnabled() {
        return FeatureFlags.isEnabled("log");
    }

    public static void log(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }
}
