/*
 * Gathers app and device attributes into one shared ParamMap used for analytics reports. The
 * constructor fills most entries once: version data, orientation, model, OS release, cached device
 * and ad ids, app signature, locale, screen size and density, a random bucket, a user flag, update
 * details and four values from SettingsStore. It then registers as that store's observer.
 * onChanged rewrites those four values and asks the reporter to refresh. buildParams refills
 * values that may be empty or change between calls, then returns the same map. If the package
 * lookup throws, the constructor stops at that point and the later entries stay unset.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.melbelio.im.analytic.AnalyticStringDecoder;

import java.util.Locale;

public class DeviceInfoCollector implements AppInfoProvider, SettingsStore.Observer {
	SdkContext sdkContext;
	ParamMap params = new ParamMap();
	String deviceId;
	/**
	 * Copied from PackageInfo. isUpdatedSinceInstall compares the two.
	 */
	long firstInstallTime = 0;
	long lastUpdateTime = 0;
	String versionName = "";
	int versionCode = 0;
	/**
	 * The SettingsStore this instance observes; its resolved values fill four map entries.
	 */
	SettingsStore deviceCollector;
	/**
	 * Zero means not yet computed; buildParams fills it on first use.
	 */
	int memoryMb;

	public DeviceInfoCollector(SdkContext c) {
		try {
			sdkContext = c;
			Context ctx = sdkContext.getContext();
			String packageName = ctx.getPackageName();
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			firstInstallTime = info.firstInstallTime;
			lastUpdateTime = info.lastUpdateTime;
			versionName = info.versionName;
			versionCode = info.versionCode;
			int orientation = ConfigStore.getOrientation(ctx);
			params.put(AnalyticStringDecoder.decode(""), orientation);
			params.put(AnalyticStringDecoder.decode(""), packageName);
			params.put(AnalyticStringDecoder.decode(""), 1);
			params.put(AnalyticStringDecoder.decode(""), TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL);
			params.put(AnalyticStringDecoder.decode(""), TextUtils.isEmpty(Build.VERSION.RELEASE) ? "" : Build.VERSION.RELEASE);
			params.put(AnalyticStringDecoder.decode(""), loadOrCreateDeviceId());
			params.put(AnalyticStringDecoder.decode(""), loadOrCreateAdId());
			// The deviceId field holds the app signature, not the id from loadOrCreateDeviceId.
			// buildParams re-reads it while it is empty.
			deviceId = getAppSignature();
			params.put(AnalyticStringDecoder.decode(""), deviceId);
			Resources resources = ctx.getResources();
			// API 24 and up use the first locale of the resource configuration; older versions use
			// the JVM default locale.
			Locale locale = Build.VERSION.SDK_INT >= 24 ? resources.getConfiguration().getLocales().get(0) : Locale.getDefault();
			params.put(AnalyticStringDecoder.decode(""), locale.getLanguage());
			params.put(AnalyticStringDecoder.decode(""), locale.getCountry());
			params.put(AnalyticStringDecoder.decode(""), DeviceUtils.getDeviceType());
			Point p = DeviceUtils.getScreenSize(ctx);
			// Stored as width, a decoded separator, then height.
			params.put(AnalyticStringDecoder.decode(""), p.x + AnalyticStringDecoder.decode("") + p.y);
			params.put(AnalyticStringDecoder.decode(""), DeviceUtils.getDensity(ctx));
			// Takes the absolute hash of the current time's decimal string, modulo 1000. For
			// example, a hash of -123456 gives 456.
			int rand = Math.abs((System.currentTimeMillis() + "").hashCode()) % 1000;
			params.put(AnalyticStringDecoder.decode(""), rand);
			int deviceFlag = sdkContext.getUserState().getFlag();
			params.put(AnalyticStringDecoder.decode(""), deviceFlag);
			// The update entries are added only when lastUpdateTime is later than
			// firstInstallTime.
			if (isUpdatedSinceInstall()) {
				params.put(AnalyticStringDecoder.decode(""), 1);
				params.put(AnalyticStringDecoder.decode(""), versionName);
				params.put(AnalyticStringDecoder.decode(""), versionCode);
				params.put(AnalyticStringDecoder.decode(""), AnalyticStringDecoder.decode(""));
			}
			deviceCollector = SettingsStore.getInstance(ctx);
			params.put(AnalyticStringDecoder.decode(""), deviceCollector.getResolvedRegionCode());
			params.put(AnalyticStringDecoder.decode(""), deviceCollector.getResolvedFallback());
			params.put(AnalyticStringDecoder.decode(""), deviceCollector.getResolvedId());
			params.put(AnalyticStringDecoder.decode(""), deviceCollector.getFullName());
			deviceCollector.addObserver(this, false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the id cached in shared preferences if there is one. Otherwise it reads the id from
	 * DeviceIds and caches it only when non-empty, so a failed read returns "" and is tried again
	 * on the next call.
	 */
	private String loadOrCreateDeviceId() {
		String deviceId = sdkContext.getPrefs().getString(AnalyticStringDecoder.decode(""), null);
		if (!TextUtils.isEmpty(deviceId)) {
			// 有现成的
			return deviceId;
		}
		// 尝试动态获取
		deviceId = DeviceIds.readDeviceId(sdkContext.getContext());
		if (!TextUtils.isEmpty(deviceId)) {
			sdkContext.getPrefs().edit().putString(AnalyticStringDecoder.decode(""), deviceId).apply();
		} else {
			deviceId = "";
		}
		return deviceId;
	}

	/**
	 * Same cache-then-read flow as loadOrCreateDeviceId, applied to the ad id under its own
	 * preference key.
	 */
	private String loadOrCreateAdId() {
		String adId = sdkContext.getPrefs().getString(AnalyticStringDecoder.decode(""), null);
		if (!TextUtils.isEmpty(adId)) {
			// 有现成的
			return adId;
		}
		// 尝试动态获取
		adId = DeviceIds.readAdId(sdkContext.getContext());
		if (!TextUtils.isEmpty(adId)) {
			sdkContext.getPrefs().edit().putString(AnalyticStringDecoder.decode(""), adId).apply();
		} else {
			adId = "";
		}
		return adId;
	}

	@Override
	public int getInstallAge() {
		return InstallTimeUtils.getInstallAge(sdkContext.getContext(), System.currentTimeMillis());
	}

	/**
	 * Overwrites the same four entries the constructor set from the store, then calls refresh so
	 * later reports carry the new values.
	 */
	@Override
	public void onChanged(SettingsStore preference) {
		params.put(AnalyticStringDecoder.decode(""), preference.getResolvedRegionCode());
		params.put(AnalyticStringDecoder.decode(""), preference.getResolvedFallback());
		params.put(AnalyticStringDecoder.decode(""), preference.getResolvedId());
		params.put(AnalyticStringDecoder.decode(""), preference.getFullName());
		sdkContext.getReporter().refresh();
	}

	@Override
	public int getVersionCode() {
		return versionCode;
	}

	@Override
	public boolean isUpdatedSinceInstall() {
		return lastUpdateTime > firstInstallTime;
	}

	@Override
	public int getDaysSinceUpdate() {
		return InstallTimeUtils.getDaysSinceUpdate(sdkContext.getContext(), System.currentTimeMillis());
	}

	@Override
	public ParamMap buildParams() {
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getAppSignature();
			params.put(AnalyticStringDecoder.decode(""), deviceId);
		}

		params.put(AnalyticStringDecoder.decode(""), getAdvertisingId());

		if (memoryMb == 0) {
			// Divides getTotalMemory by 1024 and truncates to int; for example, 4194304 gives
			// 4096. A result of 0 leaves memoryMb at 0, so the next call computes it again.
			memoryMb = (int) (MemoryUtils.getTotalMemory() / 1024);
			params.put(AnalyticStringDecoder.decode(""), memoryMb);
		}
		return params;
	}

	@Override
	public String getVersionName() {
		return versionName;
	}

	public String getAppSignature() {
		return DeviceIds.readAppSignature(sdkContext.getContext());
	}

	public String getAdvertisingId() {
		return DeviceIds.readAdvertisingId(sdkContext.getContext());
	}
}
