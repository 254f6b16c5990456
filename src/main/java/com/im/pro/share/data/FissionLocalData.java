/*
 * A mutable state object. Its one rule across fields ties the threshold to the games: setThreshold
 * and setFissionGames both copy minimumWithdrawBalance into every game's amount, so the order of
 * the two calls does not matter. Because it is Serializable, FissionGame must be serializable too
 * for the list to be written.
 */
package com.im.pro.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.FissionGame;

/**
 * The fission state kept across starts: the claimed balance and count, the threshold to reach
 * before cashing out, the reward per invite, the fission games, and whether it was cashed out.
 */
public class FissionLocalData implements Serializable {

    private double rewardedBalance;
    private int rewardedCount;
    private double minimumWithdrawBalance;
    private double inviteReward;
    private ArrayList<FissionGame> fissionGames = new ArrayList<>();
    private boolean cashedOut;

    public double getRewardedBalance() {
        return rewardedBalance;
    }

    public int getRewardedCount() {
        return rewardedCount;
    }

    public void setRewarded(double balance, int count) {
        rewardedBalance = balance;
        rewardedCount = count;
    }

    public double getMinimumWithdrawBalance() {
        return minimumWithdrawBalance;
    }

    public double getInviteReward() {
        return inviteReward;
    }

    public void setThreshold(double minimumWithdrawBalance, double inviteReward) {
        this.minimumWithdrawBalance = minimumWithdrawBalance;
        this.inviteReward = inviteReward;
        for (FissionGame game : fissionGames) {
            game.setAmount(minimumWithdrawBalance);
        }
    }

    public List<FissionGame> getFissionGames() {
        // Returns the live list, so a game added through it does not get the threshold amount
        // until the next setThreshold.
        return fissionGames;
    }

    public void setFissionGames(List<FissionGame> games) {
        // The list is copied, so later changes to the caller's list do not reach it, while the
        // game objects themselves are shared and get their amounts set.
        fissionGames = new ArrayList<>(games);
        for (FissionGame game : fissionGames) {
            game.setAmount(minimumWithdrawBalance);
        }
    }

    /**
     * How many invites were rewarded, up to max: 0 while nobody was.
     */
    public int getInviteState(int max) {
        // Example: 7 rewarded with a max of 5 gives 5, and 3 rewarded gives 3.
        return Math.min(rewardedCount, max);
    }

    public boolean isCashedOut() {
        return cashedOut;
    }

    public void setCashedOut(boolean cashedOut) {
        this.cashedOut = cashedOut;
    }
}
