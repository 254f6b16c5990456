/*
 * Holds the fission feature's shared state in one instance: the FissionListeners, the on/off
 * switch, the main game id, the balance last shown and the current Activity. Setters save game and
 * threshold data through FissionManager. When the switch or the game list really changes, they
 * broadcast onFissionSwitchStateChange with the current coin rate. enterShare and checkShare open
 * pages only between onActivityCreate and onActivityDestroy. ShareManager calls back into
 * notifyListeners and getMainGameId after a claim succeeds.
 */
package unnamed;

import android.app.Activity;

import com.android.common.page.ShareActivateRewardDialog;
import com.android.common.page.ShareCrossRewardDialog;
import com.android.common.page.ShareFissionRewardDialog;
import com.android.common.page.details.ShareDetailsDialog;
import com.im.pro.share.data.FissionLocalData;
import com.im.pro.share.data.FissionReward;
import com.zenrador.delegate.dialog.BaseDialog;
import com.zenrador.delegate.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * What ShareMgr forwards to: the fission listeners, the switch, the games, the thresholds and the
 * currency the game set, and the pages it opens over the game's activity.
 */
public class ShareCore {

    public static final String TAG = "ShareCore";

    /**
     * Pending reward types: a friend's install, an activation, a cross offer played.
     */
    public static final int REWARD_FISSION = 1;
    public static final int REWARD_ACTIVATE = 2;
    public static final int REWARD_CROSS = 5;

    private static final ShareCore INSTANCE = new ShareCore();

    /**
     * Copy-on-write, so notifyListeners can iterate while a listener adds or removes itself;
     * addListener skips an equal listener already present, so each one is told once.
     */
    private final List<FissionListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean switchOn;
    private volatile int mainGameId;
    /**
     * Starts at 0 on every run and is never saved, so the first enterShare after a start moves the
     * progress from zero.
     */
    private double shownBalance;
    private Activity activity;

    public static ShareCore getInstance() {
        return INSTANCE;
    }

    public void addListener(FissionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FissionListener listener) {
        listeners.remove(listener);
    }

    void notifyListeners(Consumer<FissionListener> event) {
        for (FissionListener listener : listeners) {
            event.accept(listener);
        }
    }

    public void setShareAppSwitch(boolean isOpen) {
        // Setting the same value again notifies nobody; a real change is reported with
        // gameListChanged false.
        if (switchOn != isOpen) {
            switchOn = isOpen;
            notifySwitchState(false);
        }
    }

    public void setFissionGameIds(int[] gameIds) {
        // Arrays.equals is order-sensitive, so {8, 7} after {7, 8} counts as a change. gameIds
        // must not be null, since the loop reads its length. The list is replaced and saved even
        // when unchanged; only the notification depends on changed.
        boolean changed = !Arrays.equals(gameIds, data().getFissionGames().stream().mapToInt(FissionGame::getId).toArray());
        List<FissionGame> games = new ArrayList<>();
        for (int i = 0; i < gameIds.length; i++) {
            games.add(new FissionGame(gameIds[i], i, i, i));
        }
        data().setFissionGames(games);
        FissionManager.getInstance().save();
        if (changed) {
            notifySwitchState(true);
        }
    }

    private void notifySwitchState(boolean gameListChanged) {
        // A game counts as available only when the switch is on and at least one game is set. For
        // example, switch off with {7, 8, 9} reports false, and switch on with {} also reports
        // false.
        boolean hasFissionGame = switchOn && !data().getFissionGames().isEmpty();
        // The rate is read at notify time, so setAppCurrency notifies nobody itself, and its new
        // rate shows up in the next switch or game-list event.
        double rate = CoinManager.getInstance().getCoinInfo().getRate();
        notifyListeners(listener -> listener.onFissionSwitchStateChange(gameListChanged, hasFissionGame, rate));
    }

    /**
     * @param minimumWithdrawBalance the balance to reach before cashing out
     * @param inviteReward the reward per invite
     */
    public void setThreshold(int mainGameId, double minimumWithdrawBalance, double inviteReward) {
        // mainGameId is kept in memory only, while the thresholds are saved; it is the id that
        // listeners receive with icon and reward animations.
        this.mainGameId = mainGameId;
        data().setThreshold(minimumWithdrawBalance, inviteReward);
        FissionManager.getInstance().save();
    }

    public int getMainGameId() {
        return mainGameId;
    }

    public void setAppCurrency(String currencyUnit, float currencyRate, int decimalPoint) {
        CoinManager.getInstance().getCoinInfo().setCurrency(currencyUnit, currencyRate, decimalPoint);
    }

    /**
     * Opens the fission page, which moves its progress from the balance it showed last time.
     */
    public void enterShare(int point) {
        // Only one fission page at a time: infoShowing stays true until something calls
        // setInfoShowing(false), and with no activity nothing opens.
        if (activity == null || ShareManager.getInstance().isInfoShowing()) {
            Logger.log(TAG, "enterShare " + point + " ignored");
            return;
        }
        double balance = data().getRewardedBalance();
        ShareManager.getInstance().setInfoShowing(true);
        // The page gets the previously shown and the current balance. For example, shown 0 and
        // rewarded 12 pass (point, 0.0, 12.0), and shownBalance becomes 12, so the next open
        // starts at 12.
        new DialogBuilder(activity).withArgs(point, shownBalance, balance).show(ShareDetailsDialog.class);
        shownBalance = balance;
    }

    /**
     * Asks for the pending rewards and opens the page of the first one.
     */
    public void checkShare() {
        SdkInitializer.getInstance().requestRewards(rewards -> {
            if (rewards.isEmpty() || activity == null) {
                return;
            }
            // Listeners hear the icon animation for any non-empty result, even when the reward
            // type matches no page.
            notifyListeners(listener -> listener.showIconAnimation(mainGameId));
            // Only one reward per call gets a page: the first in the map's iteration order.
            FissionReward reward = rewards.values().iterator().next();
            Class<? extends BaseDialog> page = reward.getRewardType() == REWARD_FISSION ? ShareFissionRewardDialog.class
                    : reward.getRewardType() == REWARD_ACTIVATE ? ShareActivateRewardDialog.class
                    : reward.getRewardType() == REWARD_CROSS ? ShareCrossRewardDialog.class : null;
            if (page != null) {
                new DialogBuilder(activity).withArgs(reward).show(page);
            }
        });
    }

    public void onActivityCreate(Activity activity) {
        this.activity = activity;
    }

    public void onActivityDestroy() {
        activity = null;
    }

    public Activity getActivity() {
        return activity;
    }

    private static FissionLocalData data() {
        return FissionManager.getInstance().getFissionData();
    }
}
