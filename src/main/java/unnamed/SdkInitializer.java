/*
 * Singleton that starts the SDK's modules from an application context and keeps a map of the
 * rewards the server reports as pending. init stores the context that FeatureFlags, and so
 * ServerApi, depend on, so it must run before requestRewards or withdraw. Network calls run on
 * background threads. Their results come back through ThreadUtils.runOnUiThread, where the map is
 * replaced and ShareCore notifies the listeners. withdraw cashes out the locally stored claimed
 * balance and marks the saved data as cashed out once the server accepts.
 */
package unnamed;

import android.content.Context;

import com.dalnomex.android.NoNetworkManager;
import com.im.pro.ab.ProductInfoProvider;
import com.im.pro.share.data.FissionLocalData;
import com.im.pro.share.data.FissionReward;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Starts the SDK's modules once, in the main process, from FissionProvider, and holds the fission
 * rewards the server has pending.
 */
public class SdkInitializer {

    public static final String TAG = "SdkInitializer";

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private Context context;
    /**
     * Synchronized and insertion-ordered: it is written on the main thread, can be read from any
     * thread, and iterates in the server's order.
     */
    private final Map<Integer, FissionReward> rewards = Collections.synchronizedMap(new LinkedHashMap<>());

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps only the application context, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
        Logger.log(TAG, "init");
        // Runs off the calling thread, and init doesn't wait for it.
        ThreadUtils.runInBackground(() -> ProductInfoProvider.getInstance().requestAb(ProductInfoProvider.DEFAULT_ID));
        Registry.create(this.context);
        AdManager.getInstance().init(this.context);
        NoNetworkManager.getInstance().init(this.context);
        FissionManager.getInstance().init(this.context);
        // Drops pending rewards from any earlier init; requestRewards fills the map again.
        rewards.clear();
    }

    public Context getContext() {
        return context;
    }

    public void addListener(FissionListener listener) {
        ShareCore.getInstance().addListener(listener);
    }

    public void removeListener(FissionListener listener) {
        ShareCore.getInstance().removeListener(listener);
    }

    /**
     * Asks the server for the pending rewards; the listeners hear them.
     */
    public void requestRewards() {
        requestRewards(null);
    }

    /**
     * @param then also told of the pending rewards, after the listeners (on the main thread)
     */
    public void requestRewards(Consumer<Map<Integer, FissionReward>> then) {
        ThreadUtils.runInBackground(() -> {
            try {
                // A reply without a "rewards" array throws JSONException into the catch, so
                // nothing is replaced and neither the listeners nor then are called.
                JSONArray list = ServerApi.post("/fission/pending", new JSONObject()).getJSONArray("rewards");
                Map<Integer, FissionReward> found = new LinkedHashMap<>();
                FissionLocalData data = FissionManager.getInstance().getFissionData();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    // The server count fills both the constructor and setUnrewardCount. The
                    // rewarded count and balance come from local data and are the same on every
                    // reward.
                    FissionReward reward = new FissionReward(item.getInt("type"), item.getInt("count"))
                            .setUnrewardCount(item.getInt("count")).setUnrewardBalance(item.getDouble("balance"))
                            .setRewardedCount(data.getRewardedCount()).setRewardedBalance(data.getRewardedBalance());
                    // Keyed by type, so when two items share a type only the later one stays.
                    found.put(reward.getRewardType(), reward);
                }
                // The map is replaced only after the whole list has parsed, so a parse failure
                // leaves the old rewards intact.
                ThreadUtils.runOnUiThread(() -> {
                    rewards.clear();
                    rewards.putAll(found);
                    // Listeners and then receive found itself, while rewards holds a copy, so
                    // later onRewardClaimed removals don't change the map they got.
                    ShareCore.getInstance().notifyListeners(listener -> listener.onFissionRewardAvailable(found));
                    if (then != null) {
                        then.accept(found);
                    }
                });
            } catch (Exception e) {
                Logger.log(TAG, "requestRewards failed: " + e);
            }
        });
    }

    /**
     * A pending reward of that type, or null.
     */
    public FissionReward getReward(int type) {
        return rewards.get(type);
    }

    /**
     * Package-private: it removes the type from the pending map only, and the local balance is
     * untouched here.
     */
    void onRewardClaimed(int type) {
        rewards.remove(type);
    }

    /**
     * Cashes out the claimed balance to the account; the callback hears the result on the main
     * thread.
     */
    public void withdraw(String account, WithdrawCallback callback) {
        // The balance is read on the calling thread before the request starts, so the posted
        // amount is the balance at call time.
        double amount = getBalance();
        ThreadUtils.runInBackground(() -> {
            try {
                ServerApi.post("/fission/withdraw", new JSONObject().put("account", account).put("amount", amount));
                ThreadUtils.runOnUiThread(() -> {
                    // The flag change, save and notification happen only after the server accepts;
                    // on failure the local data stays unchanged.
                    FissionManager.getInstance().getFissionData().setCashedOut(true);
                    FissionManager.getInstance().save();
                    ShareCore.getInstance().notifyListeners(FissionListener::onFissionRewardBalanceChange);
                    callback.onSuccess();
                });
            } catch (Exception e) {
                // The callback gets the exception's message, which can be null. The callback is
                // invoked on both paths, so it must not be null.
                ThreadUtils.runOnUiThread(() -> callback.onFailure(e.getMessage()));
            }
        });
    }

    /**
     * The same figure that CoinManager's BalanceInfo.getBaseBalance reads.
     */
    public double getBalance() {
        return FissionManager.getInstance().getFissionData().getRewardedBalance();
    }
}
