/*
 * Keeps server time as an offset from the device's uptime clock, so the result keeps running
 * correctly when the user changes the wall clock. sync, which only this package can call, sets the
 * offset and tells every listener; addListener also tells a late listener at once.
 */
package com.im.pro.ab;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server's clock, kept as an offset from the device's uptime once a server time arrived.
 */
public class NtpClock {

    public interface Listener {
        void onNtpReady(long serverTime);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean ready;
    private volatile long offset;

    void sync(long serverTime) {
        // Example: server time 1,000,000 at uptime 40,000 gives an offset of 960,000, so at uptime
        // 45,000 the clock reads 1,005,000.
        offset = serverTime - SystemClock.elapsedRealtime();
        // offset is written before ready, so a thread that sees ready as true also sees the new
        // offset.
        ready = true;
        for (Listener listener : listeners) {
            listener.onNtpReady(getServerTime());
        }
    }

    /**
     * The server's time in ms; the device's until the clock is synced.
     */
    public long getServerTime() {
        return ready ? SystemClock.elapsedRealtime() + offset : System.currentTimeMillis();
    }

    public boolean isNtpReady() {
        return ready;
    }

    /**
     * Told on every sync, and at once when the clock is synced already.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
        if (ready) {
            listener.onNtpReady(getServerTime());
        }
    }
}
