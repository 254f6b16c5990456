/*
 * Singleton entry point for the share feature: each method logs its call when Logger is enabled,
 * then forwards to ShareCore.getInstance(), except OnGameInit, which only logs. Game callbacks are
 * not handed to ShareCore directly. Each is wrapped in a ShareListenerImpl that is cached per
 * callback, so adding the same callback again reuses its wrapper. The two activity methods are not
 * part of IShare, so callers need a ShareMgr reference such as sInstance to reach them.
 */
package com.telvirix.share;

import android.app.Activity;

import com.telvirix.share.impl.ShareListenerImpl;
import com.telvirix.share.interf.IShare;
import com.telvirix.share.interf.IShareCallback;

import java.util.Arrays;
import java.util.HashMap;

import unnamed.Logger;
import unnamed.ShareCore;

public class ShareMgr implements IShare {

    public static final String TAG = "ShareMgr_Android";

    /**
     * Built once when the class loads; with the constructor private, no other instance can be made
     * from outside this class.
     */
    public static ShareMgr sInstance = new ShareMgr();

    private HashMap<IShareCallback, ShareListenerImpl> shareListenerHashMap;

    /**
     * Looks up the wrapper for this callback and creates and stores one on a miss; because the
     * HashMap compares callbacks with equals and hashCode, two calls with the same callback give
     * ShareCore the same ShareListenerImpl object.
     */
    private ShareListenerImpl getShareListenerImpl(IShareCallback iShareCallback) {
        ShareListenerImpl impl = shareListenerHashMap.get(iShareCallback);
        if (impl == null) {
            impl = ShareListenerImpl.create(iShareCallback);
            shareListenerHashMap.put(iShareCallback, impl);
        }
        return impl;
    }

    private ShareMgr() {
        shareListenerHashMap = new HashMap<>();
    }

    @Override
    public void AddFissionAppListener(IShareCallback iShareCallback) {
        if (Logger.isEnabled()) {
            Logger.log(TAG, "AddFissionAppListener:" + iShareCallback.toString());
        }
        // ShareCore receives the FissionListener wrapper, which relays its events back to the
        // game's callback.
        ShareCore.getInstance().addListener(getShareListenerImpl(iShareCallback));

    }

    @Override
    public void CheckShare() {
        if (Logger.isEnabled()) {
            Logger.log(TAG, "CheckShare");
        }
        ShareCore.getInstance().checkShare();
    }

    @Override
    public void EnterShare(int appID) {
        if (Logger.isEnabled()) {
            Logger.log(TAG, "EnterShare:" + appID);
        }
        ShareCore.getInstance().enterShare(appID);
    }

    /**
     * Only logs; nothing is forwarded to ShareCore.
     */
    @Override
    public void OnGameInit() {
        if (Logger.isEnabled()) {
            Logger.log(TAG, "OnGameInit");
        }
    }

    @Override
    public void SetAppCurrency(String currencyUnit, float currencyRate, int decimalPoint) {
        if (Logger.isEnabled()) {
            Logger.log(TAG, "SetAppCurrency: currencyUnit:" + currencyUnit + " currencyRate:" + currencyRate + " decimalPoint:" + decimalPoint);
        }
        ShareCore.getInstance().setAppCurrency(currencyUnit, currencyRate, decimalPoint);
    }

    @Override
    public void SetShareAppSwitch(boolean isOpen) {
        if (Logger.isEnabled()) {
            Logger.log(TAG, "SetShareAppSwitch:" + isOpen);
        }
        ShareCore.getInstance().setShareAppSwitch(isOpen);
    }

    @Override
    public void setFissionGameWithIDs(int[] gameIDs) {
        if (Logger.isEnabled()) {
            Logger.log(TAG, String.format("setFissionGameWithIDs gameIDs = %s", Arrays.toString(gameIDs)));
        }
        ShareCore.getInstance().setFissionGameIds(gameIDs);
    }

    @Override
    public void setMainGameAndBaseWithdrawThreshold(int mainGameId, double minimumWithdrawBalance, double inviteReward) {
        if (Logger.isEnabled()) {
            // The log shows only the game id and threshold; inviteReward is still passed on below.
            Logger.log(TAG, String.format("setMainGameAndBaseWithdrawThreshold mainGameId = %d, threshold = %f", mainGameId, minimumWithdrawBalance));
        }
        ShareCore.getInstance().setThreshold(mainGameId, minimumWithdrawBalance, inviteReward);
    }

    /**
     * Hands the activity to ShareCore; OnActivityDestroy below is its counterpart, and neither is
     * declared by IShare.
     */
    public void OnActivityCreate(Activity activity) {
        if (Logger.isEnabled()) {
            Logger.log(TAG, "OnActivityCreate");
        }
        ShareCore.getInstance().onActivityCreate(activity);
    }

    public void OnActivityDestroy() {
        if (Logger.isEnabled()) {
            Logger.log(TAG, "OnActivityDestroy");
        }
        ShareCore.getInstance().onActivityDestroy();
    }
}
