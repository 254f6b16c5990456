/*
 * Starts loading every AdManager ad unit that isn't loaded yet and keeps the pending units in a
 * concurrent set. Each unit gets a listener that removes it on load or on failure. isReady
 * therefore turns true once init has run and the set has drained.
 */
package unnamed;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads every ad unit when the game starts, and tells when each has answered.
 */
public class LoadingManager {

    private static final LoadingManager INSTANCE = new LoadingManager();

    private final Set<AdUnit> waiting = ConcurrentHashMap.newKeySet();
    private volatile boolean started;

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        // Set before the loop, so isReady stays false before init even though the set is empty
        // then.
        started = true;
        for (AdUnit unit : AdManager.getInstance().getAdUnits()) {
            unit.setActivity(activity);
            if (unit.isLoaded()) {
                continue;
            }
            // Added before load is called, so a listener that fires synchronously still finds the
            // unit to remove.
            waiting.add(unit);
            unit.addListener(new AdUnit.Listener() {
                @Override
                public void onLoaded() {
                    waiting.remove(unit);
                }

                @Override
                public void onLoadFailed(String error) {
                    waiting.remove(unit);
                }
            });
            unit.load();
        }
    }

    /**
     * True once every unit that init started has loaded or failed.
     */
    public boolean isReady() {
        return started && waiting.isEmpty();
    }
}
