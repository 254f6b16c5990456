/*
 * Thin wrapper over one SharedPreferences file. Each put or remove opens its own editor and
 * applies it, which updates memory at once and writes to disk asynchronously.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Values kept across starts, in SharedPreferences.
 */
public class KeyValueStore {

    private final SharedPreferences preferences;

    /**
     * Package-private: instances come from KeyValueStores.open.
     */
    KeyValueStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Waits until every change is written.
     */
    public void save() {
        preferences.edit().commit();
    }
}
