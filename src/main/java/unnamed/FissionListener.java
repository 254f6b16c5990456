/*
 * Callback interface for fission events. Every method has an empty default body, so an implementer
 * overrides only the events it needs and the rest become no-ops. ShareCore delivers the events to
 * the listeners registered through SdkInitializer.addListener.
 */
package unnamed;

import com.im.pro.share.data.CrossData;
import com.im.pro.share.data.FissionReward;

import java.util.Map;

/**
 * The fission feature's events; a listener takes those it needs.
 */
public interface FissionListener {
    default void onFissionSwitchStateChange(boolean gameListChanged, boolean hasFissionGame, double returnRate) {
    }

    default void showFissionRewardAnimation(int gameId, double amount) {
    }

    default void showIconAnimation(int gameId) {
    }

    default void onCrossDataAvailable(CrossData crossData) {
    }

    default void onRewardStatusChanged(boolean inProgress) {
    }

    default void onWithdrawResult(boolean success, int rewardType, double coin, String message) {
    }

    /**
     * Called from requestRewards on the main thread with the parsed map, keyed by reward type.
     */
    default void onFissionRewardAvailable(Map<Integer, FissionReward> rewards) {
    }

    default void onFissionRewardBalanceChange() {
    }
}
