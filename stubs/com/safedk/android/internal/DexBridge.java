package com.safedk.android.internal;

import android.app.Application;

import com.safedk.android.utils.Logger;

/**
 * Stand-in for SafeDK's instrumentation bridge (not served by any registry). The real one starts
 * SafeDK's SDK monitoring before Application.onCreate; there is nothing to monitor here, so the
 * hook only notes that it ran.
 */
public final class DexBridge {

    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
        Logger.d("SafeDK|DexBridge: appClassOnCreateBefore " + application.getClass().getName());
    }
}
