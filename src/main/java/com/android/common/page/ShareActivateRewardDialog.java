/*
 * Displays the activation reward amount and lets the user claim it, keeping the close button
 * hidden and disabled until the claim has had a chance to resolve. The dialog registers itself
 * with ShareManager as a reward result listener when its content is shown and unregisters in
 * finish, so each exit should go through finish. A successful result for the same reward type
 * closes the dialog, and a failed one brings the close button back after half a second. The reward
 * comes from setArgs and must be set before initContentView.
 */
package com.android.common.page;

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

public class ShareActivateRewardDialog extends BaseDialog implements RewardResultListener {
    FissionReward reward = null;
    private View closeButton;

    private void onOkClicked(View v) {
        EventTracker.trackActivateRewardClaim();
        // When the claim request is accepted, the close button is scheduled to appear after 3 *
        // 1000 = 3000 ms, so the user can leave even if no result callback comes.
        if (ShareManager.getInstance().claimReward(reward, true)) {
            enableCloseButtonDelayed(3 * 1000);
        }
    }

    private void enableCloseButton() {
        closeButton.setEnabled(true);
        closeButton.setVisibility(View.VISIBLE);
    }

    private void enableCloseButtonDelayed(long delay) {
        // Returns quietly if called before showContent has bound the button.
        if (closeButton == null) {
            return;
        }
        // Posts only while the button is still disabled or not visible.
        if (!closeButton.isEnabled() || closeButton.getVisibility() != View.VISIBLE) {
            closeButton.postDelayed(() -> enableCloseButton(), delay);
        }
    }

    private void onCloseClicked(View v) {
        EventTracker.trackActivateRewardClose();
        finish();
    }

    public void showContent() {
        AppCompatImageView coinIcon = findViewById(R.id.iv_diamonds);
        coinIcon.setImageResource(CoinManager.getInstance().getCoinInfo().getCoinIcon());
        ((TextView) findViewById(R.id.share_reward_val)).setText(getString(R.string.share_fis_dollar_str,
            MoneyFormat.getSymbol(), CoinManager.getInstance().getCoinInfo().formatAmount(reward.getUnrewardBalance())));
        ((TextView) findViewById(R.id.share_reward_tip_val)).setText(getString(R.string.share_fis_tip_activate,
            MoneyFormat.getSymbol(), CoinManager.getInstance().getCoinInfo().formatAmount(reward.getUnrewardBalance())));

        // the close button stays hidden until the reward request has had time to finish
        closeButton = bindClick(R.id.share_close, (view) -> onCloseClicked(view));
        bindClick(R.id.share_btn_ok, (view) -> onOkClicked(view));

        closeButton.setEnabled(false);
        closeButton.setVisibility(View.GONE);
        ShareManager.getInstance().addRewardListener(this);
        EventTracker.trackActivateRewardShow();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.share_fis_page_activate_reward);
        setClosable(false);
        showContent();
    }

    @Override
    public void setArgs(Object[] args) {
        this.reward = (FissionReward) args[0];
    }

    /**
     * 奖励得到结果后回调
     *
     * @param success 是否发放成功
     * @param reason  如果失败，提供失败的原因
     */
    @Override
    public void onRewardResult(boolean success, int rewardType, String reason) {
        // Results for other reward types are ignored.
        if (this.reward.getRewardType() == rewardType) {
            if (success) {
                finish();
            } else {
                enableCloseButtonDelayed(500);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removing the listener here keeps ShareManager from calling back into a finished dialog.
        ShareManager.getInstance().removeRewardListener(this);
    }
}
