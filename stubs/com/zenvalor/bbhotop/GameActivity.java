package com.zenvalor.bbhotop;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the game's own activity (the game engine's part, not in these sources): it gives
 * the SDK a screen and calls the bridges as the game does at start, printing what comes back.
 */
public class GameActivity extends Activity {

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        print("started");
    }

    static void print(String line) {
        System.out.println("[game] " + line);
    }
}
