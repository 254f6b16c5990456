/*
 * Static, empty counterparts of four FissionListener callbacks; each takes the listener as its
 * first argument and does nothing with it or with the other arguments.
 */
package unnamed;

import com.im.pro.share.data.CrossData;
import com.im.pro.share.data.FissionReward;

import java.util.Map;

/**
 * What a screen does with the fission events it has no use for: nothing.
 */
public final class FissionListenerDefaults {

    /**
     * Private constructor: the class has only static methods and is never instantiated.
     */
    private FissionListenerDefaults() {
    }

    public static void onCrossDataAvailable(FissionListener listener, CrossData crossData) {
    }

    public static void onRewardStatusChanged(FissionListener listener, boolean inProgress) {
    }

    public static void onWithdrawResult(FissionListener listener, boolean success, int rewardType, double coin, String message) {
    }

    public static void onFissionRewardAvailable(FissionListener listener, Map<Integer, FissionReward> rewards) {
    }
}
