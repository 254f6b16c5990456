/*
 * Keeps one integer in the private preferences file "ad_counter". getCount defaults to 0, and
 * increment writes the count plus one with apply, so the disk write happens in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How many ads were shown, kept across starts.
 */
public class AdCounter {

    private static final String KEY = "count";

    private final SharedPreferences preferences;

    private AdCounter(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("ad_counter", Context.MODE_PRIVATE);
    }

    public static AdCounter getInstance(Context context) {
        // Each call builds a new object, but all of them read and write the same preferences file.
        return new AdCounter(context);
    }

    public int getCount() {
        return preferences.getInt(KEY, 0);
    }

    public synchronized void increment() {
        preferences.edit().putInt(KEY, getCount() + 1).apply();
    }
}
