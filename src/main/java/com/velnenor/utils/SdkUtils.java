/*
 * Static helpers that take addresses from FeatureFlags, the label from the application info and
 * the store link from the package name, and launch them as intents. Every launch goes through
 * start, which adds FLAG_ACTIVITY_NEW_TASK so that an application context can launch too. A
 * missing handler is logged rather than thrown, so callers get no error back.
 */
package com.velnenor.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import unnamed.FeatureFlags;
import unnamed.Logger;

/**
 * The app's own details (from the manifest) and the pages and mail it opens.
 */
public class SdkUtils {

    private static final String TAG = "SdkUtils";

    public static String GetEmail(Context context) {
        return FeatureFlags.getValue("feedback_email");
    }

    /**
     * A mail to the feedback address, through the system's chooser.
     */
    public static void sendEmail(Context context) {
        // The chooser title is the app label, and the user picks among mail apps every time.
        start(context, Intent.createChooser(mailIntent(context), GetAppName(context)));
    }

    /**
     * A mail to the feedback address, straight to the mail app.
     */
    public static void sendEmailForReal(Context context) {
        // Without a chooser, the default mail app for mailto opens directly, or the system picker
        // if no default is set.
        start(context, mailIntent(context));
    }

    public static String GetAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getBuglyId(Context context) {
        return FeatureFlags.getValue("bugly_id");
    }

    public static void Jump2PrivacyCenter(Context context) {
        openUrl(context, FeatureFlags.getValue("privacy_url"));
    }

    public static void Jump2TermsUseCenter(Context context) {
        openUrl(context, FeatureFlags.getValue("terms_url"));
    }

    public static void Jump2GpMark(Context context) {
        openUrl(context, getStoreUrl(context));
    }

    /**
     * This app's page in the store.
     */
    public static String getStoreUrl(Context context) {
        // Built from the package name at run time, so the link follows the application id of the
        // running build.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    private static Intent mailIntent(Context context) {
        // SENDTO with a mailto URI limits handlers to mail apps; the subject is the app label.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + GetEmail(context)));
        intent.putExtra(Intent.EXTRA_SUBJECT, GetAppName(context));
        return intent;
    }

    private static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        // Starting from a context that is not an activity needs NEW_TASK, so it is added for every
        // caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No browser or mail app is only logged; the caller is not told.
            Logger.log(TAG, "no app for " + intent);
        }
    }
}
