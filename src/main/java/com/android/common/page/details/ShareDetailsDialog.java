/*
 * Shows the user's reward balance as progress toward the minimum withdraw balance, with a game tab
 * strip, an exchange module and one action button that either invites friends or cashes out.
 * initContentView sets the layout, registers the dialog as a listener on SdkInitializer, binds
 * views, draws the progress from the values given to setArgs, then checks for a cross reward and
 * requests rewards. Each balance-change callback moves currentProgress into previousProgress and
 * redraws, so the bar animates from the last shown value to the new one. Clicks are routed by the
 * Integer tag on each view: 1 for back, 2 for invite and 3 for cash out. pendingResume remembers a
 * share started here so that onStart can report the return.
 */
package com.android.common.page.details;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.common.page.FreeRewardDialog;
import com.android.common.page.ShareCrossInfoDialog;
import com.android.common.page.ShareWithxianGCoinSuccessDialog;
import com.android.common.widget.ShareProgressView;
import com.zenrador.delegate.dialog.BaseDialog;
import com.zenrador.delegate.dialog.DialogBuilder;
import com.zenrador.shareui.R;
import com.zenrador.shareui.StringDecoder;
import com.im.pro.share.data.CrossData;
import com.im.pro.share.data.FissionReward;

import java.util.Map;

import unnamed.SdkInitializer;
import unnamed.FissionGame;
import unnamed.ShareCore;
import unnamed.ShareManager;
import unnamed.EventTracker;
import unnamed.FissionListenerDefaults;
import unnamed.FissionListener;
import unnamed.FissionManager;
import unnamed.Logger;

public class ShareDetailsDialog extends BaseDialog implements View.OnClickListener, FissionListener, LLTabGamesModule.OnTabGameSelectListener {

    AppCompatImageView floatingCoinIcon;
    AppCompatImageView mainCoinIcon;
    RelativeLayout topBackground;
    AppCompatImageView progressCoinIcon;
    ShareProgressView progressView;
    LLExchangeModule exchangeModule;
    LLTabGamesModule tabGamesModule;
    AppCompatTextView progressTipText;
    AppCompatTextView inviteText;
    RelativeLayout actionButton;
    AppCompatTextView mainTips1Text;
    AppCompatTextView mainTips2Text;
    AppCompatTextView mainTips3Text;
    AppCompatTextView remarkText;
    AppCompatTextView floatingAmountText;
    AppCompatTextView progressCoinAmountText;
    AppCompatImageView backButton;
    AppCompatImageView topTitleBackground;
    FissionGame fissionInfo;
    /**
     * Set by refreshProgress when the rewarded balance is at least the minimum withdraw balance.
     */
    boolean targetReached;
    /**
     * Taken from the first argument in setArgs and passed to EventTracker on every invite and
     * cash-out click.
     */
    private int position;
    /**
     * Progress value the bar jumps to before it animates to currentProgress.
     */
    private double previousProgress;
    /**
     * Last progress value the bar was animated to. It is replaced by the rewarded balance on each
     * balance change.
     */
    private double currentProgress;

    /**
     * True from an invite click until onStart reports the share return, or until finish clears it.
     */
    boolean pendingResume;


    // #region Initialization

    /**
     * Bind all views and set up event handlers
     */
    private void bindViews() {
        // Background views
        topBackground = findViewById(R.id.rl_bg_top);
        topTitleBackground = findViewById(R.id.iv_top_title_bg);

        // Back button
        backButton = findViewById(R.id.iv_back);
        // Tag 1 selects the back case in onClick.
        backButton.setTag(1);
        backButton.setOnClickListener(this);

        // Tab games module
        tabGamesModule = findViewById(R.id.ll_tab_games_module);

        // Exchange module
        exchangeModule = findViewById(R.id.ll_exchange_module);

        // Progress views
        progressView = findViewById(R.id.share_progress);
        progressCoinIcon = findViewById(R.id.iv_progress_coin);
        progressCoinAmountText = findViewById(R.id.tv_progress_coin_amount);
        progressTipText = findViewById(R.id.tv_progress_tip);

        // Main info texts
        mainTips1Text = findViewById(R.id.tv_main_tips1);
        mainTips2Text = findViewById(R.id.tv_main_tips2);
        mainTips3Text = findViewById(R.id.tv_main_tips3);
        mainCoinIcon = findViewById(R.id.iv_main_coin);

        // Floating coin and amount
        floatingCoinIcon = findViewById(R.id.iv_floating_coin);
        floatingAmountText = findViewById(R.id.tv_floating_amount);

        // Action button
        actionButton = findViewById(R.id.rl_action);
        inviteText = findViewById(R.id.tv_action_invite);
        // Tag 2 selects the invite case. refreshProgress replaces it with 3 once the target is
        // reached and the invite state is non-zero.
        actionButton.setTag(2);
        actionButton.setOnClickListener(this);

        // Setup listeners
        tabGamesModule.setOnTabGameSelectListener(this);

        // Remark text
        remarkText = findViewById(R.id.tv_share_remark);

        // Refresh UI
        refreshHeader();
    }

    // #endregion

    // #region UI Updates

