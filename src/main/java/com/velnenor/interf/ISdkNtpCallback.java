/*
 * Receives the server time in milliseconds on each sync of NtpClock.
 */
package com.velnenor.interf;

/**
 * Implemented by the game: the server clock was synced.
 */
public interface ISdkNtpCallback {
    void OnNtpReady(long serverTime);
}
