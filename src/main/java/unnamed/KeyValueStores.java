/*
 * Opens a KeyValueStore over the named SharedPreferences file in private mode.
 */
package unnamed;

import android.content.Context;

public class KeyValueStores {

    public static KeyValueStore open(Context context, String name) {
        return new KeyValueStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
