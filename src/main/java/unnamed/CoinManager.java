/*
 * Holds one process-wide CoinInfo and one BalanceInfo behind a singleton. CoinInfo keeps the
 * currency symbol, rate and decimal count that setCurrency replaces, and maps coin types and theme
 * ids onto fixed drawable arrays. AmountFormatter reads the decimals back on every format call.
 * BalanceInfo keeps no state of its own and reads every figure from the FissionLocalData that
 * FissionManager holds at that moment.
 */
package unnamed;

import com.android.common.page.MoneyFormat;
import com.im.pro.share.data.FissionLocalData;
import com.zenrador.shareui.R;

/**
 * The app currency the fission amounts show in, the coin pictures, and the balances.
 */
public class CoinManager {

    public static final String TAG = "CoinManager";

    private static final CoinManager INSTANCE = new CoinManager();

    private final CoinInfo coinInfo = new CoinInfo();
    private final BalanceInfo balanceInfo = new BalanceInfo();

    public static CoinManager getInstance() {
        return INSTANCE;
    }

    public CoinInfo getCoinInfo() {
        return coinInfo;
    }

    public BalanceInfo getBalanceInfo() {
        return balanceInfo;
    }

    /**
     * The app currency (set by the game) and the pictures of the coins and themes.
     */
    public static class CoinInfo {

        private static final int[] COIN_ICONS = {R.drawable.share_fis_coin_1, R.drawable.share_fis_coin_2, R.drawable.share_fis_coin_3};
        private static final int[] TOP_BACKGROUNDS = {R.drawable.share_fis_top_bg_1, R.drawable.share_fis_top_bg_2, R.drawable.share_fis_top_bg_3};

        /**
         * Volatile, so values set by setCurrency on one thread are seen by readers on other
         * threads; these defaults apply until setCurrency is called.
         */
        private volatile String symbol = "$";
        private volatile double rate = 1;
        private volatile int decimals = 2;

        public void setCurrency(String symbol, double rate, int decimals) {
            this.symbol = symbol;
            this.rate = rate;
            this.decimals = decimals;
        }

        public String getSymbol() {
            return symbol;
        }

        public double getRate() {
            return rate;
        }

        public int getDecimals() {
            return decimals;
        }

        /**
         * An amount of fission balance, in the app currency.
         */
        public String formatAmount(double amount) {
            // The amount goes through MoneyFormat.convert first, then AmountFormatter rounds it to
            // getDecimals() places.
            return AmountFormatter.format(MoneyFormat.convert(amount));
        }

        public int getCoinIcon() {
            return R.drawable.share_fis_coin;
        }

        public int getIconRes(int coinType) {
            // floorMod keeps the index in 0..2 for any int, negatives included: type 4 gives index
            // 1, and type -1 gives index 2.
            return COIN_ICONS[Math.floorMod(coinType, COIN_ICONS.length)];
        }

        public int getTitleBackground() {
            return R.drawable.share_fis_title_bg;
        }

        public int getTopBackground(int themeId) {
            // Wraps the same way as getIconRes, so theme 3 maps back to the first background.
            return TOP_BACKGROUNDS[Math.floorMod(themeId, TOP_BACKGROUNDS.length)];
        }

        public int getBackgroundRes() {
            return R.drawable.share_fis_reward_bg;
        }
    }

    /**
     * The claimed balance, the threshold it is measured against, and the reward per invite.
     */
    public static class BalanceInfo {

        public double getBaseBalance() {
            return data().getRewardedBalance();
        }

        public double getSelectedBalance() {
            return data().getMinimumWithdrawBalance();
        }

        public double getRewardBalance() {
            return data().getInviteReward();
        }

        /**
         * Fetched on every call rather than cached, because FissionManager.init replaces its data
         * object and a cached reference would keep the old one.
         */
        private static FissionLocalData data() {
            return FissionManager.getInstance().getFissionData();
        }
    }
}
