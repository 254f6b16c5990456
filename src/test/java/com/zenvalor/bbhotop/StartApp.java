/*
 * Brings the whole game up once against backend content read from a JSON file, prints the game's
 * state once the SDK is ready, and returns after the game has counted an ad.
 */
package com.zenvalor.bbhotop;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start command: starts the backend stand-in with stubs/backend/content.json, then
 * Robolectric plays Android, which creates MainApp and FissionProvider (declared in the manifest)
 * and starts the game's launcher activity. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // The file's JSON is sent as the whole /ab/set body, so its region and content keys are
        // read just as setContent builds them.
        TestBackend.newServer().answer("/ab/set", new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/backend/content.json")), StandardCharsets.UTF_8)));
        TestBackend.startApp();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        TestBackend.waitFor(() -> com.velnenor.SdkCenter.sInstance.HadInitNtpTime()
                && com.velnenor.SdkCenter.sInstance.IsLoadingReady());
        game.get().printState();
        // Waits the usual five seconds at most for the game itself to count an ad; nothing here
        // shows one.
        TestBackend.waitFor(() -> unnamed.AdCounter.getInstance(game.get()).getCount() > 0);
        game.pause().stop().destroy();
    }
}
