/*
 * Sends info lines to Log.i and debug lines through Logger.log to Log.d, both gated by the
 * manifest "log" flag.
 */
package unnamed;

import android.util.Log;

/**
 * The bridge's log lines, under the same switch as Logger.
 */
public class ReportSender {

    public static boolean isLogEnabled() {
        return Logger.isEnabled();
    }

    public static void logInfo(String tag, String msg) {
        if (isLogEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
