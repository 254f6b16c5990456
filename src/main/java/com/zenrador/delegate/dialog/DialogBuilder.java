/*
 * Carries dialog args through an Intent extra: show puts the array under one key, and readArgs,
 * called from BaseDialog.onCreate, takes it back out.
 */
package com.zenrador.delegate.dialog;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * Opens a BaseDialog over an activity, with args that travel as a Serializable array.
 */
public class DialogBuilder {

    private static final String EXTRA_ARGS = "dialog_args";

    private final Activity activity;
    /**
     * Empty by default, so show without withArgs still sends an array.
     */
    private Object[] args = new Object[0];

    public DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public DialogBuilder withArgs(Object... args) {
        // The varargs array itself is kept, and every element must be Serializable for the intent
        // to carry it.
        this.args = args;
        return this;
    }

    public void show(Class<? extends BaseDialog> dialog) {
        activity.startActivity(new Intent(activity, dialog).putExtra(EXTRA_ARGS, (Serializable) args));
    }

    static Object[] readArgs(Intent intent) {
        Serializable args = intent == null ? null : intent.getSerializableExtra(EXTRA_ARGS);
        // Anything but an Object[], including a missing extra or a null intent, yields an empty
        // array.
        return args instanceof Object[] ? (Object[]) args : new Object[0];
    }
}
