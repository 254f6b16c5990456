/*
 * showAd only posts to the main looper, so nothing happens until that looper runs; then opened,
 * rewarded if asked, and closed all arrive in one pass, with the view added and removed within it.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the IronSource ad network SDK (not served by any registry, and an ad service is
 * not rebuilt here). A load is answered ready at once; a show (on the main thread) puts a plain "Ad" view in the open
 * ad's container, or over the resumed activity, answers opened, rewarded for a reward unit, and
 * closed, then takes the view away.
 */
public final class IronSource {

    public interface AdListener {
        void onAdReady(String placement);

        void onAdLoadFailed(String placement, String error);

        void onAdOpened(String placement);

        void onAdClicked(String placement);

        void onAdRewarded(String placement);

        void onAdClosed(String placement);
    }

    private static Activity resumed;

    private IronSource() {
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    public static void loadAd(String placement, AdListener listener) {
        listener.onAdReady(placement);
    }

    /**
     * Shows on the main thread.
     */
    public static void showAd(Activity activity, String placement, ViewGroup container, int index,
                              boolean rewarded, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> show(activity, placement, container, index, rewarded, listener));
    }

    private static void show(Activity activity, String placement, ViewGroup container, int index,
                             boolean rewarded, AdListener listener) {
        Activity host = activity != null ? activity : resumed;
        ViewGroup parent = container;
        if (parent == null && host != null) {
            parent = host.findViewById(android.R.id.content);
        }
        TextView ad = null;
        if (parent != null) {
            ad = new TextView(parent.getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.DKGRAY);
            parent.addView(ad, container != null ? Math.min(index, parent.getChildCount()) : -1);
        }
        listener.onAdOpened(placement);
        if (rewarded) {
            listener.onAdRewarded(placement);
        }
        if (ad != null) {
            parent.removeView(ad);
        }
        listener.onAdClosed(placement);
    }
}
