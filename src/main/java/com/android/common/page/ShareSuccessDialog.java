/*
 * Shows the reward balance earned from sharing, formatted for the current coin, and offers to
 * invite again or close. The dialog takes no arguments.
 */
package com.android.common.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrador.delegate.dialog.BaseDialog;
import com.zenrador.shareui.R;
import com.zenrador.views.ImageContentLayout;

import unnamed.CoinManager;
import unnamed.EventTracker;
import unnamed.ShareManager;

public class ShareSuccessDialog extends BaseDialog {

    private void onInviteClick(View view) {
        EventTracker.logInvite();
        finish();
        // The dialog is finished before a new share starts, passing type 2 as it stands.
        ShareManager.getInstance().startShare(2);
    }

    private void onCloseClick(View view) {
        EventTracker.logSuccessClose();
        finish();
    }

    public void setupViews() {
        // The one formatted string is used by both the tip text and the ImageContentLayout, so the
        // two always show the same amount.
        String rewardNum = CoinManager.getInstance().getCoinInfo().formatAmount(
                CoinManager.getInstance().getBalanceInfo().getRewardBalance()
        );
        bindClick(R.id.share_close, this::onCloseClick);
        bindClick(R.id.share_btn_invite, this::onInviteClick);
        ((TextView) findViewById(R.id.share_reward_val)).setText(
                getString(R.string.share_fis_tip_earn, MoneyFormat.getSymbol(), rewardNum)
        );
        ((ImageContentLayout) findViewById(R.id.share_reward_val_icl)).setContentStr(rewardNum);
        ((TextView) findViewById(R.id.share_reward_val_invite)).setText(
                getString(R.string.share_fis_tip_share1)
        );
        // The show event is logged once per setup, after all views are filled.
        EventTracker.logSuccessShow();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.share_fis_page_share_success);
        setClosable(false);
        setupViews();
    }

    @Override
    public void setArgs(Object[] args) {

    }

}
