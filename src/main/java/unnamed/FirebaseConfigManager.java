/*
 * Exposes Firebase Analytics and Remote Config through FirebaseProvider as a lazily created
 * singleton. init must run before getAnalytics or registerListener, because it creates the
 * analytics instance and the AnalyticsHelper those methods use. getRemoteConfig starts a fetch on
 * each call until one succeeds. onComplete receives the result and sets fetchDone only on success,
 * so a failed fetch is retried on the next call.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melbelio.im.ad.UnityAdConstants;

public class FirebaseConfigManager implements OnCompleteListener, FirebaseProvider {
	public static final String TAG = UnityAdConstants.decode("");
	private static FirebaseProvider instance = null;
	private Context context;

	AnalyticsHelper analyticsHelper;

	FirebaseAnalytics analytics;

	FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

	/**
	 * Set only by onComplete. While it is false, every getRemoteConfig call starts another fetch.
	 */
	boolean fetchDone = false;

	private void fetchConfig() {
		if (fetchDone) {
			return;
		}
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
		remoteConfig.b(configSettings);
		remoteConfig.b().addOnCompleteListener(this);
	}

	/**
	 * The lock is taken only while instance is null, and the check is repeated inside it so only
	 * one instance gets created.
	 */
	public static FirebaseProvider getInstance() {
		if (instance == null) {
			synchronized (FirebaseConfigManager.class) {
				if (instance == null) {
					instance = new FirebaseConfigManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void init(Context context) {
		this.context = context;
		com.google.firebase.g.b(this.context);
		analytics = FirebaseAnalytics.getInstance(this.context);
		analyticsHelper = new AnalyticsHelper(this.context);
	}

	@Override
	public FirebaseAnalytics getAnalytics() {
		return analytics;
	}

	@Override
	public void onComplete(@NonNull Task task) {
		if (task.isSuccessful()) {
			ReportSender.debug(TAG, UnityAdConstants.decode(""));
			remoteConfig.c();
			fetchDone = true;
		} else {
			ReportSender.error(TAG, UnityAdConstants.decode("") + task.getException().getMessage());
			fetchDone = false;
		}
	}

	@Override
	public FirebaseRemoteConfig getRemoteConfig() {
		fetchConfig();
		return remoteConfig;
	}

	@Override
	public void registerListener(AnalyticsListener listener) {
		analyticsHelper.addListener(listener);
	}
}
