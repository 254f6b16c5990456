/*
 * Wraps one IronSource placement and is its listener, fanning each network event out to the
 * registered Listener objects. loaded is set by onAdReady and cleared as show starts, so one load
 * serves one show. show passes the activity from setActivity, and for an open ad the container
 * from setOpenAdContainer. The statics given to show are added to page show and page click records
 * by report, and each opened ad raises the AdCounter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One ad placement: an interstitial, a reward or an open ad, loaded and shown through the ad
 * network.
 */
public class AdUnit implements IronSource.AdListener {

    public interface Listener {
        /**
         * Every method has an empty default, so a listener overrides only the events it needs.
         */
        default void onLoaded() {
        }

        default void onLoadFailed(String error) {
        }

        default void onShown() {
        }

        default void onClicked() {
        }

        default void onClosed() {
        }

        default void onRewarded() {
        }
    }

    private final Context context;
    private final int id;
    private final String kind;
    private final String placement;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced whole by setStatics and never changed in place; volatile, so report reads the
     * latest map.
     */
    private volatile Map<String, String> statics = new HashMap<>();
    /**
     * True from onAdReady until the next show; volatile, so callbacks and callers on other threads
     * see the same value.
     */
    private volatile boolean loaded;
    private Activity activity;
    private ViewGroup openAdContainer;
    private int openAdIndex;

    AdUnit(Context context, int id, String kind, String placement) {
        this.context = context;
        this.id = id;
        this.kind = kind;
        this.placement = placement;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        // A unit already loaded sends no request.
        if (!loaded) {
            IronSource.loadAd(placement, this);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Adds a listener once; adding it again changes nothing.
     */
    public void addListener(Listener listener) {
        // contains compares with equals, so the same listener object is kept only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Keeps the statics for this unit's records and shows the ad; false when it is not loaded.
     */
    public boolean show(Map<String, String> statics) {
        // The statics are stored even when nothing is shown, so later page reports still carry
        // them.
        setStatics(statics);
        if (!loaded) {
            return false;
        }
        // Cleared before showing, so a second show returns false until a new load succeeds.
        loaded = false;
        // Only an open ad gets the container, the reward flag is true only for the kind "reward",
        // and the index is passed for every kind.
        IronSource.showAd(activity, placement, "open".equals(kind) ? openAdContainer : null, openAdIndex,
                "reward".equals(kind), this);
        return true;
    }

    /**
     * The container an open ad shows in, and the index it takes there.
     */
    public void setOpenAdContainer(ViewGroup container, int index) {
        openAdContainer = container;
        openAdIndex = index;
    }

    public void setStatics(Map<String, String> statics) {
        // Copied, so later changes to the caller's map do not alter the records.
        this.statics = new HashMap<>(statics);
    }

    public void onPageShow(Map<String, String> params) {
        report("ad_page_show", params);
    }

    public void onPageClick(Map<String, String> params) {
        report("ad_page_click", params);
    }

    private void report(String event, Map<String, String> params) {
        Registry registry = Registry.getInstance();
        // Without a Registry instance, nothing is reported.
        if (registry == null) {
            return;
        }
        // The record gets ad_id and placement first, then the statics, and the page params are put
        // last.
        Record record = registry.getRecord(event).put("ad_id", id).put("placement", placement);
        for (Map.Entry<String, String> entry : statics.entrySet()) {
            record.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            record.put(entry.getKey(), entry.getValue());
        }
        record.report();
    }

    @Override
    public void onAdReady(String placement) {
        // The unit is marked showable before listeners hear of it, so a listener can call show
        // from onLoaded.
        loaded = true;
        for (Listener listener : listeners) {
            listener.onLoaded();
        }
    }

    @Override
    public void onAdLoadFailed(String placement, String error) {
        // loaded stays false after a failure, so the unit cannot be shown until a later load
        // succeeds.
        for (Listener listener : listeners) {
            listener.onLoadFailed(error);
        }
    }

    @Override
    public void onAdOpened(String placement) {
        // The count rises when the network reports that the ad opened, not when show is called.
        AdCounter.getInstance(context).increment();
        for (Listener listener : listeners) {
            listener.onShown();
        }
    }

    @Override
    public void onAdClicked(String placement) {
        for (Listener listener : listeners) {
            listener.onClicked();
        }
    }

    @Override
    public void onAdRewarded(String placement) {
        for (Listener listener : listeners) {
            listener.onRewarded();
        }
    }

    @Override
    public void onAdClosed(String placement) {
        for (Listener listener : listeners) {
            listener.onClosed();
        }
    }
}
