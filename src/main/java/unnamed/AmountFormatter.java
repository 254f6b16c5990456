/*
 * Formats a value under Locale.US to the app currency's decimal count, so 3.14159 with 2 decimals
 * gives "3.14".
 */
package unnamed;

import java.util.Locale;

public class AmountFormatter {

    /**
     * The value with the app currency's number of decimals.
     */
    public static String format(double value) {
        return String.format(Locale.US, "%." + CoinManager.getInstance().getCoinInfo().getDecimals() + "f", value);
    }
}
