/*
 * Base for dialogs shown as activities. onCreate fixes the order subclasses rely on: args first,
 * then the tracker's open call, then initContentView, so setArgs runs before any view exists and
 * must not touch views. Every close passes through finish, whose guard reports to the tracker once
 * however often finish is called.
 */
package com.zenrador.delegate.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import unnamed.ShareManager;

/**
 * An activity shown as a dialog. It reads its args (given through DialogBuilder) before it builds
 * its content, closes on back only while closable, and tells the dialog tracker when it closes.
 */
public abstract class BaseDialog extends Activity {

    private boolean closable = true;
    /**
     * Set on the first finish so that repeated finish calls report only one close.
     */
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readArgs gives an empty array for a missing extra, so setArgs never receives null.
        setArgs(DialogBuilder.readArgs(getIntent()));
        ShareManager.getInstance().getDialogTracker().onOpened(getClass());
        initContentView(savedInstanceState);
    }

    public abstract void initContentView(Bundle savedInstanceState);

    /**
     * Receives the args in the order given to DialogBuilder.withArgs.
     */
    public abstract void setArgs(Object[] args);

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public boolean isClosable() {
        return closable;
    }

    /**
     * Sets the click listener of a view of the content, and returns the view.
     */
    public View bindClick(int id, View.OnClickListener listener) {
        // The id must belong to the content set by initContentView; otherwise findViewById gives
        // null and setOnClickListener throws.
        View view = findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * The view under id must be a TextView, or the cast throws ClassCastException.
     */
    public void setViewText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void setImmersiveMode(boolean immersive) {
        // Sticky immersive hides the status and navigation bars and a swipe shows them only for a
        // moment; false clears every flag and brings both bars back.
        getWindow().getDecorView().setSystemUiVisibility(immersive
                ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While not closable, back does nothing; onDismiss is the hook a subclass overrides to
        // react to it.
        if (closable) {
            onDismiss();
        }
    }

    /**
     * Closed by the user with back.
     */
    public void onDismiss() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // super.finish runs every time, but the tracker hears only the first close.
        if (!closed) {
            closed = true;
            ShareManager.getInstance().getDialogTracker().onClosed(getClass());
        }
    }
}
