/*
 * Shows a Unity Ads placement in the given activity as an AdShowTask. onStart notifies the wrapped
 * callback before the base start logic runs. show passes default show options and the caller's
 * listener to UnityAds.show.
 */
package unnamed;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

/**
 * Unity广告显示任务
 */
public class UnityInterstitialShowTask extends AdShowTask<ShowTaskCallback> {

	private Activity activity;
	private String placementId;
	private IUnityAdsShowListener showListener;

	public UnityInterstitialShowTask(Activity activity, String placementId, ShowTaskCallback task, IUnityAdsShowListener showListener) {
		super(task);
		this.activity = activity;
		this.placementId = placementId;
		this.showListener = showListener;
	}

	@Override
	public void onStart() {
		if (task != null) {
			task.notifyStart();
		}
		super.onStart();
	}

	@Override
	public void show() {
		UnityAds.show(activity, placementId, new UnityAdsShowOptions(), showListener);
	}

}
