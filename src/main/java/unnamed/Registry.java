/*
 * Holds one process-wide Registry, created from the application context, which stamps its package
 * name on every Record it hands out.
 */
package unnamed;

import android.content.Context;

/**
 * Analytics: hands out records of two streams, 512 and 513, which report to the server.
 */
public class Registry {

    /**
     * Volatile, so an instance made by create on one thread is seen by getInstance on other
     * threads.
     */
    private static volatile Registry instance;

    private final String app;

    private Registry(Context context) {
        app = context.getPackageName();
    }

    /**
     * Null without a context.
     */
    public static Registry create(Context context) {
        // A null context returns the earlier instance unchanged, or null if there is none; each
        // non-null call replaces the instance.
        if (context != null) {
            instance = new Registry(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null before create.
     */
    public static Registry getInstance() {
        return instance;
    }

    public Record getRecord(String event) {
        return new Record(app, "512", event);
    }

    public Record getSecondRecord(String event) {
        return new Record(app, "513", event);
    }
}
