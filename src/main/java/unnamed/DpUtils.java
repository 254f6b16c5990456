/*
 * Converts dp to pixels by the system display density, rounded: 10 dp at density 2.75 gives 28.
 */
package unnamed;

import android.content.res.Resources;

public class DpUtils {

    public static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
