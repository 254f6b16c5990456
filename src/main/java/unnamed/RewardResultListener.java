/*
 * Callback reporting whether a reward of the given type was granted.
 */
package unnamed;

public interface RewardResultListener {
    /**
     * @param reason why it failed, null on success
     */
    void onRewardResult(boolean success, int rewardType, String reason);
}
