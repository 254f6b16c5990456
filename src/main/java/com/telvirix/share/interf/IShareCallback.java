/*
 * The game receives fission switch changes and reward or icon animation requests for a game id
 * through these three callbacks.
 */
package com.telvirix.share.interf;

/**
 * Implemented by the game: what the fission feature tells it.
 */
public interface IShareCallback {
    void OnFissionSwitchStateChange(boolean gameListChanged, boolean hasFissionGame, double returnRate);

    void ShowFissionRewardAnimation(int gameId, double amount);

    void ShowIconAnimation(int gameId);
}
