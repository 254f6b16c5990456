/*
 * Drives the game's SDK singleton end to end under Robolectric. Each test gets a fresh local HTTP
 * backend and a restarted app with the game activity set up. It then calls SdkCenter methods and
 * checks their results, the ad callbacks a Recorder collects, the analytics events the backend
 * recorded and the activities the game started. Work the SDK does in the background reaches the
 * test through the main looper, so results are read only after TestBackend.waitFor or an explicit
 * idle of that looper. setContent changes A/B content by writing straight into the backend's
 * state, not over HTTP.
 */
package com.velnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenvalor.bbhotop.TestBackend.events;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dalnomex.android.NoNetworkActivity;
import com.dalnomex.android.R;
import com.velnenor.interf.ISdkAdCallback;
import com.zenvalor.bbhotop.GameActivity;
import com.zenvalor.bbhotop.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SdkCenterTest {

    /**
     * The SDK's one shared instance, not one per test; the assertions rely on startGame restarting
     * the app so that caches and counters are where they expect.
     */
    private final SdkCenter sdk = SdkCenter.sInstance;
    private final Recorder ads = new Recorder();
    private BackendServer server;
    private Application app;
    private ActivityController<GameActivity> game;

    @Before
    public void startGame() throws Exception {
        server = TestBackend.newServer();
        // Given before startApp so the content is already on the server for any A/B request the
        // app makes while starting; the tests expect the switch value 1 to leave IsOpenWZState
        // true.
        setContent("0", "US", "{\"eid\":{\"game_gold_switch\":1}}");
        TestBackend.startApp();
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(GameActivity.class).setup();
        TestBackend.waitFor(() -> sdk.IsOpenWZState() && sdk.IsLoadingReady());
    }

    /**
     * Calls the backend's /ab/set directly. For example, setContent("5", "US", "{...}") replaces
     * experiment 5 only and sets the region to US, leaving other experiments as they were.
     */
    private void setContent(String id, String region, String content) throws Exception {
        server.answer("/ab/set", new JSONObject().put("region", region)
                .put("content", new JSONObject().put(id, new JSONObject(content))));
    }

    @Test
    public void adsLoadAndShowThroughTheNetwork() throws Exception {
        assertTrue(sdk.HadCache(1201));
        assertTrue(sdk.ShowAd(1201, "{\"scene\":\"win\"}", ads));
        // Shows are posted to the main looper, so without this idle the recorder would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show 1201", "close 1201"), ads.events);
        assertEquals(1, sdk.GetAdTimes());
        assertFalse(sdk.HadCache(1201));

        // Returns false while nothing is cached; the cache is filled again afterwards, which the
        // wait below checks.
        assertFalse(sdk.Load2ShowAd(1201, "", ads));
        TestBackend.waitFor(() -> sdk.HadCache(1201));

        Recorder rewardAds = new Recorder();
        Recorder openAds = new Recorder();
        assertTrue(sdk.ShowRewardAd(1301, "", rewardAds));
        assertTrue(sdk.ShowOpenAd(1101, "", openAds));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show 1301", "reward 1301", "close 1301"), rewardAds.events);
        assertEquals(List.of("show 1101", "close 1101"), openAds.events);
        assertEquals(3, sdk.GetAdTimes());

        Recorder game = new Recorder();
        sdk.AddAdListener(1301, game);
        sdk.LoadRewardAd(1301);
        TestBackend.waitFor(() -> game.events.contains("load 1301"));
    }

    @Test
    public void load2ShowRewardAdOnlyKeepsListenerAndStatics() throws Exception {
        assertTrue(sdk.HadCache(1301));
        Recorder chest = new Recorder();
        sdk.Load2ShowRewardAd(1301, "{\"from\":\"chest\"}", chest);
        // AdPageShow runs on every pass so that statistics for 1301 keep being sent. The wait ends
        // once one of them carries the "from" param given to Load2ShowRewardAd, which shows those
        // params stay attached to the id.
        TestBackend.waitFor(() -> {
            sdk.AdPageShow(1301, "");
            return events().stream().anyMatch(event -> event.contains("\"from\":\"chest\""));
        });
        assertTrue("neither loads nor shows", chest.events.isEmpty() && sdk.HadCache(1301));
        // Shown with a fresh recorder, yet the callbacks go to chest, the listener
        // Load2ShowRewardAd kept, as the check below shows.
        assertTrue(sdk.ShowRewardAd(1301, "", new Recorder()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show 1301", "reward 1301", "close 1301"), chest.events);
    }

    @Test
    public void adRules() throws Exception {
        // An unknown id throws on HadCache but only makes ShowAd return false.
        assertThrows(IllegalArgumentException.class, () -> sdk.HadCache(999));
        assertFalse(sdk.ShowAd(999, "", ads));

        assertTrue(sdk.ShowRewardAd(1301, "", ads));
        assertFalse("not loaded", sdk.ShowRewardAd(1301, "", ads));

        setContent("5", "US", "{\"eid\":{\"game_gold_switch\":0}}");
        sdk.PostAbRequest("5");
        TestBackend.waitFor(() -> !sdk.IsOpenWZState());
        // With the switch at 0, both ShowAd and ShowOpenAd are refused, and the refused show
        // leaves the 1201 cache in place for later.
        assertFalse(sdk.ShowAd(1201, "", ads));
        assertFalse(sdk.ShowOpenAd(1101, "", ads));
        assertTrue("kept for a later show", sdk.HadCache(1201));
        // Only this idle delivers the callbacks of the first reward show; the refused and failed
        // shows add none, so the list holds just those three.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show 1301", "reward 1301", "close 1301"), ads.events);
    }

    @Test
    public void abContentAndServerClock() throws Exception {
        setContent("7", "DE", "{\"shop\":{\"price\":3}}");
        List<String> arrived = new ArrayList<>();
        sdk.AddAbListener("shop", (tag, content) -> arrived.add(tag + content));
        sdk.PostAbRequest("7");
        TestBackend.waitFor(() -> !arrived.isEmpty());
        assertEquals(List.of("shop{\"price\":3}"), arrived);
        assertEquals("{\"price\":3}", sdk.GetAbContent("shop"));
        assertEquals("", sdk.GetAbContent("nothing"));
        assertEquals("DE", sdk.GetCurrentRegion());

        assertTrue(sdk.HadInitNtpTime());
        assertTrue(Math.abs(sdk.GetCurrentNtpTime() - System.currentTimeMillis()) < 60_000);
        List<Long> synced = new ArrayList<>();
        // A listener added after the time is known is called straight away, without running the
        // looper, so exactly one value is already there.
        sdk.AddNtpListener(synced::add);
        assertEquals(1, synced.size());
    }

    @Test
    public void staticsReachTheServer() throws Exception {
        assertTrue(sdk.GetLogSwitch());
        sdk.Statics512("level_end", "{\"level\":\"3\"}");
        sdk.Statics513("pay", "");
        // Events read as "stream event params", and empty params are recorded as {}. The wait is
        // on the later call, and the 512 event is then checked without waiting.
        TestBackend.waitFor(() -> events().contains("513 pay {}"));
        assertTrue(events().contains("512 level_end {\"level\":\"3\"}"));

        sdk.ShowAd(1201, "{\"scene\":\"win\"}", ads);
        sdk.AdPageShow(1201, "{\"page\":\"1\"}");
        sdk.AdPageClick(1201, "");
        // Ad statistics carry ad_id, placement and the scene given to ShowAd, followed by the page
        // call's own params; the expected strings depend on that key order, so ad_page_show ends
        // with ,"page":"1"}.
        String statics = "{\"ad_id\":\"1201\",\"placement\":\"GameOver\",\"scene\":\"win\"";
        TestBackend.waitFor(() -> events().contains("512 ad_page_click " + statics + "}"));
        assertTrue(events().contains("512 ad_page_show " + statics + ",\"page\":\"1\"}"));
    }

    @Test
    public void mediaSourceComesFromTheSettingsStore() {
        app.getSharedPreferences("", 0).edit().putString("", "fb").commit();
        assertEquals("fb", sdk.GetMediaSource());
        assertEquals("fb", sdk.GetMediaSourceAdSet());
    }

    @Test
    public void appAndDevice() throws Exception {
        assertEquals("Bbhotop", sdk.GetAppName());
        assertEquals("support@example.com", sdk.GetEmail());
        assertEquals("bbhotop-crash-id", sdk.GetBuglyId());
        assertEquals(0, sdk.GetNotchScreen());
        assertTrue(sdk.IsNetworkOk());

        sdk.Jump2Email();
        // nextStarted waits for and consumes the next intent the game activity started, so each
        // Jump2 call is matched with its own intent.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto:support@example.com",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        sdk.Jump2EmailForReal();
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
        sdk.Jump2PrivacyCenter();
        assertEquals("https://example.com/privacy", nextStarted().getDataString());
        sdk.Jump2TermsUseCenter();
        assertEquals("https://example.com/terms", nextStarted().getDataString());
        sdk.Jump2GpMark();
        assertEquals("https://play.google.com/store/apps/details?id=com.zenvalor.bbhotop", nextStarted().getDataString());

        Locale before = Locale.getDefault();
        sdk.SetAppLanguageCode("fr");
        assertEquals("fr", sdk.GetSysLanguageCode());
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Locale.setDefault(before);

        assertFalse(sdk.IsUpdateUser());
        // The package manager returns this mutable PackageInfo, so giving it different install and
        // update times (1000 and 2000) turns IsUpdateUser true.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.firstInstallTime = 1000;
        info.lastUpdateTime = 2000;
        assertTrue(sdk.IsUpdateUser());
    }

    private Intent nextStarted() throws InterruptedException {
        return TestBackend.nextStarted(game.get());
    }

    @Test
    public void gameStartingWithoutNetworkGetsTheNoticeOnceItsActivityIsUp() throws Exception {
        assertTrue(sdk.AllowGameFunc());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(sdk.IsNetworkOk());

        game.pause().stop().destroy();
        game = Robolectric.buildActivity(GameActivity.class).create(); // enters the game in onCreate
        // Game functions are blocked right after onCreate, but the notice is only looked for once
        // the activity has started and resumed.
        assertFalse(sdk.AllowGameFunc());
        game.start().resume();
        ActivityController<NoNetworkActivity> notice = openNotice(1);
        assertEquals(app.getString(R.string.po_content_nonet),
                ((TextView) notice.get().findViewById(R.id.tv_content)).getText().toString());

        // Restoring the network info is not enough on its own: every registered network callback
        // is also told a network is available, and the idle lets the SDK act on it by finishing
        // the notice and allowing game functions.
        shadowOf(cm).setActiveNetworkInfo(connected);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notice.get().isFinishing());
        assertTrue(sdk.AllowGameFunc());
        notice.pause().stop().destroy();
    }

    @Test
    public void serverNotAnsweringShowsTypeTwoAndClosingChecksAgain() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("server_url", "http://127.0.0.1:" + closedPort);

        sdk.OnGameEnter();
        ActivityController<NoNetworkActivity> notice = openNotice(2);
        assertFalse(sdk.AllowGameFunc());
        notice.get().findViewById(R.id.iv_close).performClick();
        assertTrue(notice.get().isFinishing());
        assertTrue(sdk.AllowGameFunc());
        // Pausing the notice and then resuming the game follows Android's order. The game checks
        // again, the server is still unreachable, and so another type 2 notice follows, which is
        // taken down at once.
        notice.pause();
        game.resume();
        notice.stop().destroy();
        openNotice(2).pause().stop().destroy();
    }

    private ActivityController<NoNetworkActivity> openNotice(int type) throws Exception {
        Intent started = TestBackend.nextStarted(game.get());
        assertEquals(NoNetworkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getIntExtra("", 0));
        game.pause();
        return TestBackend.open(started);
    }

    static class Recorder implements ISdkAdCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void OnAdLoaded(int id) {
            events.add("load " + id);
        }

        @Override
        public void OnAdLoadFailed(int id, String error) {
            events.add("failed " + id);
        }

        @Override
        public void OnAdShow(int id) {
            events.add("show " + id);
        }

        @Override
        public void OnAdClick(int id) {
            events.add("click " + id);
        }

        @Override
        public void OnAdClose(int id) {
            events.add("close " + id);
        }

        @Override
        public void OnAdReward(int id) {
            events.add("reward " + id);
        }
    }
}
