/*
 * A singleton that follows activity lifecycles and the default network to decide when
 * NoNetworkActivity goes up. init must run first: it keeps the application context that check
 * needs and registers both callbacks. check picks the type: 1 at once when offline, 2 after a
 * server probe in the background fails. show records the type in shownType and either opens the
 * notice over the resumed activity or parks it in pendingType. shownType decides GameSdk.isAllowed
 * and is cleared when the network returns for type 1, when the user closes the notice, or through
 * setShownType.
 */
package com.dalnomex.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;

import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ServerApi;
import unnamed.ThreadUtils;

/**
 * Shows NoNetworkActivity over the resumed activity, or over the next one to resume: type 1
 * without a connection, type 2 when the product server does not answer. Closing the notice checks
 * again; type 1 goes away by itself once the network is back.
 */
public class NoNetworkManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "NoNetworkManager";

    private static final NoNetworkManager INSTANCE = new NoNetworkManager();

    private Context context;
    private Activity resumed;
    /**
     * 0 when no notice is up, 1 for no connection, 2 for a silent server; volatile, so a read from
     * any thread sees the latest write.
     */
    private volatile int shownType;
    /** Found while no activity was resumed: shown over the next one that resumes. */
    private int pendingType;
    /**
     * Set by onClosed and consumed when NoNetworkActivity is destroyed, so the next check runs
     * only after the notice is gone.
     */
    private boolean checkWhenClosed;

    public static NoNetworkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        shownType = 0;
        pendingType = 0;
        ((Application) this.context).registerActivityLifecycleCallbacks(this);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default-network callback needs API 24 (N); below it a type-1 notice is cleared only
        // by onClosed or setShownType.
        if (cm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Network callbacks arrive off the main thread, so onNetworkBack is posted to
                    // the UI thread, where the rest of this state changes.
                    ThreadUtils.runOnUiThread(() -> onNetworkBack());
                }
            });
        }
    }

    public void check() {
        // Offline shows type 1 at once, without asking the server.
        if (!NetworkUtils.isConnected(context)) {
            show(1);
            return;
        }
        // The server probe blocks, so it runs in the background; only a failed answer posts
        // show(2) back, and a good answer changes nothing.
        ThreadUtils.runInBackground(() -> {
            if (!ServerApi.isAnswering()) {
                ThreadUtils.runOnUiThread(() -> show(2));
            }
        });
    }

    private void show(int type) {
        Logger.log(TAG, "show " + type + " over " + resumed);
        shownType = type;
        // With no resumed activity the type waits for onActivityResumed; with one, pendingType is
        // cleared so the same notice is not shown again on the next resume.
        pendingType = resumed == null ? type : 0;
        if (resumed != null) {
            NoNetworkActivity.show(resumed, type);
        }
    }

    private void onNetworkBack() {
        // Only a type-1 notice goes away when the network returns; a type-2 server notice stays
        // up.
        if (shownType == 1) {
            NoNetworkActivity.dismissIfType(1);
            shownType = 0;
            pendingType = 0;
        }
    }

    public void setShownType(int type) {
        shownType = type;
    }

    public boolean isShowing() {
        return shownType != 0;
    }

    /**
     * The user closed the notice: once it is gone, check again.
     */
    public void onClosed() {
        shownType = 0;
        checkWhenClosed = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A notice parked while no activity was resumed is shown over this one, and show then
        // clears pendingType.
        resumed = activity;
        if (pendingType != 0) {
            show(pendingType);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the current target is dropped, so a late pause of an older activity does not clear
        // a newer one that has already resumed.
        if (resumed == activity) {
            resumed = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the destruction of NoNetworkActivity after a user close starts a new check; the
        // flag is cleared first, so there is one check per close.
        if (activity instanceof NoNetworkActivity && checkWhenClosed) {
            checkWhenClosed = false;
            // after NoNetworkActivity.onDestroy has let go of its instance
            ThreadUtils.runOnUiThread(this::check);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