    /**
     * Show cross reward notification if available
     */
    private void showCrossRewardIfAvailable() {
        // This method runs from both initContentView and onFissionRewardAvailable, so the flag
        // stops the free reward dialog from being queued twice.
        if (rewardShown) {
            return;
        }

        Logger.log(SdkInitializer.TAG, StringDecoder.decode(""));
        // A null result means no cross reward exists yet. The flag stays false, so a later reward
        // callback can try again.
        FissionReward reward = SdkInitializer.getInstance().getReward(ShareCore.REWARD_CROSS);

        if (reward != null) {
            Logger.log(SdkInitializer.TAG, StringDecoder.decode(""));
            // The free reward dialog is queued through the dialog tracker's runAfterClose with
            // ShareCrossInfoDialog as the key, not shown at once.
            ShareManager.getInstance().getDialogTracker().runAfterClose(
                    ShareCrossInfoDialog.class,
                    () -> showFreeRewardDialog(reward)
            );
            rewardShown = true;
        } else {
            Logger.log(SdkInitializer.TAG, StringDecoder.decode(""));
        }
    }

    /**
     * Show free reward dialog
     */
    private void showFreeRewardDialog(FissionReward reward) {
        // The reward goes to FreeRewardDialog as its argument through DialogBuilder.
        new DialogBuilder(this).withArgs(reward).show(FreeRewardDialog.class);
    }

    /**
     * Stays false until a cross reward has been queued, then stays true for the life of this
     * dialog.
     */
    boolean rewardShown = false;

    /**
     * Refresh header UI elements
     */
    private void refreshHeader() {
        // Every value in the header comes from FissionManager's current data and theme, so calling
        // this again repaints the header from that state.
        tabGamesModule.setFissionGames(FissionManager.getInstance().getFissionData().getFissionGames());
        topTitleBackground.setImageResource(FissionManager.getInstance().getTheme().getTitleBackground());
        progressCoinIcon.setImageResource(FissionManager.getInstance().getTheme().getCoinIcon());
        mainCoinIcon.setImageResource(FissionManager.getInstance().getTheme().getCoinIcon());
        floatingCoinIcon.setImageResource(FissionManager.getInstance().getTheme().getCoinIcon());

        double coins = FissionManager.getInstance().getFissionData().getMinimumWithdrawBalance();
        String coinsStr = FissionManager.getInstance().getTheme().formatAmount(coins);
        // The same formatted minimum withdraw amount fills both placeholders of the remark string.
        remarkText.setText(getString(R.string.share_info_shuoming, coinsStr, coinsStr));

    }

    /**
     * Refresh progress bar and related UI
     */
    private void refreshProgress() {
        double currentCoins = FissionManager.getInstance().getFissionData().getRewardedBalance();
        double targetCoins = FissionManager.getInstance().getFissionData().getMinimumWithdrawBalance();

        // For example, a balance of 30 against a minimum of 50 gives false, and the tip shows the
        // remaining 20. A balance of 50 or more gives true.
        targetReached = currentCoins >= targetCoins;

        // Update progress tip text
        if (!targetReached) {
            String remaining = FissionManager.getInstance().getTheme().formatAmount(targetCoins - currentCoins);
            progressTipText.setText(getString(R.string.share_fis_info_center_tip4, "", remaining));
        } else {
            // Once the target is reached the tip is hidden instead of showing a remaining amount.
            progressTipText.setVisibility(View.GONE);
        }

        // Update coin amount text
        progressCoinAmountText.setText(FissionManager.getInstance().getTheme().formatAmount(targetCoins));

        // Update progress bar
        progressView.setProgress((float) (previousProgress / targetCoins), false);
        // The call just before this one sets the bar to the previous fraction without animation.
        // This call moves it to the current fraction and animates only while the target is unmet.
        // For example, previous 20, current 35 and target 50 jump to 0.4, then animate to 0.7.
        progressView.setProgress((float) (currentProgress / targetCoins), !targetReached);

        // Update main text based on state
        int inviteType = FissionManager.getInstance().getFissionData().getInviteState(3);
        double availableExchange = FissionManager.getInstance().getFissionData().getInviteReward();

        // State 0 shows the invite reward as the main amount. Any other state shows the target
        // amount and may turn the button into cash out.
        if (inviteType == 0) {
            mainTips1Text.setText(R.string.share_fis_info_center_tip1);
            mainTips2Text.setText(getString(R.string.share_fis_info_center_title1, "", ""));
            mainTips3Text.setText(FissionManager.getInstance().getTheme().formatAmount(availableExchange));
        } else {
            mainTips1Text.setText(R.string.share_fis_info_center_tip2);
            mainTips2Text.setText(getString(R.string.share_fis_info_center_title2, "", ""));
            mainTips3Text.setText(FissionManager.getInstance().getTheme().formatAmount(targetCoins));

            // The button changes to cash out only in the non-zero invite state. Tag 3 reroutes its
            // clicks in onClick.
            if (targetReached) {
                actionButton.setTag(3);
                findViewById(R.id.fpv_bg).setVisibility(View.GONE);
                inviteText.setText(R.string.share_btn_cash_out);

                // If the user has already cashed out, the success state is shown as soon as the
                // dialog draws.
                if (FissionManager.getInstance().getFissionData().isCashedOut()) {
                    showSuccessState();
                }
            }
        }

        // In both states the floating label shows the invite reward, not the target.
        floatingAmountText.setText(FissionManager.getInstance().getTheme().formatAmount(availableExchange));
    }

