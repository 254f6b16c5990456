/*
 * Keeps one process-wide copy of profile strings, codes and ad flags backed by a KeyValueStore.
 * The constructor loads every value once and moves two values from legacy keys to current keys;
 * after that, reads come from the in-memory fields. String setters turn null or empty input into
 * "", return early when the value is unchanged, and otherwise write the value to storage, most of
 * them also setting the dirty flag. notifyObservers calls each live observer only while that flag
 * is set and then clears it, while notifyListener calls the single listener whenever one is set.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.melbelio.im.utils.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SettingsStore {

  /**
   * Compared case-insensitively with regionCode in getResolvedId to decide whether overrideValue
   * replaces the joined ids.
   */
  public static final String regionType = StringDecoder.decode("");

  private static final String keyForAlias = StringDecoder.decode("");

  private static final String keyForLabel = StringDecoder.decode("");

  /**
   * Created by the first getInstance call and returned by every later one; getInstance checks and
   * assigns it without locking.
   */
  private static SettingsStore instance;

  private Listener listener;
  /**
   * Weak references keep registration from holding observers in memory; cleared references are
   * skipped when notifying but are never removed from the list.
   */
  private List<WeakReference<Observer>> observers = new ArrayList<>();
  private boolean enabled;
  private KeyValueStore storage;
  private String primaryId;
  private String secondaryId;
  private String firstName;
  private String lastName;
  private String token;
  private String alias;
  private String label;
  private String regionCode;
  private String overrideValue;
  private String defaultValue;
  private String fallbackCode;
  /**
   * Set by the setters and cleared only at the end of notifyObservers, so several changes between
   * two notifications produce one broadcast.
   */
  private boolean dirty;
  private boolean adsLoaded;
  private boolean rewardGranted;

  private static final String keyForRegionCode = StringDecoder.decode("");

  private static final String keyForFallbackCode = StringDecoder.decode("");

  private static final String keyForEnabled = StringDecoder.decode("");

  private static final String keyForRewardGranted = StringDecoder.decode("");
  private boolean adsShown;

  private static final String keyForAdsShown = StringDecoder.decode("");

  private static final String keyForAdsLoaded = StringDecoder.decode("");
  private static final String keyForPrimaryId = StringDecoder.decode("");
  private static final String keyForSecondaryId = StringDecoder.decode("");
  private static final String keyForFirstName = StringDecoder.decode("");
  private static final String keyForLastName = StringDecoder.decode("");
  private static final String keyForToken = StringDecoder.decode("");
  private static final String keyForOverrideValue = StringDecoder.decode("");
  private static final String keyForDefaultValue = StringDecoder.decode("");

  private SettingsStore(Context context) {
    // The application context lives as long as the process, so this singleton does not hold on to
    // the caller's own context.
    storage =
        KeyValueStores.open(context.getApplicationContext(), StringDecoder.decode(""));

    token = storage.getString(StringDecoder.decode(""), "");
    primaryId = storage.getString(StringDecoder.decode(""), "");
    // Legacy values are read first so the migration below can tell whether the current keys are
    // still empty.
    String legacyRegionCode =
        storage.getString(StringDecoder.decode(""), "");
    String legacyFallbackCode =
        storage.getString(StringDecoder.decode(""), "");
    // Current values must be loaded before the migration, because setRegionCode and
    // setFallbackCode compare against these fields before writing.
    regionCode = storage.getString(StringDecoder.decode(""), "");
    fallbackCode = storage.getString(StringDecoder.decode(""), "");
    // Migrate values stored under the legacy keys
    if (TextUtils.isEmpty(regionCode) && !TextUtils.isEmpty(legacyRegionCode)) {
      setRegionCode(legacyRegionCode);
    }
    if (TextUtils.isEmpty(fallbackCode) && !TextUtils.isEmpty(legacyFallbackCode)) {
      setFallbackCode(legacyFallbackCode);
    }
    // The legacy key is removed whenever it held a value, even if the current key already had one,
    // so in that case the legacy value is dropped rather than copied; save is called after each
    // removal.
    if (!TextUtils.isEmpty(legacyRegionCode)) {
      storage.remove(StringDecoder.decode(""));
      storage.save();
    }
    if (!TextUtils.isEmpty(legacyFallbackCode)) {
      storage.remove(StringDecoder.decode(""));
      storage.save();
    }
    secondaryId = storage.getString(StringDecoder.decode(""), "");
    firstName = storage.getString(StringDecoder.decode(""), "");
    lastName = storage.getString(StringDecoder.decode(""), "");
    overrideValue = storage.getString(StringDecoder.decode(""), "");
    defaultValue = storage.getString(StringDecoder.decode(""),
        "");
    enabled = storage.getBoolean(StringDecoder.decode(""), false);
    rewardGranted =
        storage.getBoolean(StringDecoder.decode(""), false);
    adsLoaded = storage.getBoolean(StringDecoder.decode(""), false);
    adsShown = storage.getBoolean(StringDecoder.decode(""), false);
    storage.getBoolean(StringDecoder.decode(""), false);
    alias = storage.getString(StringDecoder.decode(""), "");
    label = storage.getString(StringDecoder.decode(""), "");
    // The migration setters above may have set dirty; resetting it keeps freshly loaded values
    // from counting as a change.
    dirty = false;
  }


  /**
   * The context is used only by the first call; later calls return the existing store and ignore
   * their argument.
   */
  public static SettingsStore getInstance(Context context) {
    if (instance != null)
      return instance;
    else
      return instance = new SettingsStore(context);
  }

  public String getPrimaryId() {
    return primaryId;
  }

  public void setFirstName(String firstName) {
    // Null and empty both become "", so a null argument never reaches the equals call below.
    if (TextUtils.isEmpty(firstName))
      firstName = "";

    // An unchanged value returns before touching storage or dirty, so observers are not notified
    // for it.
    if (this.firstName.equals(firstName))
      return;

    this.firstName = firstName;
    storage.putString(keyForFirstName, firstName);
    dirty = true;
  }

  /**
   * @param observer The observer to add and be notified of changes when {@link #notifyObservers()}
   *                 is called.
   * @param notify   True to immediately notify the observer. Else, false.
   */
  public void addObserver(Observer observer, boolean notify) {
    // A null observer is ignored.
    if (observer == null)
      return;

    // A duplicate is detected with equals against the live referents; a reference whose observer
    // has been collected does not block a new registration.
    for (WeakReference<Observer> o : observers) {
      Observer existing = o.get();
      if (existing != null && existing.equals(observer))
        return;
    }

    observers.add(new WeakReference<>(observer));
    // The immediate call ignores dirty, so the new observer reads the current state even when
    // nothing has changed.
    if (notify) {
      observer.onChanged(this);
    }
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void setEnabled(boolean enabled) {
    // Same early return as the string setters: no write and no dirty flag when the value is
    // unchanged.
    if (this.enabled == enabled)
      return;

    this.enabled = enabled;
    storage.putBoolean(keyForEnabled, enabled);
    dirty = true;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setLastName(String lastName) {
    if (TextUtils.isEmpty(lastName))
      lastName = "";

    if (this.lastName.equals(lastName))
      return;

    this.lastName = lastName;

    if (storage != null)
      storage.putString(keyForLastName, lastName);

    dirty = true;
  }

  public String getFullName() {
    // Returns "" only when both parts are empty; otherwise both parts are joined with the
    // separator, so a first name "A" with an empty last name still gets the separator appended.
    return (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName))
        ? ""
        : (firstName + StringDecoder.decode("") + lastName);
  }


  public void setLabel(String label) {
    if (TextUtils.isEmpty(label)) {
      label = "";
    }

    if (this.label.equals(label))
      return;

    this.label = label;
    storage.putString(keyForLabel, label);
    dirty = true;
  }

  public String getLastName() {
    return lastName;
  }

  public void setPrimaryId(String primaryId) {
    if (TextUtils.isEmpty(primaryId)) {
      primaryId = "";
    }

    if (this.primaryId.equals(primaryId))
      return;

    this.primaryId = primaryId;
    storage.putString(keyForPrimaryId, primaryId);
    dirty = true;
  }

  public String getResolvedId() {
    // Reads regionCode through the static instance, which is this object when it was made by
    // getInstance. The override wins only when the codes match ignoring case and overrideValue is
    // non-empty; with a matching code but an empty override, the joined ids are returned instead.
    if (regionType.equalsIgnoreCase(instance.regionCode)
        && !TextUtils.isEmpty(overrideValue)) {
      return overrideValue;
    }
    // As in getFullName, "" is returned only when both ids are empty; otherwise both are joined
    // with the separator.
    return (TextUtils.isEmpty(primaryId) && TextUtils.isEmpty(secondaryId))
        ? ""
        : (primaryId + StringDecoder.decode("") + secondaryId);
  }

  public void setSecondaryId(String secondaryId) {
    if (TextUtils.isEmpty(secondaryId)) {
      secondaryId = "";
    }

    if (this.secondaryId.equals(secondaryId))
      return;

    this.secondaryId = secondaryId;
    storage.putString(keyForSecondaryId, secondaryId);
    dirty = true;
  }


  public String getSecondaryId() {
    return secondaryId;
  }

  public void setAlias(String alias) {
    if (TextUtils.isEmpty(alias)) {
      alias = "";
    }

    if (this.alias.equals(alias))
      return;

    this.alias = alias;
    storage.putString(keyForAlias, alias);
    dirty = true;
  }


  public String getDisplayName() {
    // label takes precedence over alias, and "" is returned when both are empty.
    if (!TextUtils.isEmpty(label)) {
      return label;
    }

    if (!TextUtils.isEmpty(alias)) {
      return alias;
    }

    return "";
  }

  public void setDefaultValue(String defaultValue) {
    if (TextUtils.isEmpty(defaultValue)) {
      defaultValue = "";
    }

    if (this.defaultValue.equals(defaultValue))
      return;

    // Unlike the other setters this one leaves dirty untouched, so changing only this value does
    // not make notifyObservers broadcast.
    this.defaultValue = defaultValue;
    storage.putString(keyForDefaultValue, defaultValue);
  }

  public String getToken() {
    return token;
  }

  public void setFallbackCode(String fallbackCode) {
    if (TextUtils.isEmpty(fallbackCode)) {
      fallbackCode = "";
    }

    if (this.fallbackCode.equals(fallbackCode))
      return;

    this.fallbackCode = fallbackCode;
    storage.putString(keyForFallbackCode, fallbackCode);
    dirty = true;
  }


  public String getDefaultValue() {
    return defaultValue;
  }

  public void setRegionCode(String regionCode) {
    if (TextUtils.isEmpty(regionCode)) {
      regionCode = "";
    }

    if (this.regionCode.equals(regionCode))
      return;

    this.regionCode = regionCode;
    storage.putString(keyForRegionCode, regionCode);
    dirty = true;
  }

  public String getResolvedFallback() {
    // A non-empty property value takes precedence; only when the lookup is empty does the stored
    // fallbackCode come back, which itself may be "".
    String simCountry = PropertyLookup.get(StringDecoder.decode(""));

    if (!TextUtils.isEmpty(simCountry)) {
      return simCountry;
    }

    return fallbackCode;
  }

  public void setOverrideValue(String overrideValue) {
    if (TextUtils.isEmpty(overrideValue))
      overrideValue = "";

    if (this.overrideValue.equals(overrideValue))
      return;

    this.overrideValue = overrideValue;
    storage.putString(keyForOverrideValue, overrideValue);
    dirty = true;
  }

  public String getResolvedRegionCode() {
    // Same precedence as getResolvedFallback, with the stored regionCode as the value used when
    // the lookup is empty.
    String simCountry = PropertyLookup.get(StringDecoder.decode(""));

    if (!TextUtils.isEmpty(simCountry)) {
      return simCountry;
    }

    return regionCode;
  }

  public String getOverrideValue() {
    return overrideValue;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isAdsShown() {
    return adsShown;
  }

  public boolean isRewardGranted() {
    return rewardGranted;
  }

  public boolean isAdsLoaded() {
    return adsLoaded;
  }

  /**
   * Independent of dirty and of the observers; does nothing while no listener is set, and
   * setListener replaces any earlier listener.
   */
  public void notifyListener() {
    if (listener != null)
      listener.onEvent();
  }

  /**
   * Used to notify all of the {@link Observer}s that this class has changed and the given observer
   * should read from this class.
   */
  public void notifyObservers() {
    // Returning here leaves dirty set, so a change made while no observers are registered is still
    // broadcast by the first call after one is added.
    if (observers == null || observers.size() == 0)
      return;

    if (!dirty)
      return;

    // addObserver with a new observer from inside onChanged changes the list during this loop,
    // which makes the ArrayList iterator throw ConcurrentModificationException.
    for (WeakReference<Observer> observerWeakReference : observers) {
      Observer o = observerWeakReference.get();
      if (o != null)
        o.onChanged(this);
    }

    // Cleared after the loop, so a setter called by an observer from inside onChanged has its
    // dirty flag wiped and triggers no further broadcast.
    dirty = false;
  }

  /**
   * The mark methods only ever set their flag to true, and no method clears it; they also leave
   * dirty alone, so observers are not notified.
   */
  public void markAdsShown() {
    adsShown = true;
    storage.putBoolean(keyForAdsShown, true);
  }

  public void markRewardGranted() {
    rewardGranted = true;
    storage.putBoolean(keyForRewardGranted, true);
  }

  public void markAdsLoaded() {
    adsLoaded = true;
    storage.putBoolean(keyForAdsLoaded, true);
  }

  public interface Listener {
    void onEvent();
  }

  /**
   * Interface that observers of this class can inherit to be notified of a change of data inside
   * the settings store.
   */
  public interface Observer {
    /**
     * @param store The store whose properties have changed.
     */
    void onChanged(SettingsStore store);
  }
}
