/*
 * Holds one rewarded-ad load callback and one rewarded-ad callback per instance, each an anonymous
 * subclass that overrides nothing, and returns those same objects from its getters on every call.
 */
package unnamed;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdHolder {

  private RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {};

  private RewardedAdCallback rewardedCallback = new RewardedAdCallback() {};

  public RewardedAdHolder(
      RewardedAd rewardedAd,
      final com.unity3d.scar.adapter.common.f rewardedAdListener) {
  }

  public RewardedAdCallback getRewardedCallback() {
    return rewardedCallback;
  }

  public RewardedAdLoadCallback getLoadCallback() {
    return loadCallback;
  }

  public void attachListener(AdLifecycleListener rewardedAdLifecycleListener) {
  }
}
