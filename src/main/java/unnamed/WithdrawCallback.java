/*
 * Reports a withdrawal's outcome; a failure carries a message such as "no account".
 */
package unnamed;

public interface WithdrawCallback {
    void onSuccess();

    void onFailure(String msg);
}
