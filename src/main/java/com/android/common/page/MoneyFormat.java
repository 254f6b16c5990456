/*
 * Reads the symbol and the rate from CoinManager on every call, so 10 at a rate of 0.5 converts to
 * 5.
 */
package com.android.common.page;

import unnamed.CoinManager;

/**
 * Fission amounts in the app currency the game set.
 */
public class MoneyFormat {

    public static String getSymbol() {
        return CoinManager.getInstance().getCoinInfo().getSymbol();
    }

    public static double convert(double amount) {
        return amount * CoinManager.getInstance().getCoinInfo().getRate();
    }
}
