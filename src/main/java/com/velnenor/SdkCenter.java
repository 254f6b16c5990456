/*
 * Singleton bridge that serves the ISdk calls for ads, A/B content, NTP time, analytics and
 * navigation, handing each call to a manager singleton. Each ad call fetches an AdUnit by integer
 * id from AdManager, attaches the current activity and a cached AdListenerImpl for the caller's
 * callback, then loads or shows it. The host must call OnActivityCreate first, because activity,
 * openAdContainer and context are set only there; until then, methods that use them pass null.
 * Several show paths depend on the game_gold_switch value in the "eid" A/B content.
 * OnActivityDestroy clears the activity references only for the matching activity.
 */
package com.velnenor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.im.pro.ab.ProductInfoProvider;
import com.ironsource.mediationsdk.IronSource;
import com.velnenor.impl.ABListenerImpl;
import com.velnenor.impl.AdListenerImpl;
import com.velnenor.impl.NtpListenerImpl;
import com.velnenor.interf.ISdk;
import com.velnenor.interf.ISdkAbCallback;
import com.velnenor.interf.ISdkAdCallback;
import com.velnenor.interf.ISdkNtpCallback;
import com.velnenor.utils.SdkNotchUtil;
import com.velnenor.utils.SdkParseUtils;
import com.velnenor.utils.SdkUtils;
import com.dalnomex.android.GameSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCounter;
import unnamed.AdManager;
import unnamed.AdUnit;
import unnamed.FeatureFlags;
import unnamed.LanguageManager;
import unnamed.LoadingManager;
import unnamed.NetworkUtils;
import unnamed.Record;
import unnamed.Registry;
import unnamed.ReportSender;
import unnamed.SettingsStore;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.UserUpdateChecker;

public class SdkCenter implements ISdk {

    public static final String TAG = "SdkManager_Android";

    /**
     * Created eagerly; the private constructor below leaves this field as the way to reach the
     * bridge.
     */
    public static SdkCenter sInstance = new SdkCenter();

    private SdkCenter() {
    }

    /**
     * Set by OnActivityCreate and cleared by OnActivityDestroy, so ad calls made after destroy
     * attach a null activity.
     */
    private Activity activity;
    private ViewGroup openAdContainer;
    /**
     * Application context taken from the activity; OnActivityDestroy does not clear it, so
     * context-based calls keep working between activities.
     */
    private Context context;

    /**
     * One AdListenerImpl per caller callback, looked up through the callback's equals/hashCode, so
     * repeated show or add calls reuse the same wrapper instead of creating a new one each time.
     */
    private HashMap<ISdkAdCallback, AdListenerImpl> adListenerHashMap = new HashMap<>();

    /**
     * Synchronized because it is reached both from the caller's thread (ShowAd) and from tasks
     * passed to ThreadUtils.runInBackground (Load2ShowRewardAd). The id is used only when the
     * wrapper is first built: a callback first used with id 1201 and later with 1300 still gets
     * the wrapper created for 1201.
     */
    private synchronized AdListenerImpl getAdListenerImpl(ISdkAdCallback callback, int id) {
        AdListenerImpl cache = adListenerHashMap.get(callback);
        if (cache == null) {
            cache = AdListenerImpl.create(callback, id);
            adListenerHashMap.put(callback, cache);
        }
        ReportSender.logDebug(TAG, "AddAdListener--getAdListenerImpl: " + id + "--adListener:" + cache.hashCode());

        return cache;
    }

    @Override
    public long GetCurrentNtpTime() {
        // With the "abtest" flag on, the device clock replaces NTP server time; HadInitNtpTime
        // returns true under the same flag, so callers need not wait for a sync.
        if (FeatureFlags.isEnabled("abtest")) {
            ReportSender.logInfo(TAG, "GetCurrentNtpTime:本地时间 ");
            return System.currentTimeMillis();
        }

        ReportSender.logInfo(TAG, "GetCurrentNtpTime:服务器时间 ");
        return ProductInfoProvider.getInstance().getNtpClock().getServerTime();
    }

