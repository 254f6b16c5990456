/*
 * Robolectric tests of the ShareMgr entry points that the game calls. They are checked through the
 * pages these open, the server's records, and an IShareCallback that writes every event into heard
 * as text. The tests trace switch-state changes, the fission page with its one-at-a-time guard,
 * and a claim that is saved and unlocks cashing out. They also cover a free reward that waits for
 * the cross offer to close, and the refusals for claims and withdrawals.
 */
package com.telvirix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenvalor.bbhotop.TestBackend.close;
import static com.zenvalor.bbhotop.TestBackend.give;
import static com.zenvalor.bbhotop.TestBackend.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.common.page.FreeRewardDialog;
import com.android.common.page.ShareCrossInfoDialog;
import com.android.common.page.ShareFissionRewardDialog;
import com.android.common.page.ShareSuccessDialog;
import com.android.common.page.ShareWithxianGCoinSuccessDialog;
import com.android.common.page.details.LLTabGamesModule;
import com.android.common.page.details.ShareDetailsDialog;
import com.im.pro.share.data.CrossData;
import com.im.pro.share.data.FissionReward;
import com.telvirix.share.interf.IShareCallback;
import com.zenrador.delegate.dialog.DialogBuilder;
import com.zenrador.shareui.R;
import com.zenvalor.bbhotop.GameActivity;
import com.zenvalor.bbhotop.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import unnamed.FissionManager;
import unnamed.SdkInitializer;
import unnamed.ShareManager;
import unnamed.WithdrawCallback;

@RunWith(RobolectricTestRunner.class)
public class ShareMgrTest {

    private final ShareMgr share = ShareMgr.sInstance;
    /**
     * Events from the registered callback, in the order they arrived.
     */
    private final List<String> heard = new ArrayList<>();
    private BackendServer server;
    private ActivityController<GameActivity> game;

