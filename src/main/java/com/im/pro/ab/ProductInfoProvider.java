/*
 * A singleton that fetches experiment content with the blocking requestAb and caches the JSON
 * object under each top-level key of the answer's content. The same answer updates the region and
 * syncs the shared NtpClock, so every successful request also fires the clock's listeners.
 * Listeners are grouped by tag in copy-on-write lists and are told on every arrival of that key;
 * addAbListener can also replay the cached value. Both maps are concurrent, so requests on a
 * worker thread and lookups elsewhere can overlap.
 */
package com.im.pro.ab;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Logger;
import unnamed.ServerApi;

/**
 * The product's A/B content (a JSON object per key) and region, asked of the product server, whose
 * answers also set the server clock.
 */
public class ProductInfoProvider {

    public static final String TAG = "ProductInfoProvider";

    /**
     * The experiment asked for at start.
     */
    public static final int DEFAULT_ID = 0;

    public interface AbListener {
        void onAbContent(JSONObject content);
    }

    private static final ProductInfoProvider INSTANCE = new ProductInfoProvider();

    private final Map<String, JSONObject> contents = new ConcurrentHashMap<>();
    private final Map<String, List<AbListener>> abListeners = new ConcurrentHashMap<>();
    private final NtpClock ntpClock = new NtpClock();
    /**
     * Starts empty and keeps its last value when an answer has no region field.
     */
    private volatile String region = "";

    public static ProductInfoProvider getInstance() {
        return INSTANCE;
    }

    public JSONObject getContent(String key) {
        return contents.get(key);
    }

    /**
     * The experiment id a tag names: the tag read as a number, or -1.
     */
    public int resolveId(String tag) {
        try {
            // Whitespace is trimmed first, so " 12 " gives 12; null, non-numeric text or a number
            // beyond int range ends in the catch and gives -1.
            return Integer.parseInt(tag.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Asks the server for the content of an experiment (blocking: call it off the main thread).
     */
    public void requestAb(int id) {
        try {
            JSONObject answer = ServerApi.post("/ab", new JSONObject().put("id", id));
            region = answer.optString("region", region);
            // A missing or non-numeric time throws here, so that answer's content is skipped and
            // only the log line remains; the region has already been taken.
            ntpClock.sync(answer.getLong("time"));
            JSONObject content = answer.optJSONObject("content");
            if (content != null) {
                for (Iterator<String> keys = content.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONObject value = content.optJSONObject(key);
                    // Keys whose value is not an object are skipped; an object replaces any cached
                    // one and goes to that key's listeners on this calling thread.
                    if (value != null) {
                        contents.put(key, value);
                        for (AbListener listener : listenersOf(key)) {
                            listener.onAbContent(value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, "requestAb " + id + " failed: " + e);
        }
    }

    /**
     * @param notifyNow true to tell the listener at once when the tag's content is here already
     */
    public void addAbListener(String tag, AbListener listener, boolean notifyNow) {
        // The listener is kept even when notifyNow is false, so it still hears later arrivals.
        listenersOf(tag).add(listener);
        JSONObject content = contents.get(tag);
        if (notifyNow && content != null) {
            listener.onAbContent(content);
        }
    }

    public String getRegion() {
        return region;
    }

    public NtpClock getNtpClock() {
        return ntpClock;
    }

    private List<AbListener> listenersOf(String tag) {
        // computeIfAbsent creates each tag's list once, even when tags are added at the same time.
        return abListeners.computeIfAbsent(tag, key -> new CopyOnWriteArrayList<>());
    }
}
