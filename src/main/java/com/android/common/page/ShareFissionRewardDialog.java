/*
 * Shows a pending share reward, with its amount in the current coin's icon and formatting, and
 * lets the user claim it. setArgs must run before initContentView, because initViews and every
 * handler read the reward passed as the first argument. The close button starts hidden and
 * disabled. It appears 3 seconds after claimReward accepts a claim, or 0.5 seconds after a failed
 * result for this reward type. The dialog listens for reward results from initViews until finish,
 * and a successful result of the same type closes it.
 */
package com.android.common.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenrador.delegate.dialog.BaseDialog;
import com.zenrador.shareui.R;
import com.im.pro.share.data.FissionReward;

import unnamed.CoinManager;
import unnamed.EventTracker;
import unnamed.RewardResultListener;
import unnamed.ShareManager;

public class ShareFissionRewardDialog extends BaseDialog implements RewardResultListener {

    FissionReward reward = null;
    private View closeButton;

    private void onRewardClick(View view) {
        EventTracker.logRewardClaim(reward.getUnrewardCount(), reward.getRewardedCount());
        // The close button is scheduled only when claimReward returns true; otherwise the dialog
        // stays as it is.
        if (ShareManager.getInstance().claimReward(reward, true)) {
            scheduleCloseButtonShow(3000);
        }
    }

    private void showCloseButton() {
        closeButton.setEnabled(true);
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when called before initViews has bound the button. It posts nothing when the
     * button is already both enabled and visible.
     */
    private void scheduleCloseButtonShow(long delay) {
        if (closeButton == null) return;
        if (!closeButton.isEnabled() || closeButton.getVisibility() != View.VISIBLE) {
            // postDelayed runs showCloseButton on the button's UI thread after the given delay in
            // milliseconds.
            closeButton.postDelayed(() -> showCloseButton(), delay);
        }
    }

    private void onCloseClick(View view) {
        EventTracker.logRewardClose(reward.getUnrewardCount());
        finish();
    }

    @SuppressLint("ResourceType")
    public void initViews() {
        ((AppCompatImageView) findViewById(R.id.iv_diamonds)).setImageResource(
                CoinManager.getInstance().getCoinInfo().getCoinIcon()
        );
        ((TextView) findViewById(R.id.share_reward_val)).setText(
                getString(R.string.share_fis_dollar_str, MoneyFormat.getSymbol(),
                        CoinManager.getInstance().getCoinInfo().formatAmount(reward.getUnrewardBalance()))
        );
        closeButton = bindClick(R.id.share_close, this::onCloseClick);
        bindClick(R.id.share_btn_ok, this::onRewardClick);

        closeButton.setEnabled(false);
        closeButton.setVisibility(View.GONE);
        ShareManager.getInstance().addRewardListener(this);
        EventTracker.logRewardShow(reward.getUnrewardCount());
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.share_fis_page_reward);
        setClosable(false);
        initViews();
    }

    @Override
    public void onRewardResult(boolean success, int type, String message) {
        // Results for other reward types are ignored, so a shared listener list can carry
        // unrelated rewards.
        if (reward.getRewardType() != type) return;
        if (success) {
            finish();
        } else {
            scheduleCloseButtonShow(500);
        }
    }

    @Override
    public void setArgs(Object[] args) {
        reward = (FissionReward) args[0];
    }

    @Override
    public void finish() {
        super.finish();
        // Unregistering here stops further results from reaching a finished dialog.
        ShareManager.getInstance().removeRewardListener(this);
    }
}
