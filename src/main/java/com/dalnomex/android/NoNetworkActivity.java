/*
 * Shows a full-screen notice that has two variants, chosen by an int type: type 1 means no
 * network, and any other value selects a second message. Callers use show to start the screen, or
 * to switch the type of the screen already open. dismissIfType closes the screen only when the
 * type shown matches the one passed in. The static instance and createdActivity fields track the
 * live screen and are cleared in onDestroy. Each type change is reported to NoNetworkManager
 * through setShownType, and the close button reports onClosed.
 */
package com.dalnomex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.safedk.android.utils.Logger;

public class NoNetworkActivity extends Activity {
    
    /**
     * Set in onCreate and cleared in onDestroy, then read by show and dismissIfType from other
     * activities. It is volatile so that every thread sees the latest value.
     */
    public static volatile NoNetworkActivity instance;
    
    /**
     * Holds the first copy created; while it is set, any further onCreate finishes the new copy
     * before building views.
     */
    private static Activity createdActivity;
    
    /**
     * 类型
     */
    int type;
    
    AppCompatImageView closeButton;
    AppCompatImageView contentImage;
    AppCompatTextView contentText;

    /**
     * 初始化Type类型
     */
    private void loadTypeFromIntent() {
        
        if (getIntent() == null) {
            return;
        }

        // When the extra is absent the type defaults to 1, the no-network variant.
        setType(getIntent().getIntExtra(StringCodec.decode(""), 1));
    }

    /**
     * Nested locking on the same class lock is re-entrant. If a screen is already up with the same
     * type, nothing changes. If the type differs, the screen switches in place. Only when no
     * screen exists is a new one started, with the type passed as an intent extra.
     */
    public static synchronized void show(Activity activity, int type) {
        
        if (instance != null) {
            if (instance.type == type) {
                // 类型相同,不重新启动
                unnamed.Logger.log(StringCodec.decode(""), StringCodec.decode("") + type);
                return;
            } else {
                unnamed.Logger.log(StringCodec.decode(""), StringCodec.decode("") + type);
                instance.setType(type);
                return;
            }
        } else {
            unnamed.Logger.log(StringCodec.decode(""), StringCodec.decode(""));
        }
        
        synchronized (NoNetworkActivity.class) {
            if (instance == null) {
                Intent intent = new Intent(activity, NoNetworkActivity.class);
                intent.putExtra(StringCodec.decode(""), type);
                startActivitySafely(activity, intent);
                // Applies the fade-in animations to the caller's transition into this screen.
                activity.overridePendingTransition(R.anim.po_enter_fade_in, R.anim.po_enter_fade_out);
                
            } else {
                instance.setType(type);
            }
        }
    }

    /**
     * 启动Activity, Intent为空时不启动
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
    
    public void setType(int type) {
        
        try {
            // The posted task sets the field, updates the manager and changes the views together
            // on the UI thread, so show may call setType from any thread.
            runOnUiThread(()-> {

                this.type = type;
                NoNetworkManager.getInstance().setShownType(type);
                // Type 1 gets the no-network text and image; every other value, for example 2,
                // gets the po_serm pair.
                if (type == 1) {
                    contentText.setText(R.string.po_content_nonet);
                    contentImage.setImageResource(R.drawable.po_nonet);
                } else {
                    contentText.setText(R.string.po_content_serm);
                    contentImage.setImageResource(R.drawable.po_serm);
                }
            });
        } catch (Exception ignored) {}
    }
    
    /**
     * 点击关闭按钮
     */
    private void onCloseClicked(View view) {
        
        try {
            finish();
            overridePendingTransition(R.anim.po_out_fade_in, R.anim.po_out_fade_out);
        } catch (Exception ignored) {
        }
        // Runs even if finish or the animation throws, so the manager hears of every close-button
        // tap.
        NoNetworkManager.getInstance().onClosed();
    }
    
    /**
     * Back is ignored, so the screen closes only through the close button or dismissIfType.
     */
    @Override
    public void onBackPressed() {
        
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        unnamed.Logger.log(StringCodec.decode(""), StringCodec.decode(""));
        
        if (createdActivity != null) {
            finish();
            return;
        }
        createdActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_po_nonetwork);
        
        closeButton = findViewById(R.id.iv_close);
        contentImage = findViewById(R.id.iv_content);
        contentText = findViewById(R.id.tv_content);
        
        closeButton.setOnClickListener(this::onCloseClicked);
        
        // Published only after the views are bound, so a setType call arriving from show can reach
        // them.
        instance = this;
        
        loadTypeFromIntent();
    }
    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
        // Cleared only if the field still points here, so it cannot wipe a reference to a newer
        // screen.
        if (instance == this) {
            instance = null;
        }
        if (this == createdActivity) {
            createdActivity = null;
        }
    }

    public static final void dismissIfType(int type) {
        
        if (instance == null) return;
        
        // With a different type the screen stays open, so dismissIfType(2) leaves a type 1 screen
        // showing.
        if (type == instance.type) {
            try {
                instance.finish();
                instance.overridePendingTransition(R.anim.po_out_fade_in, R.anim.po_out_fade_out);
            } catch (Exception e) {}
        }
    }
}
