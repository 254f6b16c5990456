package com.telvirix.share.interf;

/**
 * Contract for the fission feature; all settings, callbacks and entry points reach implementations
 * only through these methods.
 */
public interface IShare {
    /**
     * Both thresholds are doubles, while the currency rate in SetAppCurrency is a float.
     */
    void setMainGameAndBaseWithdrawThreshold(int gameId, double mainGameThreshold, double baseWithdrawThreshold);

    // Register the fission app callback
    void AddFissionAppListener(IShareCallback fissionAppListener);

    // Enter the fission interface
    void EnterShare(int point);

    // Set the IDs of the fission mini-games
    void setFissionGameWithIDs(int[] gameIds);

    // Set whether fission is enabled
    void SetShareAppSwitch(boolean bIsEnable);

    // Set the app currency name, exchange rate and type
    void SetAppCurrency(String currencyName, float currencyRate, int currencyType);

    void OnGameInit();

    void CheckShare();
}
