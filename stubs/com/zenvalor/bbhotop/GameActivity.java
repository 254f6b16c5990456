package com.zenvalor.bbhotop;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.telvirix.share.ShareMgr;
import com.telvirix.share.interf.IShareCallback;
import com.velnenor.SdkCenter;
import com.velnenor.interf.ISdkAdCallback;

/**
 * Stand-in for the game's own activity (the game engine's part, not in these sources): it gives
 * the SDK a screen and calls the bridges as the game does at start, printing what comes back.
 */
public class GameActivity extends Activity {

    private final ISdkAdCallback adCallback = new ISdkAdCallback() {
        @Override
        public void OnAdLoaded(int id) {
            print("ad " + id + " loaded");
        }

        @Override
        public void OnAdLoadFailed(int id, String error) {
            print("ad " + id + " failed: " + error);
        }

        @Override
        public void OnAdShow(int id) {
            print("ad " + id + " shown");
        }

        @Override
        public void OnAdClick(int id) {
            print("ad " + id + " clicked");
        }

        @Override
        public void OnAdClose(int id) {
            print("ad " + id + " closed");
        }

        @Override
        public void OnAdReward(int id) {
            print("ad " + id + " rewarded");
        }
    };

    private final IShareCallback shareCallback = new IShareCallback() {
        @Override
        public void OnFissionSwitchStateChange(boolean gameListChanged, boolean hasFissionGame, double returnRate) {
            print("fission switch: games changed " + gameListChanged + ", has fission game " + hasFissionGame
                    + ", rate " + returnRate);
        }

        @Override
        public void ShowFissionRewardAnimation(int gameId, double amount) {
            print("fission reward animation in game " + gameId + ": " + amount);
        }

        @Override
        public void ShowIconAnimation(int gameId) {
            print("fission icon animation in game " + gameId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        SdkCenter sdk = SdkCenter.sInstance;
        sdk.OnActivityCreate(this, container);
        sdk.AddNtpListener(serverTime -> print("server clock synced: " + serverTime));
        sdk.AddAbListener("eid", (tag, content) -> print("A/B content of " + tag + ": " + content));
        sdk.AddAdListener(1201, adCallback);
        sdk.OnGameInit();
        sdk.OnGameEnter();
        ShareMgr share = ShareMgr.sInstance;
        share.OnActivityCreate(this);
        share.AddFissionAppListener(shareCallback);
        share.SetAppCurrency("$", 1f, 2);
        share.setFissionGameWithIDs(new int[]{101, 102, 103});
        share.setMainGameAndBaseWithdrawThreshold(101, 10, 1);
        share.SetShareAppSwitch(true);
        share.OnGameInit();
        share.CheckShare();
        print("app " + sdk.GetAppName() + ", language " + sdk.GetSysLanguageCode()
                + ", network ok " + sdk.IsNetworkOk() + ", log " + sdk.GetLogSwitch());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkCenter.sInstance.onResume(this);
    }

    @Override
    protected void onPause() {
        SdkCenter.sInstance.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SdkCenter.sInstance.OnActivityDestroy(this);
        ShareMgr.sInstance.OnActivityDestroy();
        super.onDestroy();
    }

    /**
     * What the game reads once the SDK's answers are in.
     */
    public void printState() {
        SdkCenter sdk = SdkCenter.sInstance;
        print("region " + sdk.GetCurrentRegion() + ", server time " + sdk.GetCurrentNtpTime()
                + " (synced " + sdk.HadInitNtpTime() + "), gold switch " + sdk.IsOpenWZState());
        print("loading ready " + sdk.IsLoadingReady() + ", ad 1201 cached " + sdk.HadCache(1201)
                + ", game allowed " + sdk.AllowGameFunc());
        print("show ad 1201: " + sdk.ShowAd(1201, "{\"scene\":\"start\"}", adCallback));
    }

    static void print(String line) {
        System.out.println("[game] " + line);
    }
}
