/*
 * Shows the invite-and-cash-out progress screen: a banner of game backgrounds, a progress bar
 * toward the minimum withdrawal balance, and info blocks and buttons chosen by a stage derived
 * from the balances. Each resume and each balance-change callback reloads the local data from
 * FissionManager and redraws through refreshViews. Once per dialog, refreshViews also offers a
 * pending cross reward after the cross info dialog closes. The main button either starts a share,
 * flagging the dialog so onStart reports the return to ShareManager, or at the cash-out stage
 * opens the coin success dialog.
 */
package com.android.common.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.widget.FloatingParentView;
import com.android.common.widget.ShareProgressView;
import com.bumptech.glide.Glide;
import com.zenrador.delegate.dialog.BaseDialog;
import com.zenrador.delegate.dialog.DialogBuilder;
import com.zenrador.shareui.R;
import com.zenrador.shareui.StringDecoder;
import com.zenrador.views.ImageContentLayout;
import com.im.pro.share.data.CrossData;
import com.im.pro.share.data.FissionLocalData;
import com.im.pro.share.data.FissionReward;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AmountFormatter;
import unnamed.EventTracker;
import unnamed.FissionGame;
import unnamed.FissionListener;
import unnamed.FissionListenerDefaults;
import unnamed.FissionManager;
import unnamed.Logger;
import unnamed.SdkInitializer;
import unnamed.ShareCore;
import unnamed.ShareManager;

@Deprecated
public class ShareFissionInfoDialog extends BaseDialog implements FissionListener {
    private FissionLocalData localData;
    /**
     * Set when a share is started. onStart uses it to report the return from sharing once, and
     * finish clears it.
     */
    boolean awaitingReturn;
    private int fissionType;
    View inviteButton;
    View cashoutButton;
    /**
     * Guards showCrossInfo so the cross reward lookup runs only once per dialog instance, however
     * often refreshViews runs.
     */
    boolean rewardRequested = false;
    /**
     * Starts at 2, so a tap before the first refresh takes the share path; refreshViews recomputes
     * it.
     */
    int stage = 2;
    List<Integer> bannerImages = new ArrayList<>();
    private double inviteBalance;
    private double rewardedBalance;
    private ShareProgressView progressView;

