/*
 * Gives the tests one backend at a time, held in a static field and replaced by newServer on the
 * manifest's port. It also starts the app through its content provider and drives activities.
 * Calls into the backend go straight to BackendServer.answer, not over HTTP. Everything that waits
 * runs the main looper between checks, because the app's background work reports through it.
 * nextStarted and open turn an intent the app started into a running activity.
 */
package com.zenvalor.bbhotop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.share.provider.FissionProvider;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The backend stand-in on the port of the manifest's server address, Android's start of the
 * app's provider, and what Android does with the activities the app starts.
 */
public final class TestBackend {

    /**
     * The current backend; give and events always use the one the last newServer made.
     */
    public static BackendServer server;

    private TestBackend() {
    }

    /**
     * A backend stand-in that was given and recorded nothing yet.
     */
    public static BackendServer newServer() throws Exception {
        // The old server is stopped first because the new one binds the same port, which would
        // otherwise still be taken.
        if (server != null) {
            server.stop();
        }
        String url = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("com.zenvalor.bbhotop", PackageManager.GET_META_DATA)
                .metaData.getString("server_url");
        // Only the port of server_url is used; the server always listens on 127.0.0.1.
        server = new BackendServer(URI.create(url).getPort());
        return server;
    }

    public static void startApp() {
        Robolectric.buildContentProvider(FissionProvider.class).create("com.zenvalor.bbhotop.fission");
    }

    /**
     * A new backend, the app, and the game's activity, which sets currency $ (rate 1, 2 decimals),
     * games 101-103, and main game 101 with threshold 10 and 1 per invite.
     */
    public static ActivityController<GameActivity> startGame() throws Exception {
        newServer();
        startApp();
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /**
     * A pending fission reward, as if friends' installs were credited.
     */
    public static void give(int type, int count, double balance) throws Exception {
        // The backend adds this to any unclaimed reward of the same type: giving type 1 with count
        // 2 and balance 0.5 twice leaves count 4 and balance 1.0 pending.
        server.answer("/fission/give", new JSONObject().put("type", type).put("count", count).put("balance", balance));
    }

    /**
     * The analytics events the backend recorded, each as "stream event params".
     */
    public static List<String> events() {
        List<String> list = new ArrayList<>();
        try {
            JSONArray events = server.answer("/events", new JSONObject()).getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                list.add(event.getString("stream") + " " + event.getString("event") + " " + event.get("params"));
            }
        } catch (Exception e) {
            // Rethrown as an AssertionError so callers need not declare JSON exceptions and a
            // failure shows in the test.
            throw new AssertionError(e);
        }
        return list;
    }

    public static void close(ActivityController<?> dialog) {
        // finish comes before the lifecycle is run down, as when the activity closes itself.
        dialog.get().finish();
        dialog.pause().stop().destroy();
    }

    public static String text(ActivityController<?> page, int id) {
        return ((TextView) page.get().findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper until the condition holds (background work answers through it).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 passes with a 10 ms sleep each, so about five seconds plus idling time
        // before failing. The looper is idled before each check so that posted callbacks are seen.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * The next activity the given one started, waiting for it.
     */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so repeated calls give successive
        // starts; the one-element array lets the lambda hand the intent back.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Creates, starts and resumes the activity an intent names.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        // The class comes from the intent's component name, and the cast is unchecked, so the
        // caller's T must match it.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        assertNotNull(controller.setup().get());
        return controller;
    }
}
