/*
 * Shows a free-reward dialog with the reward's unclaimed balance and the current coin's icon and
 * background, and sends the claim as soon as the content is built. The reward must be passed in
 * through setArgs before initContentView runs, because the balance text reads it directly. The
 * usual close route is turned off, so the OK and close buttons are the ways out. The OK button
 * also reports the source value to tracking.
 */
package com.android.common.page;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.tools.views.AutoScaleTextView;
import com.zenrador.delegate.dialog.BaseDialog;
import com.zenrador.shareui.R;
import com.im.pro.share.data.FissionReward;

import unnamed.CoinManager;
import unnamed.EventTracker;
import unnamed.ShareCore;
import unnamed.ShareManager;

public class FreeRewardDialog extends BaseDialog {
    AutoScaleTextView moneyText;
    FissionReward reward;
    /**
     * Source value sent with both the show and the OK tracking events.
     */
    int rewardSource = 0;
    RelativeLayout daysLayout;

    private void onOkClicked(View v) {
        finish();
        EventTracker.trackFreeRewardOk(rewardSource);
    }

    private void claimReward() {
        // A missing reward, or one that is not a cross reward, makes the dialog finish.
        if (this.reward == null) {
            finish();
        }
        if (this.reward.rewardType != ShareCore.REWARD_CROSS) {
            finish();
        }
        // Claim failures are swallowed so the dialog still binds its buttons and logs the show
        // event.
        try {
            ShareManager.getInstance().claimReward(this.reward, false);
        } catch (Exception e) {
        }
    }

    private void onCloseClicked(View v) {
        finish();
    }

    public void bindButtons() {
        bindClick(R.id.share_close, (view) -> onCloseClicked(view));
        bindClick(R.id.share_btn_ok, (view) -> onOkClicked(view));
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.share_fis_free_reward);
        daysLayout = findViewById(R.id.rl_days_numeric_150);
        moneyText = findViewById(R.id.tv_title_money_numeric_150);
        daysLayout.setVisibility(View.VISIBLE);
        moneyText.setText(getApplicationContext().getString(R.string.share_fis_dollar_str, MoneyFormat.getSymbol(), CoinManager.getInstance().getCoinInfo().formatAmount(reward.getUnrewardBalance())));
        AppCompatImageView coinIcon = findViewById(R.id.iv1);
        coinIcon.setImageResource(CoinManager.getInstance().getCoinInfo().getCoinIcon());
        AppCompatImageView backgroundImage = findViewById(R.id.iv_fis_bg);
        backgroundImage.setImageResource(CoinManager.getInstance().getCoinInfo().getBackgroundRes());
        setClosable(false);
        claimReward();
        bindButtons();
        EventTracker.trackFreeRewardShow(this.rewardSource);
    }

    @Override
    public void setArgs(Object[] args) {
        this.reward = (FissionReward) args[0];
    }
}
