/*
 * Reads the top safe inset of the display cutout from the decor view's window insets and returns 0
 * whenever one of these is missing.
 */
package com.velnenor.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class SdkNotchUtil {

    /**
     * Height in px of the screen's cut-out at the top, 0 when there is none.
     */
    public static int getNotchScreen(Activity activity) {
        // Display cutouts exist from API 28 (P); older devices and a null activity give 0.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Root insets are null until the decor view is attached to a window, so an early call
        // gives 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
