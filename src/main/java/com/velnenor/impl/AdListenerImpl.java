/*
 * Bridges one AdUnit's six events to ISdkAdCallback and adds the ad id that the unit's listener
 * methods leave out. Instances come only from create, because the constructor is private. Every
 * Listener method is overridden, so none of the interface's empty defaults apply.
 */
package com.velnenor.impl;

import com.velnenor.interf.ISdkAdCallback;

import unnamed.AdUnit;

/**
 * Hands an ad unit's events to the game's callback, under the id it was created for.
 */
public class AdListenerImpl implements AdUnit.Listener {

    private final ISdkAdCallback callback;
    private final int id;

    private AdListenerImpl(ISdkAdCallback callback, int id) {
        this.callback = callback;
        this.id = id;
    }

    public static AdListenerImpl create(ISdkAdCallback callback, int id) {
        return new AdListenerImpl(callback, id);
    }

    @Override
    public void onLoaded() {
        callback.OnAdLoaded(id);
    }

    @Override
    public void onLoadFailed(String error) {
        callback.OnAdLoadFailed(id, error);
    }

    @Override
    public void onShown() {
        callback.OnAdShow(id);
    }

    @Override
    public void onClicked() {
        callback.OnAdClick(id);
    }

    @Override
    public void onClosed() {
        callback.OnAdClose(id);
    }

    @Override
    public void onRewarded() {
        callback.OnAdReward(id);
    }
}
