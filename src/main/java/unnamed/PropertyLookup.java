/*
 * Reads a system property by reflection on android.os.SystemProperties.get(key, def), passing ""
 * as the default.
 */
package unnamed;

/**
 * Android's system properties (android.os.SystemProperties, not in the public SDK).
 */
public class PropertyLookup {

    /**
     * The property's value, "" when it is absent or can't be read.
     */
    public static String get(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : (String) value;
        } catch (Throwable e) {
            return "";
        }
    }
}
