/*
 * A ContentProvider used only as a startup hook. Its data methods store nothing and return 0 or
 * null. onCreate keeps the application context in a static field and initializes the SDK singleton
 * only in the main process.
 */
package com.share.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import unnamed.ProcessChecker;
import unnamed.SdkInitializer;

public class FissionProvider extends ContentProvider {
    /**
     * Null until onCreate runs, which is why the getter is marked Nullable.
     */
    static Context sContext;

    @Nullable
    public static Context getsContext() {
        return sContext;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Keeps the application context and starts the SDK early, before any component runs
        sContext = getContext().getApplicationContext();
        // In a process that ProcessChecker does not report as main, only the context is kept and
        // SdkInitializer is not called.
        if (ProcessChecker.isMainProcess(sContext)) {
            SdkInitializer.getInstance().init(sContext);
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
