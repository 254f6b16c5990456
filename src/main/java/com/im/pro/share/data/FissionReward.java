/*
 * A Serializable holder of reward figures: a reward type, an available count, and counts and
 * balances for rewarded and unrewarded items. It is filled through the constructors, the chaining
 * setters or the four public fields. It has no working JSON parsing, because parseFromJson returns
 * null.
 */
package com.im.pro.share.data;

import java.io.Serializable;

import org.json.JSONObject;

import com.im.fission.StringDecoder;

public class FissionReward implements Serializable {
    public int rewardedCount;
    public int unrewardCount;
    public double rewardedBalance;
    public double unrewardBalance;
    public int rewardType;
    /**
     * Package-private, unlike the other counters. It is reached through its getter, its setter or
     * the two-argument constructor, and it is 0 otherwise.
     */
    int availableRewardCount;

    public FissionReward() {
    }

    public FissionReward(int rewardType, int availableRewardCount) {
        this.rewardType = rewardType;
        this.availableRewardCount = availableRewardCount;
    }

    public int getAvailableRewardCount() {
        return availableRewardCount;
    }

    public int getRewardType() {
        return rewardType;
    }

    public double getRewardedBalance() {
        return rewardedBalance;
    }

    public int getRewardedCount() {
        return rewardedCount;
    }

    public double getUnrewardBalance() {
        return unrewardBalance;
    }

    public int getUnrewardCount() {
        return unrewardCount;
    }

    /**
     * Checks only the balance, strictly above zero. unrewardCount of 3 with unrewardBalance 0.0
     * gives false.
     */
    public boolean hasUnRewardAvailable() {
        return unrewardBalance > 0;
    }

    /**
     * Ignores its argument and returns null, so a call chained on its result throws
     * NullPointerException.
     */
    @Deprecated
    public FissionReward parseFromJson(JSONObject o) {
        return null;
    }

    /**
     * Each setter returns this, as in new
     * FissionReward().setRewardType(1).setUnrewardBalance(2.5).
     */
    public FissionReward setAvailableRewardCount(int availableRewardCount) {
        this.availableRewardCount = availableRewardCount;
        return this;
    }

    public FissionReward setRewardType(int rewardType) {
        this.rewardType = rewardType;
        return this;
    }

    public FissionReward setRewardedBalance(double rewardedBalance) {
        this.rewardedBalance = rewardedBalance;
        return this;
    }

    public FissionReward setRewardedCount(int rewardedCount) {
        this.rewardedCount = rewardedCount;
        return this;
    }

    public FissionReward setUnrewardBalance(double unrewardBalance) {
        this.unrewardBalance = unrewardBalance;
        return this;
    }

    public FissionReward setUnrewardCount(int unrewardCount) {
        this.unrewardCount = unrewardCount;
        return this;
    }

    /**
     * Fields appear in the order type, available count, rewarded count and balance, then
     * unrewarded count and balance.
     */
    @Override
    public String toString() {
        return StringDecoder.decode("") + rewardType +
                StringDecoder.decode("") + availableRewardCount +
                StringDecoder.decode("") + rewardedCount +
                StringDecoder.decode("") + rewardedBalance +
                StringDecoder.decode("") + unrewardCount +
                StringDecoder.decode("") + unrewardBalance +
                '}';
    }
}
