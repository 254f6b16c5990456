/*
 * Carries out what the fission pages ask for. claimReward posts the claim on a background thread.
 * Then, on the main thread, it saves the server's balance and count, tells SdkInitializer, and
 * reports first to the RewardResultListeners and then to ShareCore's FissionListeners. startShare
 * and onShareReturn open the system share sheet and the thanks page over ShareCore's activity.
 * infoShowing is the one-page guard that ShareCore.enterShare checks, and DialogTracker lets a
 * page wait for another to close.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.common.page.ShareSuccessDialog;
import com.im.pro.share.data.FissionLocalData;
import com.im.pro.share.data.FissionReward;
import com.velnenor.utils.SdkUtils;
import com.zenrador.delegate.dialog.DialogBuilder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The fission pages' actions: claiming rewards, sharing the app, the cross offer, and which pages
 * are open.
 */
public class ShareManager {

    public static final String TAG = "ShareManager";

    private static final ShareManager INSTANCE = new ShareManager();

    private final List<RewardResultListener> rewardListeners = new CopyOnWriteArrayList<>();
    private final DialogTracker dialogTracker = new DialogTracker();
    private volatile boolean infoShowing;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the server for the pending reward; the reward listeners hear the result.
     *
     * @return false when there is nothing to claim
     */
    public boolean claimReward(FissionReward reward, boolean fromButton) {
        // A true result only means the request was sent; success or failure arrives later through
        // the reward listeners, always on the main thread.
        if (reward == null || !reward.hasUnRewardAvailable()) {
            return false;
        }
        int type = reward.getRewardType();
        // fromButton affects only this log line.
        Logger.log(TAG, "claimReward " + type + (fromButton ? " from the button" : ""));
        ThreadUtils.runInBackground(() -> {
            try {
                JSONObject answer = ServerApi.post("/fission/claim", new JSONObject().put("type", type));
                ThreadUtils.runOnUiThread(() -> {
                    // org.json's opt methods give NaN for a missing balance and 0 for a missing
                    // count. The data is saved before any listener runs, so a listener that reads
                    // FissionLocalData sees the new balance.
                    FissionManager.getInstance().getFissionData().setRewarded(answer.optDouble("balance"), answer.optInt("count"));
                    FissionManager.getInstance().save();
                    SdkInitializer.getInstance().onRewardClaimed(type);
                    notifyRewardResult(true, type, null);
                    ShareCore core = ShareCore.getInstance();
                    // The animation amount comes from the local reward object, not from the
                    // server's answer.
                    core.notifyListeners(listener -> listener.showFissionRewardAnimation(core.getMainGameId(), reward.getUnrewardBalance()));
                    core.notifyListeners(FissionListener::onFissionRewardBalanceChange);
                });
            } catch (Exception e) {
                // Any exception from the post or from the reply ends here as false with its
                // message, such as the "nothing to claim" seen in the tests.
                ThreadUtils.runOnUiThread(() -> notifyRewardResult(false, type, e.getMessage()));
            }
        });
        return true;
    }

    private void notifyRewardResult(boolean success, int type, String reason) {
        for (RewardResultListener listener : rewardListeners) {
            listener.onRewardResult(success, type, reason);
        }
    }

    public void addRewardListener(RewardResultListener listener) {
        if (!rewardListeners.contains(listener)) {
            rewardListeners.add(listener);
        }
    }

    public void removeRewardListener(RewardResultListener listener) {
        rewardListeners.remove(listener);
    }

    /**
     * Android's share sheet with this app's store page.
     */
    public void startShare(int point) {
        Activity activity = ShareCore.getInstance().getActivity();
        // Without an activity the application context is used, and Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context, hence the flag
        // below.
        Context context = activity != null ? activity : SdkInitializer.getInstance().getContext();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, SdkUtils.getStoreUrl(context));
        // The chooser wraps the send intent, which is found under its EXTRA_INTENT; a null title
        // leaves the system's default.
        Intent chooser = Intent.createChooser(send, null);
        if (activity == null) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Logger.log(TAG, "startShare " + point);
        context.startActivity(chooser);
    }

    /**
     * Back from the share sheet: thanks the user.
     */
    public void onShareReturn() {
        Activity activity = ShareCore.getInstance().getActivity();
        // Skipped when no activity is attached; nothing is queued for later.
        if (activity != null) {
            new DialogBuilder(activity).show(ShareSuccessDialog.class);
        }
    }

    public void setInfoShowing(boolean showing) {
        infoShowing = showing;
    }

    public boolean isInfoShowing() {
        return infoShowing;
    }

    public DialogTracker getDialogTracker() {
        return dialogTracker;
    }

    public void onCrossInfoShown() {
        Logger.log(TAG, "cross offer shown");
    }

    public void playCross(int id) {
        Logger.log(TAG, "playCross " + id);
    }

    public void closeCross(int id) {
        Logger.log(TAG, "closeCross " + id);
    }

    public FissionLocalData getConfig() {
        return FissionManager.getInstance().getFissionData();
    }

    /**
     * Which dialogs are open (told by BaseDialog, on the main thread), and what waits for one to
     * close.
     */
    public static class DialogTracker {

        /**
         * Counts per dialog class, so two open instances of one class need two onClosed calls.
         * These are plain HashMaps, so every call must come on the main thread.
         */
        private final Map<Class<?>, Integer> open = new HashMap<>();
        private final Map<Class<?>, List<Runnable>> waiting = new HashMap<>();

        public void onOpened(Class<?> dialog) {
            open.merge(dialog, 1, Integer::sum);
        }

        public void onClosed(Class<?> dialog) {
            Integer count = open.get(dialog);
            // A close with no recorded open is ignored.
            if (count == null) {
                return;
            }
            if (count > 1) {
                open.put(dialog, count - 1);
                return;
            }
            open.remove(dialog);
            // Waiting tasks run in the order they were queued, and only when the last open
            // instance closes. For example, with two open and one task, the first close leaves a
            // count of 1 and runs nothing.
            List<Runnable> tasks = waiting.remove(dialog);
            if (tasks != null) {
                tasks.forEach(Runnable::run);
            }
        }

        /**
         * Runs the task now, or once the open dialogs of that class have closed.
         */
        public void runAfterClose(Class<?> dialog, Runnable task) {
            if (open.containsKey(dialog)) {
                waiting.computeIfAbsent(dialog, key -> new ArrayList<>()).add(task);
            } else {
                // With none open, the task runs at once on the caller's thread.
                task.run();
            }
        }
    }
}
