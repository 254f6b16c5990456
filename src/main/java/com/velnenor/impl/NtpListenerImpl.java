/*
 * Wraps an ISdkNtpCallback as an NtpClock.Listener and passes the synced server time in
 * milliseconds on unchanged. Each create makes a new wrapper, and with no equals of its own, two
 * wrappers of one callback are separate listeners.
 */
package com.velnenor.impl;

import com.im.pro.ab.NtpClock;
import com.velnenor.interf.ISdkNtpCallback;

/**
 * Tells the game's callback that the server clock was synced.
 */
public class NtpListenerImpl implements NtpClock.Listener {

    private final ISdkNtpCallback callback;

    private NtpListenerImpl(ISdkNtpCallback callback) {
        this.callback = callback;
    }

    public static NtpListenerImpl create(ISdkNtpCallback callback) {
        return new NtpListenerImpl(callback);
    }

    @Override
    public void onNtpReady(long serverTime) {
        callback.OnNtpReady(serverTime);
    }
}
