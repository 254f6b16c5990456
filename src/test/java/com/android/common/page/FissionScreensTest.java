/*
 * Robolectric tests that drive each fission page as an activity against a test backend server. A
 * page shown through DialogBuilder or ShareMgr.CheckShare is caught as the next started intent and
 * checked by its component class. It is then opened with TestBackend.open and tapped by view id.
 * Each test starts a fresh game activity. It checks texts, visibilities, toasts, the server's
 * pending withdrawals and the locally saved fission data after claims, shares and withdrawals.
 */
package com.android.common.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenvalor.bbhotop.TestBackend.close;
import static com.zenvalor.bbhotop.TestBackend.events;
import static com.zenvalor.bbhotop.TestBackend.give;
import static com.zenvalor.bbhotop.TestBackend.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.widget.ShareProgressView;
import com.im.fox.fission.video.ScaleVideoView;
import com.im.pro.share.data.CrossData;
import com.im.pro.share.data.FissionReward;
import com.telvirix.share.ShareMgr;
import com.zenrador.delegate.dialog.BaseDialog;
import com.zenrador.delegate.dialog.DialogBuilder;
import com.youth.banner.Banner;
import com.zenrador.shareui.R;
import com.zenrador.views.ImageContentLayout;
import com.zenvalor.bbhotop.GameActivity;
import com.zenvalor.bbhotop.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import unnamed.FissionManager;
import unnamed.ShareManager;

@RunWith(RobolectricTestRunner.class)
public class FissionScreensTest {

    private BackendServer server;
    private ActivityController<GameActivity> game;

    @Before
    public void startGame() throws Exception {
        game = TestBackend.startGame();
        server = TestBackend.server;
        // Runs whatever startup posted to the main looper, so each test begins from settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int withdrawals() throws Exception {
        // Counts the withdrawals the server has recorded, which is what a successful submit leaves
        // behind.
        return server.answer("/fission/pending", new JSONObject()).getJSONArray("withdrawals").length();
    }

    private ActivityController<?> checkShareOpens(Class<?> page) throws Exception {
        // The page that opens depends on the type of the first pending reward, through
        // ShareCore.checkShare's mapping.
        ShareMgr.sInstance.CheckShare();
        Intent intent = TestBackend.nextStarted(game.get());
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return TestBackend.open(intent);
    }

    private ActivityController<?> show(Class<? extends BaseDialog> page, Object... args)
            throws Exception {
        // Opens a page the same way ShareCore does, passing the args straight to it.
        new DialogBuilder(game.get()).withArgs(args).show(page);
        return TestBackend.open(TestBackend.nextStarted(game.get()));
    }

    private static void tap(ActivityController<?> page, int id) {
        page.get().findViewById(id).performClick();
    }

    @Test
    public void activateRewardIsClaimedAndCloses() throws Exception {
        // The leading 2 matches REWARD_ACTIVATE, which is why checkShare opens the activate page.
        give(2, 1, 3);
        ActivityController<?> page = checkShareOpens(ShareActivateRewardDialog.class);
        assertEquals("$3.00", text(page, R.id.share_reward_val));
        assertEquals("Activate the game to get $3.00", text(page, R.id.share_reward_tip_val));
        // The close button starts hidden; the failed-claim test shows when it comes back.
        assertEquals(View.GONE, page.get().findViewById(R.id.share_close).getVisibility());
        tap(page, R.id.share_btn_ok);
        // The claim runs on a background thread, so the test polls until the page finishes.
        TestBackend.waitFor(() -> page.get().isFinishing());
        // The server's balance of 3 has been saved locally by the claim's main-thread step.
        assertEquals(3, FissionManager.getInstance().getFissionData().getRewardedBalance(), 0);
        TestBackend.waitFor(() -> events().containsAll(
                List.of("512 activate_reward_show {}", "512 activate_reward_claim {}")));
        close(page);
    }

    @Test
    public void crossRewardIsClaimedAndCloses() throws Exception {
        // The leading 5 matches REWARD_CROSS.
        give(5, 1, 5);
        ActivityController<?> page = checkShareOpens(ShareCrossRewardDialog.class);
        assertEquals("$5.00", text(page, R.id.share_reward_val));
        tap(page, R.id.share_btn_ok);
        TestBackend.waitFor(() -> page.get().isFinishing());
        close(page);
    }