    public class BannerImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            try {
                Glide.with(context).load((Integer) path).into(imageView);
            } catch (Exception e) {

            }
        }
    }

    private void onShareClicked(View v) {
        // Stage 3 means the rewarded balance has reached the withdrawal minimum, so the button
        // cashes out instead of sharing.
        if (stage == 3) {
            EventTracker.trackFissionCashout(fissionType);
            ShareWithxianGCoinSuccessDialog.showCoinSuccess(this);
        } else {
            EventTracker.trackFissionShare(fissionType);
            ShareManager.getInstance().startShare(1);
            awaitingReturn = true;
        }
    }

    private void initBanner() {
        Banner banner = findViewById(R.id.top_image);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerStyle(0);
        // Builds one banner page per fission game, using the top background of that game's theme.
        for (FissionGame game : FissionManager.getInstance().getFissionData().getFissionGames()) {
            bannerImages.add(FissionManager.getInstance().getTheme().getTopBackground(game.getThemeId()));
        }
        banner.setImages(bannerImages);
        // Pages rotate every 3000 ms.
        banner.setDelayTime(3000);
        banner.start();
    }

    private void showCrossInfo() {
        if (rewardRequested) {
            return;
        }
        rewardRequested = true;
        Logger.log(SdkInitializer.TAG, StringDecoder.decode(""));
        // A pending cross reward is shown in a free reward dialog, queued through the dialog
        // tracker to run after ShareCrossInfoDialog closes.
        FissionReward crossReward = SdkInitializer.getInstance().getReward(ShareCore.REWARD_CROSS);
        if (crossReward != null) {
            Logger.log(SdkInitializer.TAG, StringDecoder.decode(""));
            ShareManager.getInstance().getDialogTracker().runAfterClose(ShareCrossInfoDialog.class, () -> showFreeReward(crossReward));
        } else {
            Logger.log(SdkInitializer.TAG, StringDecoder.decode(""));
        }
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void showFreeReward(FissionReward reward) {
        new DialogBuilder(this).withArgs(reward).show(FreeRewardDialog.class);
    }

    private void refreshBalance() {
        try {
            // Reloads local data and the rewarded balance, while inviteBalance keeps the value
            // from setArgs.
            localData = FissionManager.getInstance().getFissionData();
            rewardedBalance = localData.getRewardedBalance();

            // Errors while reloading or redrawing are swallowed, leaving the previous views in
            // place.
            refreshViews();
        } catch (Throwable t) {
        }
    }

    private void initViews() {
        bindClick(R.id.share_close, (view) -> onCloseClicked(view));
        inviteButton = findViewById(R.id.share_btn_invite);
        cashoutButton = findViewById(R.id.share_btn_cashout);
        bindClick(R.id.cl_btn_share, (view) -> onShareClicked(view));
        EventTracker.trackFissionInfoShow(fissionType);
        // Registers for balance and reward callbacks; the matching removal is in onDestroy.
        SdkInitializer.getInstance().addListener(this);
        initBanner();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.share_fis_page_info);
        setClosable(true);
        initViews();
    }

    @Override
    public void setArgs(Object[] args) {
        // Expects four arguments in order: local data, an Integer fission type, then Double invite
        // and rewarded balances. Other types throw ClassCastException when cast.
        this.localData = (FissionLocalData) args[0];
        this.fissionType = (int) args[1];
        this.inviteBalance = (double) args[2];
        this.rewardedBalance = (double) args[3];
    }

    @Override
    public void onCrossDataAvailable(CrossData crossData) {
        // The remaining listener callbacks defer to FissionListenerDefaults.
        FissionListenerDefaults.onCrossDataAvailable(this, crossData);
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
    public void finish() {
        super.finish();
        awaitingReturn = false;
        try {
            // Tells ShareManager the info page is no longer showing; failures are ignored so
            // finishing still completes.
            ShareManager.getInstance().setInfoShowing(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onFissionRewardAvailable(Map<Integer, FissionReward> rewards) {
        FissionListenerDefaults.onFissionRewardAvailable(this, rewards);
    }

    public void refreshViews() {
        showCrossInfo();
        // stage 1: nothing earned yet, 2: earning, 3: enough to cash out
        if (rewardedBalance >= localData.getMinimumWithdrawBalance()) {
            stage = 3;
        } else if (rewardedBalance <= 0 || localData.getRewardedCount() == 0) {
            stage = 1;
        } else {
            stage = 2;
        }
        progressView = findViewById(R.id.share_progress);
        // Both ratios use the withdrawal minimum as denominator: invite 6 and rewarded 4 against
        // 10 give 0.6 and 0.4. The first call passes false as its flag, and the second passes true
        // unless the stage is 3.
        progressView.setProgress((float)(inviteBalance/localData.getMinimumWithdrawBalance()), false);
        progressView.setProgress((float)(rewardedBalance/localData.getMinimumWithdrawBalance()), stage != 3);

        // The three info blocks are filled on every refresh; only their visibility depends on the
        // stage below.
        View inviteInfo1 = findViewById(R.id.share_center_info1);
        setViewText(R.id.share_info_center_tip1, getString(R.string.share_fis_info_center_tip1));
        setViewText(R.id.share_info_center_title1, getString(R.string.share_fis_info_center_title1, "", ""));
        ((ImageContentLayout) findViewById(R.id.share_info_center_title1_icl)).setContentStr(AmountFormatter.format(MoneyFormat.convert(ShareManager.getInstance().getConfig().getInviteReward())));

        View inviteInfo2 = findViewById(R.id.share_center_info2);
        setViewText(R.id.share_info_center_tip2, getString(R.string.share_fis_info_center_tip2));
        setViewText(R.id.share_info_center_title2, getString(R.string.share_fis_info_center_title2, "", ""));
        ((ImageContentLayout) findViewById(R.id.share_info_center_title2_ic2)).setContentStr(AmountFormatter.format(MoneyFormat.convert(this.localData.getMinimumWithdrawBalance())));

        View finishInfo = findViewById(R.id.share_center_info3);
        setViewText(R.id.share_info_center_tip3, getString(R.string.share_fis_info_center_tip3));
        setViewText(R.id.share_info_center_title3, getString(R.string.share_fis_info_center_title3, MoneyFormat.getSymbol(), AmountFormatter.format(MoneyFormat.convert(localData.getMinimumWithdrawBalance()))));

        ImageContentLayout progressTopTip = findViewById(R.id.icl_progress);
        TextView floatView = findViewById(R.id.share_reward_val_float_m);
        FloatingParentView floatParentView = findViewById(R.id.share_reward_val_fpv);
        ((TextView) findViewById(R.id.share_remark)).setText(getString(R.string.share_info_shuoming,
            AmountFormatter.format(MoneyFormat.convert(localData.getMinimumWithdrawBalance())), AmountFormatter.format(MoneyFormat.convert(localData.getMinimumWithdrawBalance()))));

        TextView progressTip = findViewById(R.id.share_progress_tip_getmore);
        ((TextView) findViewById(R.id.share_reward_val_bar_end)).setText(getString(
            R.string.share_fis_dollar_str, MoneyFormat.getSymbol(), AmountFormatter.format(MoneyFormat.convert(localData.getMinimumWithdrawBalance()))));
        progressTopTip.setContentStr(getString(R.string.share_fis_info_tip_progress_top, MoneyFormat.getSymbol(),
            AmountFormatter.format(MoneyFormat.convert(rewardedBalance))));
        // The remaining amount is the minimum minus the rewarded balance read from localData, for
        // example 10 − 4 = 6.
        progressTip.setText(getString(R.string.share_fis_info_center_tip4,
            MoneyFormat.getSymbol(), AmountFormatter.format(MoneyFormat.convert(localData.getMinimumWithdrawBalance() - localData.getRewardedBalance()))));
        View progressParent = findViewById(R.id.share_parent_progress);

        // These are the defaults for stages 1 and 2; the branches below hide what each stage does
        // not use.
        inviteButton.setVisibility(View.VISIBLE);
        cashoutButton.setVisibility(View.GONE);
        floatView.setVisibility(View.VISIBLE);
        floatParentView.setVisibility(View.VISIBLE);
        progressParent.setVisibility(View.VISIBLE);
        progressTopTip.setVisibility(View.VISIBLE);
        String floatMsg;
        if (stage == 1) {
            inviteInfo1.setVisibility(View.VISIBLE);
            inviteInfo2.setVisibility(View.GONE);
            finishInfo.setVisibility(View.GONE);
            // With nothing rewarded, the progress area is hidden entirely.
            if (this.rewardedBalance <= 0) {
                progressParent.setVisibility(View.GONE);
            }
            // Stage 1 floats the per-invite reward from the share config.
            floatMsg = getString(R.string.share_fis_tip_earn, MoneyFormat.getSymbol(),
                AmountFormatter.format(MoneyFormat.convert(ShareManager.getInstance().getConfig().getInviteReward())));
        } else {
            inviteInfo1.setVisibility(View.GONE);
            if (stage == 3) {
                inviteInfo2.setVisibility(View.GONE);
                finishInfo.setVisibility(View.VISIBLE);
                progressTip.setVisibility(View.INVISIBLE);
                floatView.setVisibility(View.GONE);
                floatParentView.setVisibility(View.GONE);

                inviteButton.setVisibility(View.GONE);
                cashoutButton.setVisibility(View.VISIBLE);
                // Stage 3 returns early because the floating text is hidden and needs no message.
                return;
            } else {
                inviteInfo2.setVisibility(View.VISIBLE);
                finishInfo.setVisibility(View.GONE);
                // Stage 2 floats the withdrawal minimum read fresh from FissionManager.
                floatMsg = getString(R.string.share_fis_tip_earn, MoneyFormat.getSymbol(),
                    AmountFormatter.format(MoneyFormat.convert(FissionManager.getInstance().getFissionData().getMinimumWithdrawBalance())));
            }
        }
        floatView.setText(floatMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Listener removal is paired with the registration in initViews; errors are ignored.
            SdkInitializer.getInstance().removeListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onFissionRewardBalanceChange() {
        refreshBalance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume picks up balance changes made while the page was not in front.
        refreshBalance();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Clearing the flag reports the return only once per started share; errors are
            // ignored.
            if (awaitingReturn) {
                ShareManager.getInstance().onShareReturn();
                awaitingReturn = false;
            }
        } catch (Exception e) {
        }
    }
}
