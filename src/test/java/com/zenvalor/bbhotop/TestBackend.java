package com.zenvalor.bbhotop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.share.provider.FissionProvider;

import java.net.URI;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The backend stand-in on the port of the manifest's server address (started once), and Android's
 * start of the app's provider.
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    public static BackendServer startApp() throws Exception {
        server();
        Robolectric.buildContentProvider(FissionProvider.class).create("com.zenvalor.bbhotop.fission");
        return server;
    }

    public static BackendServer server() throws Exception {
        if (server == null) {
            String url = RuntimeEnvironment.getApplication().getPackageManager()
                    .getApplicationInfo("com.zenvalor.bbhotop", PackageManager.GET_META_DATA)
                    .metaData.getString("server_url");
            server = new BackendServer(URI.create(url).getPort());
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds (background work answers through it).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