    @Test
    public void failedClaimShowsTheCloseButtonAgain() throws Exception {
        // Built locally with nothing pending on the server, so the claim is sent but refused.
        FissionReward reward = new FissionReward(1, 2).setUnrewardCount(2).setUnrewardBalance(2);
        ActivityController<?> page = show(ShareFissionRewardDialog.class, reward);
        View closeButton = page.get().findViewById(R.id.share_close);
        assertEquals(View.GONE, closeButton.getVisibility());
        List<Boolean> results = new ArrayList<>();
        ShareManager.getInstance().addRewardListener((success, type, reason) -> results.add(success));
        tap(page, R.id.share_btn_ok);
        TestBackend.waitFor(() -> !results.isEmpty());
        assertEquals(List.of(false), results);
        // The close button stays hidden right after the failure and appears only once the main
        // looper has advanced 600 ms.
        assertEquals(View.GONE, closeButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestBackend.waitFor(() -> closeButton.getVisibility() == View.VISIBLE);
        // With the claim failed, the page stays open until the user closes it.
        assertFalse("nothing was pending", page.get().isFinishing());
        tap(page, R.id.share_close);
        assertTrue(page.get().isFinishing());
        close(page);
    }

    @Test
    public void crossOfferPlaysItsVideoAndClosesAfterTheCountdown() throws Exception {
        CrossData cross = new CrossData();
        cross.setId(4);
        cross.setVideoPath("/data/cross.mp4");
        // Registers the file with ShadowMediaPlayer as 3000 ms long, so the video view can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/data/cross.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<?> page = show(ShareCrossInfoDialog.class, cross);
        View hold = page.get().findViewById(R.id.share_video_hold);
        assertEquals(View.VISIBLE, hold.getVisibility());
        ScaleVideoView video = page.get().findViewById(R.id.share_video_view);
        // Robolectric creates no surface by itself, so the test fires the listener by hand; after
        // that, the hold view is gone.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, hold.getVisibility());

        // With Robolectric's default view animations the countdown has already finished, so the
        // close bar works at once; ShareMgrTest turns on real animations to see the opposite.
        assertTrue("the countdown ran out", ((BaseDialog) page.get()).isClosable());
        tap(page, R.id.share_bar_close);
        assertTrue(page.get().isFinishing());
        close(page);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void shareSuccessInvitesAgain() throws Exception {
        ActivityController<?> page = show(ShareSuccessDialog.class);
        assertEquals("Earn $1.00", text(page, R.id.share_reward_val));
        assertEquals("1.00", text(page, R.id.tv_content));
        assertEquals("12dp at 2x", 24f, ((TextView) page.get().findViewById(R.id.tv_content)).getTextSize(), 0);
        // Inviting closes this page and starts the system share chooser.
        tap(page, R.id.share_btn_invite);
        assertTrue(page.get().isFinishing());
        assertEquals(Intent.ACTION_CHOOSER, TestBackend.nextStarted(game.get()).getAction());
        close(page);

        // A second instance shows that the page can be opened again and left with its close
        // button.
        ActivityController<?> again = show(ShareSuccessDialog.class);
        tap(again, R.id.share_close);
        assertTrue(again.get().isFinishing());
        close(again);
    }

    @Test
    public void widgetsShowTheirImagesWhenBuiltInCodeOrReattached() throws Exception {
        // Built in code without attributes, the layout still shows the theme's icon until
        // setImgSrc replaces it.
        ImageContentLayout content = new ImageContentLayout(game.get());
        ImageView icon = content.findViewById(R.id.iv_content);
        assertNotNull("the theme's icon", icon.getDrawable());
        content.setImgSrc(R.drawable.po_close);
        assertEquals(R.drawable.po_close, shadowOf(icon.getDrawable()).getCreatedFromResId());

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressBg, "@drawable/po_close").build();
        ShareProgressView bar = new ShareProgressView(game.get(), attrs);
        FrameLayout pager = new FrameLayout(game.get());
        game.get().setContentView(pager);
        pager.addView(bar, new FrameLayout.LayoutParams(192, FrameLayout.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        // The bar takes its height from the progressBg image: 96 px here, at a width of 192.
        assertEquals("the given image's height", 96, bar.getMeasuredHeight());
        // Detaching, attaching again and then drawing checks that the bar still draws its image;
        // ShadowLegacyCanvas records the drawn resources in its description.
        pager.removeView(bar);
        pager.addView(bar, new FrameLayout.LayoutParams(192, FrameLayout.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        bar.setProgress(1f, false);
        Canvas canvas = new Canvas();
        bar.draw(canvas);
        assertTrue("drawn again after reattaching",
                ((ShadowLegacyCanvas) shadowOf(canvas)).getDescription().contains("drawable/po_close"));
    }

    @Test
    public void withdrawAccountIsSubmitted() throws Exception {
        ActivityController<?> page = show(ShareWithxianDialog.class);
        // An empty account is refused before any request, which is why the toast count reaches
        // only 2 after the next submit.
        tap(page, R.id.tv_submit);
        assertEquals("empty account refused", "", ShadowToast.getTextOfLatestToast());
        ((EditText) page.get().findViewById(R.id.et_account)).setText("alice");
        tap(page, R.id.tv_submit);
        // With an account the request goes out, but nothing has been claimed, so the refusal names
        // a 0.0 amount and the server records nothing.
        TestBackend.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("amount not available: 0.0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, withdrawals());

        // A fission reward of 4 is claimed through the usual page, so the next submit has a
        // balance behind it.
        give(1, 4, 4);
        ShareMgr.sInstance.CheckShare();
        ActivityController<?> reward = TestBackend.open(TestBackend.nextStarted(game.get()));
        tap(reward, R.id.share_btn_ok);
        TestBackend.waitFor(() -> reward.get().isFinishing());
        close(reward);
        tap(page, R.id.tv_submit);
        // The success page is started from the withdraw page, which finishes, and the server now
        // lists one withdrawal.
        Intent success = TestBackend.nextStarted(page.get());
        assertEquals(ShareWithxianSuccessDialog.class.getName(), success.getComponent().getClassName());
        assertTrue(page.get().isFinishing());
        assertEquals(1, withdrawals());
        close(page);

        ActivityController<?> done = TestBackend.open(success);
        tap(done, R.id.tv_ok);
        assertTrue(done.get().isFinishing());
        close(done);
    }

    @Test
    public void oldFissionPageShowsItsStage() throws Exception {
        // With nothing rewarded, the page shows its first stage: the first info block and no
        // progress bar.
        Object[] args = {FissionManager.getInstance().getFissionData(), 1, 0.0, 0.0};
        ActivityController<?> page = show(ShareFissionInfoDialog.class, args);
        ImageView banner = (ImageView) ((Banner) page.get().findViewById(R.id.top_image)).getChildAt(0);
        // The banner loads its image asynchronously, hence the wait.
        TestBackend.waitFor(() -> banner.getDrawable() != null);
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.share_center_info1).getVisibility());
        assertEquals(View.GONE, page.get().findViewById(R.id.share_parent_progress).getVisibility());
        assertEquals("1.00", ((TextView) page.get().findViewById(R.id.share_info_center_title1_icl)
                .findViewById(R.id.tv_content)).getText().toString());
        tap(page, R.id.cl_btn_share);
        assertEquals(Intent.ACTION_CHOOSER, TestBackend.nextStarted(game.get()).getAction());
        // Leaving and coming back after the share sheet opens the thanks page.
        page.pause().stop().restart().resume();
        assertEquals(ShareSuccessDialog.class.getName(), TestBackend.nextStarted(game.get()).getComponent().getClassName());

        FissionManager.getInstance().getFissionData().setRewarded(4, 4);
        // setRewarded changes only local data; the page reads it again on resume.
        page.pause().resume();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.share_center_info2).getVisibility());
        assertEquals("Earn $10.00", text(page, R.id.share_reward_val_float_m));
        // With the threshold of 10 that ShareMgrTest reads back and 4 rewarded, 10 - 4 leaves
        // $6.00 to go.
        assertEquals("$6.00 more to cash out", text(page, R.id.share_progress_tip_getmore));

        FissionManager.getInstance().getFissionData().setRewarded(12, 12);
        page.pause().resume();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.share_center_info3).getVisibility());
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.share_btn_cashout).getVisibility());
        assertEquals(View.GONE, page.get().findViewById(R.id.share_btn_invite).getVisibility());
        // At 12, past the threshold, the share button cashes out instead. The server holds no
        // balance, since 12 was set only locally, so a toast appears and no page opens.
        tap(page, R.id.cl_btn_share);
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull("the server has no balance to cash out", shadowOf(page.get()).getNextStartedActivity());
        close(page);
    }
}
