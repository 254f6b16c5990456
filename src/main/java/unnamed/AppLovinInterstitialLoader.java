/*
 * Loads one AppLovin interstitial and reports it through the AdLoader callbacks. loadAd builds SDK
 * settings, gets an SDK instance and a dialog, and attaches display, click and video listeners
 * that forward shown, closed and clicked events. It then requests an ad either by zone id or by
 * the standard interstitial size. The first load result, success or failure, sets adRequested so
 * that any later result on this loader is dropped. On success, the dialog, ad and listeners are
 * packed into an AppLovinInterstitialWrapper that carries the zone id and ad config.
 */
package unnamed;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.melbelio.im.ad.UnityAdConstants;

/**
 * Applovin插屏广告
 */
public class AppLovinInterstitialLoader extends AdLoader {

	/**
	 * Set by the first load callback and not cleared anywhere here, so each loader instance
	 * reports at most one load result.
	 */
	private boolean adRequested = false;

	@Override
	protected void loadAd() {

		// 初始化SDK
		AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings(getContext());
		appLovinSdkSettings.setVerboseLogging(ReportSender.isDebug());
		// The key comes from AppGlobals. The dialog is built on this instance, while the load
		// request below goes through AppLovinSdk.getInstance(getContext()).
		AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(AppGlobals.getAppLovinSdkKey(), appLovinSdkSettings, getContext());
		final AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(appLovinSdk, getContext());

		AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
			@Override
			public void adDisplayed(AppLovinAd appLovinAd) {
				log(UnityAdConstants.decode(""));
				onShown();
			}

			@Override
			public void adHidden(AppLovinAd appLovinAd) {
				log(UnityAdConstants.decode(""));
				onClosed();
			}
		};

		AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
			@Override
			public void adClicked(AppLovinAd appLovinAd) {
				log(UnityAdConstants.decode(""));
				onClicked();
			}
		};

		AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
			@Override
			public void videoPlaybackBegan(AppLovinAd ad) {
				log(UnityAdConstants.decode(""));
			}

			@Override
			public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
				log(UnityAdConstants.decode(""));
			}
		};

		adDialog.setAdDisplayListener(displayListener);
		adDialog.setAdClickListener(clickListener);
		adDialog.setAdVideoPlaybackListener(videoPlaybackListener);

		// 广告加载回调
		final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {

			@Override
			public void adReceived(AppLovinAd ad) {
				if (adRequested) {
					return;
				}
				log(UnityAdConstants.decode(""));
				adRequested = true;
				// The dialog is passed to the constructor and also assigned to the dialog field,
				// alongside the ad and the three listeners the dialog already uses.
				AppLovinInterstitialWrapper interstitialAd = new AppLovinInterstitialWrapper(adDialog);
				interstitialAd.ad = ad;
				interstitialAd.dialog = adDialog;
				interstitialAd.displayListener = displayListener;
				interstitialAd.clickListener = clickListener;
				interstitialAd.videoPlaybackListener = videoPlaybackListener;

				interstitialAd.setZoneId(zoneId);
				interstitialAd.setAdConfig(adConfig);
				onLoaded(interstitialAd);
			}

			@Override
			public void failedToReceiveAd(int errorCode) {
				if (adRequested) {
					return;
				}
				log(UnityAdConstants.decode(""));
				adRequested = true;
				// The message is a decoded prefix followed by the numeric error code, for example
				// the prefix plus 204.
				onFailed(UnityAdConstants.decode("") + errorCode);
			}
		};

		// Zone ids of four or more characters are used as zones. Shorter ones, including an empty
		// string, fall back to a size-based request.
		if (zoneId.length() > 3) {
			// 使用ZoneId请求广告
			AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(zoneId, loadListener);
		} else {
			// 使用广告尺寸请求广告
			AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
		}
	}
}