    /**
     * Show success state UI
     */
    private void showSuccessState() {
        // The button is greyed out and can no longer be clicked, so the success state cannot be
        // undone by another tap. onClick also checks isCashedOut.
        mainTips1Text.setText(R.string.share_withxian_success_title);
        actionButton.setBackgroundResource(R.drawable.share_fis_btn_2_grey);
        actionButton.setEnabled(false);
        actionButton.setClickable(false);
        mainCoinIcon.setVisibility(View.GONE);
        mainTips2Text.setVisibility(View.GONE);
        mainTips3Text.setVisibility(View.GONE);
    }

    // #endregion

    // #region Lifecycle

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Each step below needs the one before it. bindViews needs the layout, refreshProgress
        // needs the bound views, and the listener is added before requestRewards so that callbacks
        // from the request can reach this dialog.
        setContentView(R.layout.share_fis_activity_details);

        // Register listeners
        SdkInitializer.getInstance().addListener(this);

        // Initialize UI
        bindViews();
        // Draws the bar from the previousProgress and currentProgress values set through setArgs.
        refreshProgress();
        setImmersiveMode(true);
        showCrossRewardIfAvailable();
        SdkInitializer.getInstance().requestRewards();
    }

    @Override
    public void onGameSelected(FissionGame info) {
        // The selected game is stored so that onFissionRewardBalanceChange can refresh the
        // exchange module with it. Before any selection this field is null.
        fissionInfo = info;
        exchangeModule.setExchangeData(info);
        // The top background is chosen by the selected game's theme id.
        topBackground.setBackgroundResource(FissionManager.getInstance().getTheme().getTopBackground(fissionInfo.getThemeId()));
    }

    @Override
    public void setArgs(Object[] data) {
        // Expects three elements: an Integer, then two Doubles. Any other type throws
        // ClassCastException, and a null element throws NullPointerException when unboxed.
        position = (int) data[0];
        previousProgress = (double) data[1];
        currentProgress = (double) data[2];
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the flag stops onStart from reporting a share return after the dialog has
        // closed.
        pendingResume = false;
        try {
            // Any exception from ShareManager is swallowed, so the call to super.finish above
            // still stands.
            ShareManager.getInstance().setInfoShowing(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Views without an Integer tag are ignored.
        if (!(v.getTag() instanceof Integer)) {
            return;
        }

        int buttonType = (int) v.getTag();

        switch (buttonType) {
            case 3:
                // Cash out button
                if (FissionManager.getInstance().getFissionData().isCashedOut()) {
                    // Guards against cashing out twice, even if the button has not yet been
                    // disabled.
                    return;
                }
                EventTracker.trackCashOutClick(position);
                ShareWithxianGCoinSuccessDialog.showCoinSuccess(this);
                // The success state is applied locally right after the success dialog is shown.
                showSuccessState();
                break;

            case 2:
                // Invite friends button
                EventTracker.trackInviteClick(position);
                // The argument 1 is passed to ShareManager as given.
                ShareManager.getInstance().startShare(1);
                // Tells the next onStart that the user is coming back from the share started here.
                pendingResume = true;
                break;

            case 1:
                // Back button
                finish();
                break;
        }
    }

    @Override
    public void onCrossDataAvailable(CrossData data) {
        // Each of these three callbacks hands this dialog and its arguments to
        // FissionListenerDefaults.
        FissionListenerDefaults.onCrossDataAvailable(this, data);
    }

    @Override
    public void onRewardStatusChanged(boolean inProgress) {
        FissionListenerDefaults.onRewardStatusChanged(this, inProgress);
    }

    @Override
    public void onWithdrawResult(boolean success, int rewardType, double coin, String message) {
        FissionListenerDefaults.onWithdrawResult(this, success, rewardType, coin, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addListener call in initContentView.
        SdkInitializer.getInstance().removeListener(this);
    }

    @Override
    public void onFissionRewardAvailable(Map<Integer, FissionReward> rewards) {
        // The rewards map is ignored. The method looks up the cross reward again, subject to the
        // rewardShown guard.
        showCrossRewardIfAvailable();
    }

    @Override
    public void onFissionRewardBalanceChange() {
        // Moves the old value aside so that the redraw animates from the previous balance to the
        // new one.
        previousProgress = currentProgress;
        currentProgress = FissionManager.getInstance().getFissionData().getRewardedBalance();
        // Uses the stored game, which is null if the tab module has not yet reported a selection.
        exchangeModule.setExchangeData(fissionInfo);
        refreshProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The flag is cleared after reporting, so each share gives at most one onShareReturn
            // call.
            if (pendingResume) {
                ShareManager.getInstance().onShareReturn();
                pendingResume = false;
            }
        } catch (Exception e) {
        }
    }

    // #endregion
}
