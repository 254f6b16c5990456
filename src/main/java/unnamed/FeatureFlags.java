/*
 * Reads boolean flags and string settings from the application's manifest meta-data, fetching it
 * afresh through PackageManager on each call. Both getters fall back to false or "" when
 * SdkInitializer has no context yet or the package can't be found.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's settings and feature flags, read from the <meta-data> of the app's manifest.
 */
public class FeatureFlags {

    public static boolean isEnabled(String name) {
        Bundle metaData = metaData();
        // Bundle.getBoolean also returns false when the key holds a non-boolean value, such as a
        // string.
        return metaData != null && metaData.getBoolean(name, false);
    }

    /**
     * A string setting (server address, mail address, pages), or "" when it is not set.
     */
    public static String getValue(String name) {
        Bundle metaData = metaData();
        // The "" default covers both a missing key and a key mapped to null.
        return metaData == null ? "" : metaData.getString(name, "");
    }

    private static Bundle metaData() {
        Context context = SdkInitializer.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
