/*
 * Sets up the application process by loading extra dex files when the base context is attached,
 * then logging and notifying DexBridge before normal Application startup runs.
 */
package com.zenvalor.bbhotop;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MainApp extends Application {
    // Indirection so the instrumentation hook runs before the real Application.onCreate()
    public static void safedk_MainApp_onCreate_cf977c5282428b97e571470c44db8e17(MainApp app) {
        app.super$onCreate();
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both MultiDex installers run right after the base context is set, so classes in
        // secondary dex files can load.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/zenvalor/bbhotop/MainApp;->onCreate()V");
        // Runs before the delegated super.onCreate().
        DexBridge.appClassOnCreateBefore(this);
        safedk_MainApp_onCreate_cf977c5282428b97e571470c44db8e17(this);
    }

    /**
     * Lets the static method above reach Application.onCreate(), which a static method cannot call
     * through super.
     */
    private void super$onCreate() {
        super.onCreate();
    }
}
