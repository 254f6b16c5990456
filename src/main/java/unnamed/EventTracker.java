/*
 * Turns each named screen action into one analytics record on the Registry's "512" stream, with
 * the method's arguments as string parameters. Every public method funnels into track, which pairs
 * its varargs up as key and value and hands the record to Record.report for background sending.
 * Until Registry.create has run, every call is silently dropped.
 */
package unnamed;

/**
 * The fission screens' analytics: one record per call, through the analytics registry.
 */
public class EventTracker {

    /**
     * keyValues alternates key and value, and each key must be a String or the cast throws
     * ClassCastException.
     */
    private static void track(String event, Object... keyValues) {
        Registry registry = Registry.getInstance();
        // Without a registry the event is dropped, not queued for later.
        if (registry == null) {
            return;
        }
        Record record = registry.getRecord(event);
        // The i + 1 bound skips an unpaired trailing key, so with three arguments only the first
        // pair is put. With no arguments the loop never runs and the record goes out with empty
        // params.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            record.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Returns at once; the post itself runs on a background thread.
        record.report();
    }

    public static void trackCashOutClick(int position) {
        track("fission_cash_out_click", "position", position);
    }

    public static void trackInviteClick(int position) {
        track("fission_invite_click", "position", position);
    }

    public static void trackFreeRewardShow(int source) {
        track("free_reward_show", "source", source);
    }

    public static void trackFreeRewardOk(int source) {
        track("free_reward_ok", "source", source);
    }

    public static void trackCrossInfoShow(int id) {
        track("cross_info_show", "id", id);
    }

    public static void trackCrossInfoPlay(int id) {
        track("cross_info_play", "id", id);
    }

    public static void trackCrossInfoClose(int id) {
        track("cross_info_close", "id", id);
    }

    public static void trackActivateRewardShow() {
        track("activate_reward_show");
    }

    public static void trackActivateRewardClaim() {
        track("activate_reward_claim");
    }

    public static void trackActivateRewardClose() {
        track("activate_reward_close");
    }

    public static void trackCrossRewardShow() {
        track("cross_reward_show");
    }

    public static void trackCrossRewardClaim() {
        track("cross_reward_claim");
    }

    public static void trackCrossRewardClose() {
        track("cross_reward_close");
    }

    public static void trackFissionInfoShow(int type) {
        track("fission_info_show", "type", type);
    }

    public static void trackFissionShare(int type) {
        track("fission_info_share", "type", type);
    }

    public static void trackFissionCashout(int type) {
        track("fission_info_cash_out", "type", type);
    }

    public static void logRewardShow(int unrewardCount) {
        track("fission_reward_show", "unreward_count", unrewardCount);
    }

    /**
     * Two pairs, so the loop runs twice and params hold both unreward_count and rewarded_count.
     */
    public static void logRewardClaim(int unrewardCount, int rewardedCount) {
        track("fission_reward_claim", "unreward_count", unrewardCount, "rewarded_count", rewardedCount);
    }

    public static void logRewardClose(int unrewardCount) {
        track("fission_reward_close", "unreward_count", unrewardCount);
    }

    public static void logSuccessShow() {
        track("share_success_show");
    }

    public static void logInvite() {
        track("share_success_invite");
    }

    public static void logSuccessClose() {
        track("share_success_close");
    }

    public static void logWithdrawShow() {
        track("withdraw_show");
    }

    public static void logWithdrawSubmit() {
        track("withdraw_submit");
    }
}