    @Override
    public void LoadAd(final int id) {
        // The lookup and load run inside the task given to runInBackground, so a failure there is
        // only printed and never reaches the caller.
        ThreadUtils.runInBackground(() -> {
            Log.d(TAG, "loadAd:" + id);
            try {
                final AdUnit unit = AdManager.getInstance().getAdUnit(id);
                unit.setActivity(activity);
                unit.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void LoadRewardAd(int id) {
        // Same path as LoadAd; only the log call differs.
        ThreadUtils.runInBackground(() -> {
            ReportSender.logDebug(TAG, "loadRewardAd: " + id);
            try {
                final AdUnit unit = AdManager.getInstance().getAdUnit(id);
                unit.setActivity(activity);
                unit.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public boolean HadCache(int id) {
        // Unlike the load and show methods, nothing is caught here, so an exception from getAdUnit
        // propagates to the caller.
        boolean isLoaded = AdManager.getInstance().getAdUnit(id).isLoaded();
        ReportSender.logInfo(TAG, "HadCache: " + id + " " + isLoaded);
        return isLoaded;
    }

    /**
     * Returns true only when the first running task reported by ActivityManager holds exactly one
     * activity. An empty task list, a failed resolve or any other throwable yields false.
     */
    private boolean isHomeOutActivity(Activity activity) {
        try {
            Intent intent = new Intent(activity, activity.getClass());
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> listRunning = am.getRunningTasks(10);
                ActivityManager.RunningTaskInfo indexRti = listRunning.get(0);
                int stackSize = indexRti.numActivities;
                if (stackSize == 1) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean ShowAd(int id, String statics, ISdkAdCallback adCallback) {
        // Only id 1201 is gated by the A/B switch here; ShowRewardAd and other ids skip this
        // check.
        if (id == 1201) {
            if (!IsOpenWZState()) {
                ReportSender.logDebug(TAG, "Close Not ShowFullAd: " + id);
                return false;
            }
        }
        ReportSender.logDebug(TAG, "ShowAd: " + id);
        try {
            final AdUnit unit = AdManager.getInstance().getAdUnit(id);
            unit.setActivity(activity);
            unit.addListener(getAdListenerImpl(adCallback, id));
            // The statics string is parsed into a map and passed to show, whose result is
            // returned. Any exception during lookup or show gives false.
            return unit.show(SdkParseUtils.str2Map(statics));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean ShowOpenAd(int id, String statics, ISdkAdCallback adCallback) {
        // Unlike ShowAd, this gate applies to every id.
        if (!IsOpenWZState()) {
            ReportSender.logDebug(TAG, "Close Not ShowOpenAd: " + id);
            return false;
        }
        ReportSender.logDebug(TAG, "ShowOpenAd: " + id);
        try {
            final AdUnit unit = AdManager.getInstance().getAdUnit(id);
            unit.setActivity(activity);
            // Uses the container stored by OnActivityCreate, which is null after
            // OnActivityDestroy.
            unit.setOpenAdContainer(openAdContainer, 0);
            unit.addListener(getAdListenerImpl(adCallback, id));
            return unit.show(SdkParseUtils.str2Map(statics));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void Load2ShowRewardAd(final int id, final String statics, final ISdkAdCallback adCallback) {
        // Neither loads nor shows. It only attaches the listener and statics on a background
        // thread; a failure reaches the callback's OnAdLoadFailed.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                ReportSender.logDebug(TAG, "Load2ShowRewardAd: " + id);
                try {
                    final AdUnit unit = AdManager.getInstance().getAdUnit(id);
                    unit.setActivity(activity);
                    unit.addListener(getAdListenerImpl(adCallback, id));
                    unit.setStatics(SdkParseUtils.str2Map(statics));
                } catch (Exception e) {
                    adCallback.OnAdLoadFailed(id, e.toString());
                }
            }
        });
    }

    @Override
    public boolean ShowRewardAd(int id, String statics, ISdkAdCallback adCallback) {
        // No switch gate applies, even for id 1201.
        ReportSender.logDebug(TAG, "loadRewardAd: " + id);
        try {
            final AdUnit unit = AdManager.getInstance().getAdUnit(id);
            unit.setActivity(activity);
            unit.addListener(getAdListenerImpl(adCallback, id));
            return unit.show(SdkParseUtils.str2Map(statics));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean Load2ShowAd(int id, String statics, ISdkAdCallback adCallback) {
        ReportSender.logDebug(TAG, "Load2ShowAd: " + id);
        // Tries to show first and requests a load only when show returns false, so a later call
        // can find a cached ad. For example, id 1201 with the switch off makes ShowAd return
        // false, and LoadAd(1201) is still queued.
        boolean ret = ShowAd(id, statics, adCallback);
        if (!ret) {
            LoadAd(id);
        }
        return ret;
    }

    @Override
    public String GetMediaSource() {
        return SettingsStore.getInstance(context).getResolvedRegionCode();
    }

    @Override
    public String GetMediaSourceAdSet() {
        return SettingsStore.getInstance(context).getPrimaryId();
    }

    @Override
    public String GetAbContent(String key) {
        // Returns the JSON text of the content for the key, or an empty string when no content
        // exists.
        JSONObject obj = ProductInfoProvider.getInstance().getContent(key);
        if (obj != null) {
            return obj.toString();
        } else {
            return "";
        }
    }

    @Override
    public void PostAbRequest(String tag) {
        ThreadUtils.runInBackground(() -> {
            // The tag is resolved to an index before the request, and both steps run inside the
            // background task.
            final int index = ProductInfoProvider.getInstance().resolveId(tag);
            ProductInfoProvider.getInstance().requestAb(index);
        });
    }

    @Override
    public int GetAdTimes() {
        return AdCounter.getInstance(context).getCount();
    }

    @Override
    public void AddAdListener(int id, ISdkAdCallback sdkCallback) {
        // A null callback throws NullPointerException here, before the try block.
        ReportSender.logDebug(TAG, "AddAdListener: " + id + "--sdkCallback:" + sdkCallback.hashCode());
        try {
            final AdUnit unit = AdManager.getInstance().getAdUnit(id);
            unit.addListener(getAdListenerImpl(sdkCallback, id));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String GetSysLanguageCode() {
        String ret = "";
        try {
            // Falls back to an empty string if the locale lookup throws.
            ret = Locale.getDefault().getLanguage();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ReportSender.logInfo(TAG, "getLanguage=" + ret);
        return ret;
    }

    @Override
    public String GetCurrentRegion() {
        String ret = "";
        try {
            // Falls back to an empty string if the region lookup throws.
            ret = ProductInfoProvider.getInstance().getRegion();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ReportSender.logInfo(TAG, "GetCurrentRegion: " + ret);
        return ret;
    }

    @Override
    public void AddNtpListener(ISdkNtpCallback ntpCallback) {
        // A new wrapper is made on every call; unlike ad listeners, there is no cache.
        NtpListenerImpl impl = NtpListenerImpl.create(ntpCallback);
        ProductInfoProvider.getInstance().getNtpClock().addListener(impl);
    }

    @Override
    public void RemoveNtpListener(ISdkNtpCallback ntpCallback) {

    }

    @Override
    public void AddAbListener(String tag, ISdkAbCallback sdkCallback) {
        ABListenerImpl ab = ABListenerImpl.create(sdkCallback, tag);
        ProductInfoProvider.getInstance().addAbListener(tag, ab, true);
    }

    @Override
    public void RemoveAbListener(String tag, ISdkAbCallback sdkCallback) {
    }

    @Override
    public void AdPageClick(int id, String param) {
        ThreadUtils.runInBackground(() -> {
            ReportSender.logInfo(TAG, "AdPageClick: " + id);
            // Runs inside a runInBackground task, while AdPageShow below runs on the caller's
            // thread; neither catches exceptions.
            AdManager.getInstance().getAdUnit(id).onPageClick(SdkParseUtils.str2Map(param));
        });
    }

    @Override
    public void AdPageShow(int id, String param) {
        ReportSender.logInfo(TAG, "AdPageShow: " + id);
        AdManager.getInstance().getAdUnit(id).onPageShow(SdkParseUtils.str2Map(param));
    }

    @Override
    public boolean GetLogSwitch() {
        ReportSender.logInfo(TAG, "GetLogSwitch: " + ReportSender.isLogEnabled());
        return ReportSender.isLogEnabled();
    }

    @Override
    public void Statics512(final String event, final String param) {
        // The registry is created on demand from the stored context. If it still cannot be
        // obtained, the event is dropped without reporting.
        Registry registry = Registry.getInstance();
        if (registry == null) {
            registry = Registry.create(context);
        }
        if (registry == null) {
            return;
        }
        Record record = registry.getRecord(event);
        Map<String, String> map = SdkParseUtils.str2Map(param);
        // A null or empty parse result is skipped, so the record is still reported with only the
        // event's own data.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> item : map.entrySet()) {
                record.put(item.getKey(), item.getValue());
            }
        }
        record.report();
    }

    @Override
    public void Statics513(String event, String param) {
        Registry registry = Registry.getInstance();
        if (registry == null) {
            registry = Registry.create(context);
        }
        if (registry == null) {
            return;
        }
        // Same flow as Statics512, but it fills and reports the second record kind for the event.
        Record record = registry.getSecondRecord(event);
        Map<String, String> map = SdkParseUtils.str2Map(param);
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> item : map.entrySet()) {
                record.put(item.getKey(), item.getValue());
            }
        }
        record.report();
    }

    @Override
    public String GetEmail() {
        return SdkUtils.GetEmail(context);
    }

    @Override
    public void Jump2EmailForReal() {
        ThreadUtils.runInBackground(() -> {
            SdkUtils.sendEmailForReal(context);
        });
    }

    @Override
    public void Jump2Email() {
        ThreadUtils.runInBackground(() -> {
            SdkUtils.sendEmail(context);
        });
    }

    @Override
    public boolean IsUpdateUser() {
        // isUpdated is called twice, once for the log and once for the result.
        ReportSender.logInfo(TAG, "IsUpdateUser: " + UserUpdateChecker.isUpdated(context));
        return UserUpdateChecker.isUpdated(context);
    }

    @Override
    public void SetAppCurrency(String currencyUnit, float currencyRate, int decimalPoint) {
    }

    @Override
    public void SetAppLanguageCode(String code) {
        // An empty code skips the language change but is still logged.
        if (!StringUtils.isEmpty(code)) {
            try {
                LanguageManager.getInstance().setLanguage(activity, code);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        ReportSender.logInfo(TAG, "SetAppLanguageCode: " + code);
    }

    @Override
    public String GetAppName() {
        return SdkUtils.GetAppName(context);
    }

    @Override
    public String GetBuglyId() {
        return SdkUtils.getBuglyId(context);
    }

    @Override
    public int GetNotchScreen() {
        // Needs the activity from OnActivityCreate, not the application context.
        return SdkNotchUtil.getNotchScreen(activity);
    }

    @Override
    public void OnGameInit() {
        ThreadUtils.runInBackground(() -> {
            ReportSender.logInfo(TAG, "OnGameInit: ");
            // Initialization gets the activity stored when the task runs, not when OnGameInit was
            // called.
            LoadingManager.getInstance().init(activity);
        });
    }

    @Override
    public void Jump2PrivacyCenter() {
        ThreadUtils.runInBackground(() -> {
            SdkUtils.Jump2PrivacyCenter(context);
        });
    }

    @Override
    public void Jump2TermsUseCenter() {
        ThreadUtils.runInBackground(() -> {
            SdkUtils.Jump2TermsUseCenter(context);
        });
    }

    @Override
    public void Jump2GpMark() {
        ThreadUtils.runInBackground(() -> {
            SdkUtils.Jump2GpMark(context);
        });
    }

    @Override
    public void Jump2FbPage() {
        ThreadUtils.runInBackground(() -> {
        });
    }

    @Override
    public void OnGameEnter() {
        ReportSender.logInfo(TAG, "OnGameEnter: ");
        GameSdk.onEnter();
    }

    @Override
    public boolean AllowGameFunc() {
        return GameSdk.isAllowed();
    }

    /**
     * True only when the "eid" content exists and game_gold_switch reads as the integer 1. For
     * example, {"game_gold_switch":1} and {"game_gold_switch":"1"} both give true, because getInt
     * converts numeric strings. A value of 2 gives false, and "on" throws JSONException, which
     * also leaves the result false.
     */
    public boolean IsOpenWZState() {
        JSONObject abResult = ProductInfoProvider.getInstance().getContent("eid");
        boolean open = false;

        if (abResult != null) {
            try {
                if (abResult.has("game_gold_switch") &&
                        abResult.getInt("game_gold_switch") == 1) {
                    open = true;
                }
            } catch (JSONException e) {
            }
        }
        return open;
    }

    @Override
    public boolean IsNetworkOk() {
        return NetworkUtils.isConnected(context);
    }

    @Override
    public boolean IsLoadingReady() {
        return LoadingManager.getInstance().isReady();
    }

    @Override
    public boolean HadInitNtpTime() {
        // Under the "abtest" flag, time is read from the local clock, so it counts as ready at
        // once.
        if (FeatureFlags.isEnabled("abtest")) {
            ReportSender.logInfo(TAG, "HadInitNtpTime:本地时间 ");
            return true;
        } else {
            return ProductInfoProvider.getInstance().getNtpClock().isNtpReady();
        }
    }

    public void OnActivityCreate(Activity activity, ViewGroup openAdContainer) {
        this.activity = activity;
        this.openAdContainer = openAdContainer;
        // A null activity still overwrites the activity and container fields but keeps the
        // previous context.
        if (activity != null) {
            context = activity.getApplicationContext();
        }
    }

    public void OnActivityDestroy(Activity activity) {
        // The identity check means that destroying an older activity after a newer one was
        // registered does not wipe the newer references.
        if (activity == this.activity) {
            this.activity = null;
            this.openAdContainer = null;
        }
    }

    public void onPause(Activity activity) {
        // Forwards the host activity's lifecycle to the IronSource SDK; onResume below does the
        // same for resume.
        IronSource.onPause(activity);
    }

    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

}