    @Before
    public void startGame() throws Exception {
        game = TestBackend.startGame();
        server = TestBackend.server;
        // Each callback becomes a string such as "switch true true 1.0" or "icon 101", so whole
        // sequences can be compared at once.
        share.AddFissionAppListener(new IShareCallback() {
            @Override
            public void OnFissionSwitchStateChange(boolean gameListChanged, boolean hasFissionGame, double returnRate) {
                heard.add("switch " + gameListChanged + " " + hasFissionGame + " " + returnRate);
            }

            @Override
            public void ShowFissionRewardAnimation(int gameId, double amount) {
                heard.add("reward " + gameId + " " + amount);
            }

            @Override
            public void ShowIconAnimation(int gameId) {
                heard.add("icon " + gameId);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsReachTheGameAsSwitchStateChanges() {
        // The first call changes the game list while the switch is on, giving "switch true true
        // 1.0"; the identical second call notifies nobody.
        share.setFissionGameWithIDs(new int[]{7, 8, 9});
        share.setFissionGameWithIDs(new int[]{7, 8, 9});
        // Turning the switch off reports no game-list change and no available game; the repeat is
        // silent.
        share.SetShareAppSwitch(false);
        share.SetShareAppSwitch(false);
        // The new currency rate notifies nobody, but it shows up as 0.5 in the next event.
        share.SetAppCurrency("€", 0.5f, 1);
        share.SetShareAppSwitch(true);
        assertEquals(List.of("switch true true 1.0", "switch false false 1.0", "switch false true 0.5"), heard);
        // An empty list is a change, and with no games hasFissionGame is false even with the
        // switch on.
        share.setFissionGameWithIDs(new int[0]);
        assertEquals("switch true false 0.5", heard.get(3));
    }

    @Test
    public void enterShareOpensTheFissionPageAndInvites() throws Exception {
        share.EnterShare(3);
        Intent intent = TestBackend.nextStarted(game.get());
        ActivityController<ShareDetailsDialog> page = TestBackend.open(intent);
        // The first page is still open, so ShareCore ignores this call and nothing starts.
        share.EnterShare(3);
        assertNull("one page at a time", shadowOf(game.get()).getNextStartedActivity());

        LLTabGamesModule tabs = page.get().findViewById(R.id.ll_tab_games_module);
        // One tab per configured game; later, a single game gives a single tab.
        assertEquals(3, tabs.getChildCount());
        assertEquals(page.get().getString(R.string.share_fis_info_center_tip1), text(page, R.id.tv_main_tips1));
        assertEquals("1.00", text(page, R.id.tv_main_tips3));
        // Nothing has been rewarded yet, so the whole 10.00 threshold remains.
        assertEquals("10.00 more to cash out", text(page, R.id.tv_progress_tip));
        assertEquals("0.00", text(page, R.id.tv_base_balance));
        tabs.getChildAt(0).performClick();
        assertEquals(R.drawable.share_fis_top_bg_1,
                shadowOf(page.get().findViewById(R.id.rl_bg_top).getBackground()).getCreatedFromResId());

        page.get().findViewById(R.id.rl_action).performClick();
        Intent sheet = TestBackend.nextStarted(game.get());
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        // The chooser carries the send intent, whose text is this app's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.zenvalor.bbhotop",
                ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Coming back from the share sheet opens the thanks page.
        page.pause().stop().restart().resume();
        assertEquals(ShareSuccessDialog.class.getName(), TestBackend.nextStarted(game.get()).getComponent().getClassName());

        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        close(page);
        // Closing the page let EnterShare open again, now with one tab for the one game.
        share.setFissionGameWithIDs(new int[]{102});
        share.EnterShare(3);
        ActivityController<ShareDetailsDialog> one = TestBackend.open(TestBackend.nextStarted(game.get()));
        assertEquals(1, ((LLTabGamesModule) one.get().findViewById(R.id.ll_tab_games_module)).getChildCount());
        close(one);
    }

    @Test
    public void checkShareClaimsTheRewardAndTheThresholdUnlocksCashingOut() throws Exception {
        give(1, 12, 12);
        share.CheckShare();
        Intent rewardIntent = TestBackend.nextStarted(game.get());
        assertEquals(ShareFissionRewardDialog.class.getName(), rewardIntent.getComponent().getClassName());
        // showIconAnimation fires with the main game id 101 before anything is claimed.
        assertEquals(List.of("icon 101"), heard);
        ActivityController<ShareFissionRewardDialog> rewardPage = TestBackend.open(rewardIntent);
        assertEquals("$12.00", text(rewardPage, R.id.share_reward_val));
        rewardPage.get().findViewById(R.id.share_btn_ok).performClick();
        TestBackend.waitFor(() -> rewardPage.get().isFinishing());
        // After the claim, listeners hear the reward animation with the page's amount of 12.
        assertEquals(List.of("icon 101", "reward 101 12.0"), heard);
        assertEquals(12, SdkInitializer.getInstance().getBalance(), 0);
        // Reading back the saved data gives a balance of 12 and a threshold of 10, which proves
        // that both were persisted.
        FissionManager.getInstance().init(game.get().getApplication()); // read back as a new start does
        assertEquals(12, FissionManager.getInstance().getFissionData().getRewardedBalance(), 0);
        assertEquals(10, FissionManager.getInstance().getFissionData().getMinimumWithdrawBalance(), 0);
        close(rewardPage);

        share.EnterShare(1);
        ActivityController<ShareDetailsDialog> page = TestBackend.open(TestBackend.nextStarted(game.get()));
        // A balance of 12 reaches the threshold of 10, so the action reads "Cash out" and the
        // progress tip is hidden.
        assertEquals("Cash out", text(page, R.id.tv_action_invite));
        assertEquals(View.GONE, page.get().findViewById(R.id.tv_progress_tip).getVisibility());
        page.get().findViewById(R.id.rl_action).performClick();
        Intent success = TestBackend.nextStarted(page.get());
        assertEquals(ShareWithxianGCoinSuccessDialog.class.getName(), success.getComponent().getClassName());
        // The server now holds one withdrawal of 12, and the page switches to its withdrawn state
        // with the action disabled.
        assertEquals("[{\"account\":\"12.0\",\"amount\":12}]",
                server.answer("/fission/pending", new JSONObject()).getJSONArray("withdrawals").toString());
        assertTrue(FissionManager.getInstance().getFissionData().isCashedOut());
        assertEquals(page.get().getString(R.string.share_withxian_success_title), text(page, R.id.tv_main_tips1));
        assertFalse(page.get().findViewById(R.id.rl_action).isEnabled());

        ActivityController<ShareWithxianGCoinSuccessDialog> done = TestBackend.open(success);
        done.get().findViewById(R.id.tv_ok).performClick();
        assertTrue(done.get().isFinishing());
        close(page);
    }

    @Test
    public void freeRewardWaitsUntilTheCrossOfferCloses() throws Exception {
        // The leading 5 matches REWARD_CROSS, the reward this test waits for.
        give(5, 1, 5);
        CrossData cross = new CrossData();
        cross.setId(9);
        cross.setAppName("Puzzle");
        new DialogBuilder(game.get()).withArgs(cross).show(ShareCrossInfoDialog.class);
        // real view animations, which Robolectric does not run: the countdown stays at its start
        ShadowView.setUseRealViewAnimations(true);
        ActivityController<ShareCrossInfoDialog> offer = TestBackend.open(TestBackend.nextStarted(game.get()));
        // Reset right after the offer page is built, so only its countdown uses real animations.
        ShadowView.setUseRealViewAnimations(false);
        assertEquals("Puzzle", text(offer, R.id.share_pro_title));
        // While the countdown runs, neither back nor the close bar closes the offer.
        offer.get().onBackPressed();
        offer.get().findViewById(R.id.share_bar_close).performClick();
        assertFalse("closable only after the countdown", offer.get().isFinishing());

        share.EnterShare(2);
        ActivityController<ShareDetailsDialog> page = TestBackend.open(TestBackend.nextStarted(game.get()));
        // The type 5 reward has arrived, but no free reward page opens while the cross offer is
        // still open.
        TestBackend.waitFor(() -> SdkInitializer.getInstance().getReward(5) != null);
        assertNull(shadowOf(page.get()).getNextStartedActivity());

        offer.get().findViewById(R.id.share_okBtn).performClick();
        assertTrue(offer.get().isFinishing());
        // Closing the offer with its OK button releases the free reward page, which is started
        // from the fission page.
        Intent free = TestBackend.nextStarted(page.get());
        assertEquals(FreeRewardDialog.class.getName(), free.getComponent().getClassName());
        ActivityController<FreeRewardDialog> freePage = TestBackend.open(free);
        assertEquals("$5.00", text(freePage, R.id.tv_title_money_numeric_150));
        // The balance reaches 5 before any tap, so the reward is claimed as the page opens.
        TestBackend.waitFor(() -> SdkInitializer.getInstance().getBalance() == 5);
        freePage.get().findViewById(R.id.share_btn_ok).performClick();
        assertTrue(freePage.get().isFinishing());
        close(offer);
        close(freePage);
        close(page);
    }

    @Test
    public void claimAndWithdrawRules() throws Exception {
        // Null, and a reward with nothing available, return false at once with no request.
        assertFalse(ShareManager.getInstance().claimReward(null, true));
        assertFalse("nothing to claim", ShareManager.getInstance().claimReward(new FissionReward(1, 0), true));

        List<String> results = new ArrayList<>();
        ShareManager.getInstance().addRewardListener((success, type, reason) -> results.add(success + " " + type + " " + reason));
        // A locally built reward is sent, so claimReward returns true, but the server refuses it
        // and the listener hears the type and the reason.
        assertTrue(ShareManager.getInstance().claimReward(new FissionReward(2, 1).setUnrewardBalance(3), true));
        TestBackend.waitFor(() -> !results.isEmpty());
        assertEquals(List.of("false 2 nothing to claim"), results);

        String[] failure = new String[1];
        WithdrawCallback callback = new WithdrawCallback() {
            @Override
            public void onSuccess() {
                failure[0] = "succeeded";
            }

            @Override
            public void onFailure(String msg) {
                failure[0] = msg;
            }
        };
        give(1, 1, 1);
        // waitFor retries the claim until it is accepted, and then waits until the balance is 1.
        TestBackend.waitFor(() -> ShareManager.getInstance().claimReward(new FissionReward(1, 1).setUnrewardBalance(1), true));
        TestBackend.waitFor(() -> SdkInitializer.getInstance().getBalance() == 1);
        SdkInitializer.getInstance().withdraw("", callback);
        TestBackend.waitFor(() -> failure[0] != null);
        assertEquals("no account", failure[0]);

        // The local rewarded balance is zeroed while the server still has 1. The refusal's 0.0
        // shows that the amount sent comes from local data, and nothing is recorded.
        FissionManager.getInstance().getFissionData().setRewarded(0, 0);
        ShareWithxianGCoinSuccessDialog.showCoinSuccess(game.get());
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("amount not available: 0.0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.answer("/fission/pending", new JSONObject()).getJSONArray("withdrawals").length());
    }
}
