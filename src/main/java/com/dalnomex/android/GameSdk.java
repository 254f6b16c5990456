/*
 * Both methods go to the NoNetworkManager singleton: onEnter starts a check, and isAllowed is
 * false while a notice type is set.
 */
package com.dalnomex.android;

/**
 * The game's gate: entering the game checks the network and the product server.
 */
public class GameSdk {

    public static void onEnter() {
        NoNetworkManager.getInstance().check();
    }

    /**
     * False while a no-network notice shows.
     */
    public static boolean isAllowed() {
        return !NoNetworkManager.getInstance().isShowing();
    }
}
