/*
 * Adapts ShareCore's FissionListener events to the game's IShareCallback: each listener method
 * passes its arguments unchanged to the matching callback method.
 */
package com.telvirix.share.impl;

import com.telvirix.share.interf.IShareCallback;

import unnamed.FissionListener;

public class ShareListenerImpl implements FissionListener {

    private IShareCallback shareCallback;

    /**
     * Private so instances come only from create, which ShareMgr calls once per distinct callback.
     */
    private ShareListenerImpl(IShareCallback iShareCallback) {
        this.shareCallback = iShareCallback;
    }

    public static ShareListenerImpl create(IShareCallback iShareCallback) {
        return new ShareListenerImpl(iShareCallback);
    }

    @Override
    public void onFissionSwitchStateChange(boolean gameListChanged, boolean hasFissionGame, double returnRate) {
        // A wrapper built with a null callback drops every event instead of throwing.
        if (shareCallback != null) {
            shareCallback.OnFissionSwitchStateChange(gameListChanged, hasFissionGame, returnRate);
        }
    }

    @Override
    public void showFissionRewardAnimation(int gameId, double amount) {
        if (shareCallback != null) {
            shareCallback.ShowFissionRewardAnimation(gameId, amount);
        }
    }

    @Override
    public void showIconAnimation(int gameId) {
        if (shareCallback != null) {
            shareCallback.ShowIconAnimation(gameId);
        }
    }
}
