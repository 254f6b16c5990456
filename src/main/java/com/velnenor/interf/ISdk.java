/*
 * The calls the game makes into the SDK: ad loading and showing by id, A/B content and tags, the
 * server clock, region and language, statistics events, mail and page jumps, app currency and
 * name, notch height and the game's gate. Every argument is a primitive, a String or one of the
 * three callback interfaces, so nothing else has to cross between game and SDK.
 */
package com.velnenor.interf;

/**
 * What the game calls on the SDK through SdkCenter.sInstance.
 */
public interface ISdk {
    long GetCurrentNtpTime();

    void LoadAd(int id);

    void LoadRewardAd(int id);

    boolean HadCache(int id);

    boolean ShowAd(int id, String statics, ISdkAdCallback adCallback);

    boolean ShowOpenAd(int id, String statics, ISdkAdCallback adCallback);

    void Load2ShowRewardAd(int id, String statics, ISdkAdCallback adCallback);

    boolean ShowRewardAd(int id, String statics, ISdkAdCallback adCallback);

    boolean Load2ShowAd(int id, String statics, ISdkAdCallback adCallback);

    String GetMediaSource();

    String GetMediaSourceAdSet();

    String GetAbContent(String key);

    void PostAbRequest(String tag);

    int GetAdTimes();

    void AddAdListener(int id, ISdkAdCallback sdkCallback);

    String GetSysLanguageCode();

    String GetCurrentRegion();

    void AddNtpListener(ISdkNtpCallback ntpCallback);

    void RemoveNtpListener(ISdkNtpCallback ntpCallback);

    void AddAbListener(String tag, ISdkAbCallback sdkCallback);

    void RemoveAbListener(String tag, ISdkAbCallback sdkCallback);

    void AdPageClick(int id, String param);

    void AdPageShow(int id, String param);

    boolean GetLogSwitch();

    void Statics512(String event, String param);

    void Statics513(String event, String param);

    String GetEmail();

    void Jump2EmailForReal();

    void Jump2Email();

    boolean IsUpdateUser();

    void SetAppCurrency(String currencyUnit, float currencyRate, int decimalPoint);

    void SetAppLanguageCode(String code);

    String GetAppName();

    String GetBuglyId();

    int GetNotchScreen();

    void OnGameInit();

    void Jump2PrivacyCenter();

    void Jump2TermsUseCenter();

    void Jump2GpMark();

    void Jump2FbPage();

    void OnGameEnter();

    boolean AllowGameFunc();

    boolean IsNetworkOk();

    boolean IsLoadingReady();

    boolean HadInitNtpTime();
}
