package com.zenvalor.bbhotop;

import com.share.provider.FissionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: Robolectric plays Android, which creates MainApp and FissionProvider
 * (declared in the manifest) and starts the game's launcher activity. Not a test: surefire runs it
 * only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        Robolectric.buildContentProvider(FissionProvider.class).create("com.zenvalor.bbhotop.fission");
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        game.pause().stop().destroy();
    }
}
