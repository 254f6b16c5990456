/*
 * Every event carries the ad id, so one implementation can serve several units; a load failure
 * also passes the error text.
 */
package com.velnenor.interf;

/**
 * Implemented by the game: what happens to the ad of an id.
 */
public interface ISdkAdCallback {
    void OnAdLoaded(int id);

    void OnAdLoadFailed(int id, String error);

    void OnAdShow(int id);

    void OnAdClick(int id);

    void OnAdClose(int id);

    void OnAdReward(int id);
}
