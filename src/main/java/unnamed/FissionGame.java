/*
 * A serializable description of one exchange game: the id, coin type, icon type and theme id are
 * fixed at construction, and the payout amount is the only mutable part. Because it implements
 * Serializable, every field must stay serializable.
 */
package unnamed;

import java.io.Serializable;

/**
 * A game the fission rewards can be exchanged into: its id, and the coin, icon and theme it shows.
 */
public class FissionGame implements Serializable {

    private final int id;
    private final int coinType;
    private final int iconType;
    private final int themeId;
    /**
     * Defaults to 0.0 until setAmount runs; setAmount applies no range check.
     */
    private double amount;

    public FissionGame(int id, int coinType, int iconType, int themeId) {
        this.id = id;
        this.coinType = coinType;
        this.iconType = iconType;
        this.themeId = themeId;
    }

    public int getId() {
        return id;
    }

    public int getCoinType() {
        return coinType;
    }

    public int getIconType() {
        return iconType;
    }

    public int getThemeId() {
        return themeId;
    }

    /**
     * What the game pays out once the balance reaches the threshold.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
