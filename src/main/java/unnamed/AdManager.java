/*
 * A singleton registry built by init from an asset: it reads the whole file, makes one AdUnit per
 * array entry keyed by id, and then hands units out by id. Before init, or after a read that
 * failed at the start, the map is empty and getAdUnit throws for every id.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Collection;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad units the app has, listed in the asset ad_units.json (id, kind, placement).
 */
public class AdManager {

    private static final String TAG = "AdManager";

    private static final AdManager INSTANCE = new AdManager();

    private final Map<Integer, AdUnit> units = new ConcurrentHashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Clearing first makes a repeated init replace the registry instead of adding to it.
        units.clear();
        try (InputStream in = context.getAssets().open("ad_units.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray list = new JSONArray(scanner.next());
            for (int i = 0; i < list.length(); i++) {
                JSONObject unit = list.getJSONObject(i);
                int id = unit.getInt("id");
                // An entry with a repeated id replaces the earlier one, and every unit gets the
                // application context.
                units.put(id, new AdUnit(context.getApplicationContext(), id,
                        unit.getString("kind"), unit.getString("placement")));
            }
        } catch (Exception e) {
            // A missing asset, bad JSON or a missing field ends the loop; entries read before the
            // failure stay registered.
            Logger.log(TAG, "no ad units: " + e);
        }
    }

    /**
     * @throws IllegalArgumentException for an id that is not configured
     */
    public AdUnit getAdUnit(int id) {
        AdUnit unit = units.get(id);
        if (unit == null) {
            throw new IllegalArgumentException("unknown ad id " + id);
        }
        return unit;
    }

    public Collection<AdUnit> getAdUnits() {
        // A live view of the map, so a later init changes what it holds.
        return units.values();
    }
}
