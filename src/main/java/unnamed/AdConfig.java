/*
 * Holds ad settings read from a JSON object. parseConfig copies integer values from decoded keys
 * into fields and keeps the whole object, and the getters and toString expose them afterward. Many
 * fields start at -1, and most parsed fields are reset to -1 when their key is missing.
 * enabledFlag, sleepAfter and reserveLimit instead keep their previous value when the key is
 * absent. A null config leaves every field untouched.
 */
package unnamed;

import com.melbelio.im.business.StringDecoder;

import org.json.JSONObject;

public class AdConfig extends BaseConfig {

    private int adTimeout = -1;
    int bannerRefresh = -1;
    int interstitialInterval = -1;
    //是否开启开关
    int enabledFlag = 1;
    /**
     * parseConfig never sets this, so it stays false and shows only through isLegacyEnabled and
     * toString.
     */
    @Deprecated
    boolean legacyEnabled = false;
    /**
     * Also never read from the config; it appears only in toString.
     */
    @Deprecated
    int legacyLimit = -1;
    //广告加载超时
    private int loadTimeout = -1;
    //广告失败重试次数
    private int retryCount = 1;
    /**
     * Defaults to 0 and keeps its previous value when a later parse lacks the key.
     */
    private int sleepAfter;
    private int rewardMinSeconds;
    private int rewardMaxSeconds;
    //广告触发播放最大次数
    private int maxShowCount = 0;


    private int fillDelay = -1;

    private int cooldown = -1;

    private int reserveLimit = -1;

    /**
     * The last non-null object passed to parseConfig, held by reference and printed at the end of
     * toString.
     */
    private JSONObject configJson;

    @Override
    public void parseConfig(int version, JSONObject config) {
        if (config != null) {
            configJson = config;

            adTimeout = config.optInt(StringDecoder.decode(""), -1);
            bannerRefresh = config.optInt(StringDecoder.decode(""), -1);
            interstitialInterval = config.optInt(StringDecoder.decode(""), -1);
            // Using the current value as the default means a config without this key keeps the
            // switch as it was, which is on unless an earlier parse changed it.
            enabledFlag = config.optInt(StringDecoder.decode(""), enabledFlag);
            loadTimeout = config.optInt(StringDecoder.decode(""), -1);
            // A -1 result triggers a second lookup under a backup key, and the field ends as -1
            // only if both keys are missing. A primary value of exactly -1 also falls through to
            // the backup key.
            rewardMinSeconds = config.optInt(StringDecoder.decode(""), -1);
            if (rewardMinSeconds == -1) {
                // 主键缺失时读取备用键
                rewardMinSeconds = config.optInt(StringDecoder.decode(""), -1);
            }
            // Same primary-then-backup lookup as rewardMinSeconds.
            rewardMaxSeconds = config.optInt(StringDecoder.decode(""), -1);
            if (rewardMaxSeconds == -1) {
                rewardMaxSeconds = config.optInt(StringDecoder.decode(""), -1);
            }
            retryCount = config.optInt(StringDecoder.decode(""), -1);

            maxShowCount = config.optInt(StringDecoder.decode(""), -1);

            fillDelay = config.optInt(StringDecoder.decode(""), -1);

            cooldown = config.optInt(StringDecoder.decode(""), -1);

            // These two default to their current values, so a partial config does not clear them.
            sleepAfter = config.optInt(StringDecoder.decode(""), sleepAfter);
            reserveLimit = config.optInt(StringDecoder.decode(""), reserveLimit);
        }
    }

    public int getRewardMinSeconds() {
        return rewardMinSeconds;
    }

    public int getRewardMaxSeconds() {
        return rewardMaxSeconds;
    }

    public int getAdTimeout() {
        return adTimeout;
    }

    public int getInterstitialInterval() {
        return interstitialInterval;
    }

    public int getSleepAfter() {
        return sleepAfter;
    }

    public int getLoadTimeout() {
        return loadTimeout;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public int getCooldown() {
        return cooldown;
    }

    @Deprecated
    public boolean isLegacyEnabled() {
        return legacyEnabled;
    }

    public int getBannerRefresh() {
        return bannerRefresh;
    }

    public int getReserveLimit() {
        return reserveLimit;
    }

    public int getFillDelay() {
        return fillDelay;
    }

    public boolean isEnabled() {
        return enabledFlag == 1;
    }

    /**
     * Alternates decoded labels with each field value and ends with the raw JSON object. Before
     * the first non-null parse, that object appends as "null".
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        sb.append(adTimeout);
        sb.append(StringDecoder.decode(""));
        sb.append(bannerRefresh);
        sb.append(StringDecoder.decode(""));
        sb.append(interstitialInterval);
        sb.append(StringDecoder.decode(""));
        sb.append(enabledFlag);
        sb.append(StringDecoder.decode(""));
        sb.append(legacyEnabled);
        sb.append(StringDecoder.decode(""));
        sb.append(legacyLimit);
        sb.append(StringDecoder.decode(""));
        sb.append(loadTimeout);
        sb.append(StringDecoder.decode(""));
        sb.append(rewardMinSeconds);
        sb.append(StringDecoder.decode(""));
        sb.append(rewardMaxSeconds);
        sb.append(StringDecoder.decode(""));
        sb.append(retryCount);
        sb.append(StringDecoder.decode(""));
        sb.append(sleepAfter);
        sb.append(StringDecoder.decode(""));
        sb.append(maxShowCount);
        sb.append(StringDecoder.decode(""));
        sb.append(fillDelay);
        sb.append(StringDecoder.decode(""));
        sb.append(cooldown);
        sb.append(StringDecoder.decode(""));
        sb.append(reserveLimit);
        sb.append(StringDecoder.decode(""));
        sb.append(configJson);
        sb.append("");
        return sb.toString();
    }
}
