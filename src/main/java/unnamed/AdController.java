/*
 * Routes ad lifecycle callbacks to the trackers that hold this ad's state. The callbacks log an
 * event through eventSender, then pass the ad or error to the click tracker and impression
 * tracker. Load, click and close also go to the interstitial helper. The constructor wraps the
 * source in an AdHolder and registers this object with the event bus under that holder's config,
 * so callbacks can arrive from then on. The trackers, helper, sender and metrics are read without
 * null checks, so they must be set before any callback, reload or cleanup runs.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.melbelio.im.business.BusinessStrings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class AdController implements AdCallbacks {

  protected AdHolder adHolder;

  protected ClickTracker clickTracker;

  protected EventSender eventSender;

  protected ImpressionTracker impressionTracker;

  protected InterstitialHelper interstitialHelper;

  protected RewardHelper rewardHelper;

  private Map<String, Object> extras = new HashMap<String, Object>();

  protected MetricsHolder metricsHolder;

  private String lastUpdate = "";

  private AtomicLong lastCallTime = new AtomicLong(0);

  public AdController(AdSource config) {
    adHolder = new AdHolder(config);
    EventBus.getInstance().register(adHolder.config, this);
  }

  // 1秒内重复调用视为过于频繁
  boolean isRateLimited() {
    long now = System.currentTimeMillis();
    // The abs also counts a clock moved back by under a second as too soon. Example: the last
    // accepted call was at 5000 ms and now is 5600 ms, a gap of 600, which is under 1000, so this
    // returns true. lastCallTime stays at 5000, so a burst is timed from the last accepted call,
    // not the latest attempt.
    if (Math.abs(now - lastCallTime.get()) < 1000L) {
      ReportSender.warn(
          BusinessStrings.decode(""),
          BusinessStrings.decode(""));
      return true;
    }

    lastCallTime.set(now);
    return false;
  }

  void forwardDismiss(AdUnit ad) {
    interstitialHelper.onDismiss(ad);
  }

  void reloadAd() {
    adHolder.update();
    boolean isLoading = false;

    // When the holder reports nothing available after update, a load that was already requested is
    // failed on both trackers with the same error, and no new load starts.
    if (!adHolder.isAvailable()) {
      if (impressionTracker.requested) {
        AdError error = AdError.of(BusinessStrings.decode(""));
        impressionTracker.onError(error, false);
        clickTracker.onFailed(error);
      }

      isLoading = false;
    } else {
      isLoading = true;
    }

    // Only an available holder reaches here; the load start is marked on the impression tracker
    // before the helper begins loading.
    if (isLoading) {
      trackEvent(BusinessStrings.decode(""));
      impressionTracker.onLoadStart();
      interstitialHelper.load();
    }
  }

  public String getExtra() {
    String value = "";
    if (extras != null) {
      // A value under the key that is not a String throws ClassCastException, which is swallowed
      // and leaves the empty default.
      try {
        value = (String) extras.get(BusinessStrings.decode(""));
      } catch (Exception ex) {
      }
    }
    return value;
  }

  public String getLastUpdate() {
    return lastUpdate;
  }

  public Map<String, Object> getExtras() {
    return extras;
  }

  public boolean isLoaded() {
    return impressionTracker.loaded;
  }

  public boolean isAvailable() {
    return adHolder.isAvailable();
  }

  public boolean isLoading() {
    return interstitialHelper.isLoading();
  }

  public boolean isFailed() {
    return adHolder.isFailed();
  }

  public boolean isExpired() {
    return adHolder.isExpired();
  }

  MetricsHolder getMetrics() {
    return metricsHolder;
  }

  public long getAgeMillis() {
    return Math.abs(System.currentTimeMillis() - impressionTracker.loadTime);
  }

  protected void cleanup() {
    trackEvent(BusinessStrings.decode(""));
    impressionTracker.reset();
    metricsHolder.reset();
    clickTracker.reset();
  }

  @Override
  public void onAdClicked(AdUnit ad) {
    trackEvent(BusinessStrings.decode(""));
    clickTracker.onClicked(ad);
    interstitialHelper.onClicked(ad);
    impressionTracker.onClicked(ad);
  }

  @Override
  public void onAdClosed(AdUnit ad) {
    trackEvent(BusinessStrings.decode(""));
    clickTracker.onClosed(ad);
    impressionTracker.onClosed(ad);
    interstitialHelper.onClosed(ad);
  }

  @Override
  public void onAdFail(AdError error) {
    trackEvent(BusinessStrings.decode(""), error);
    clickTracker.onFailed(error);
    impressionTracker.onFailed(error);
  }

  @Override
  public void onAdShowed(AdUnit ad) {
    trackEvent(BusinessStrings.decode("") + ad.getInfo());
    ad.markUsed();
    clickTracker.onShowed(ad);
  }

  @Override
  public void onRewarded(AdUnit ad, Reward reward) {
    trackEvent(BusinessStrings.decode(""));
    clickTracker.onRewarded(ad, reward);
    impressionTracker.onRewarded(ad);
    // The trackers receive the ad even when it is null; only marking it used needs a non-null ad.
    if (ad != null) {
      ad.markUsed();
    }
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  ClickTracker getCounter() {
    return clickTracker;
  }

  public void setExtras(@NonNull Map<String, Object> extras) {
    ReportSender.info(
        BusinessStrings.decode(""),
        BusinessStrings.decode("") + extras);
    // The caller's map is kept by reference, so getExtras returns that same instance. lastUpdate
    // becomes the current epoch millis as decimal text and stays empty until the first call.
    this.extras = extras;
    this.lastUpdate = String.valueOf(System.currentTimeMillis());
  }

  @Override
  public void onAdLoaded(AdUnit ad) {
    // A null load is dropped before logging, so no tracker or helper sees it.
    if (ad == null) {
      return;
    }

    trackEvent(BusinessStrings.decode("") + ad.getInfo().toString());
    impressionTracker.onLoaded(ad);
    clickTracker.onLoaded(ad);
    interstitialHelper.onLoaded(ad);
  }

  @Override
  public void onAdError(AdUnit ad, AdError error) {
    trackEvent(BusinessStrings.decode(""), error);
    clickTracker.onError(ad, error);
    impressionTracker.onFailed(error);
  }

  public void trackEvent(Object... params) {
    eventSender.send(params);
  }

  public void release() { }
}
