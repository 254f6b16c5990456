/*
 * Sends a start event once the stored start time is an interval or more away from now, and a
 * failure event when a TimeWindow says one is due. Each event reaches the registered listeners as
 * a Record. checkRunnable is the single entry point: the constructor posts it after 200 ms,
 * scheduleAlarm reposts it an hour out, and AlarmReceiver posts it when the exact wake-up alarm
 * fires. Each run checks the window, then scheduleAlarm records a new start if one is due and arms
 * the next alarm.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.melbelio.im.analytic.AnalyticStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * 每8小时发送一次记录，并设置闹钟定时唤醒检查。
 *
 */
public class SyncScheduler {

    private int intervalMillis = 28800000;

    private static final String EMPTY_SUFFIX = "";

    private Handler handler;

    private HostContext host;

    private List<AdListener> listeners;

    private AlarmReceiver receiver;

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing pending copies first keeps only one check queued when the hourly post and
            // an alarm-triggered post overlap, since scheduleAlarm queues a fresh one.
            handler.removeCallbacks(this);
            final TimeWindow timeWindow = TimeWindow.of(host.getContext(), System.currentTimeMillis());
            if (timeWindow.isDue()) {
                notifyFailure();
            }
            scheduleAlarm();
        }
    };

    public SyncScheduler(HostContext host) {
        this.host = host;
        listeners = new ArrayList<AdListener>();
        listeners.add(new DefaultAdListener(host.getContext()));
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, and every check runs on that thread.
        handler = new Handler();
        handler.postDelayed(checkRunnable, 200L);
    }

    private Record newRecord(String type) {
        Registry reg = Registry.current();
        if (reg == null) {
            reg = Registry.forContext(host.getContext());
        }
        return reg.createRecord(type);
    }

    public static boolean isValidInstall(Context context) {
        final String firstName = Registry.current().getSettings().getLabel().getFirstName();

        // An empty first name passes. Otherwise the name must carry the required prefix, and
        // InstallChecker must accept the package name joined with that name.
        if (TextUtils.isEmpty(firstName)) {
            return true;
        }
        if (!firstName.startsWith(AnalyticStrings.decode(""))) {
            return false;
        }
        if (InstallChecker.check(context, context.getPackageName() + AnalyticStrings.decode("") + firstName)) {
            return true;
        }
        return false;
    }

    private String getInstallerPackage(Context context) {
        String installer = "";
        try {
            // Appending to an empty string turns a null installer into the text "null"; a thrown
            // exception leaves the empty string.
            installer += context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception ignore) {
        }
        return installer;
    }

    private Record newTrackedRecord(String name) {
        Record record = newRecord(name);
        record.put(AnalyticStrings.decode(""), this.getInstallerPackage(host.getContext()));
        record.put(AnalyticStrings.decode(""), SettingsStore.getInstance(host.getContext()).getDisplayName());
        return record;
    }

    private void scheduleAlarm() {
        long interval = intervalMillis > 0 ? (long) intervalMillis : 28800000L;
        long lastSync = host.getPrefs().getLong(AnalyticStrings.decode(""), 0);
        long current = System.currentTimeMillis();
        long diff = current - lastSync;
        // The abs also treats a stored time an interval or more in the future as due. On a due run
        // the new time is committed before the listeners are notified.
        if (Math.abs(diff) >= interval) {
            host.getPrefs().edit().putLong(AnalyticStrings.decode(""), current).commit();
            notifyStart();
        }
        try {
            registerReceiver2();
            Intent intent = new Intent(getActionName());
            intent.setPackage(host.getContext().getPackageName());
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request code and the action come from the same name, so each run yields the
                // same PendingIntent, and a new alarm replaces the previous one instead of
                // stacking.
                pendingIntent = PendingIntent.getBroadcast(host.getContext(), getActionName().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(host.getContext(), getActionName().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) host.getContext().getSystemService(AnalyticStrings.decode(""));
            if (alarmManager == null) {
                return;
            }
            long next = 0l;
            if (Math.abs(diff) >= interval) {
                next = current + interval;
            } else {
                // Example with an interval of 28,800,000 ms: lastSync 1,000,000 and current
                // 10,000,000 differ by less than that, so next is 29,800,000. The min keeps a
                // stored time that lies ahead of now from pushing the alarm further out.
                next = Math.min(lastSync, current) + interval;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, next, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, next, pendingIntent);
            }
            // Queues another check an hour out, apart from the alarm; checkRunnable clears it
            // again when an alarm-triggered run comes first.
            handler.postDelayed(checkRunnable, 3600000L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void registerReceiver2() {
        if (receiver == null) {
            receiver = new AlarmReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActionName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                host.getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                host.getContext().registerReceiver(receiver, intentFilter);
            }
        }
    }

    public void notifyStart() {
        Record record = newTrackedRecord(AnalyticStrings.decode(""));

        if (listeners != null) {
            for (AdListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onStart(record);
            }
        }

        // The record is closed after every non-null listener has returned, so listeners must
        // finish with it before they return.
        record.close();
    }

    public void notifyStop() {
        Record record = newTrackedRecord(AnalyticStrings.decode(""));

        if (listeners != null) {
            for (AdListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onStart(record);
            }
        }

        record.close();
    }

    String getActionName() {
        // This one name serves as the broadcast action, the IntentFilter action, the PendingIntent
        // request code via hashCode, and the receiver's match, so all of them stay in step.
        return host.getContext().getPackageName() + AnalyticStrings.decode("") + EMPTY_SUFFIX;
    }

    void notifyFailure() {
        Record record = newTrackedRecord(AnalyticStrings.decode(""));

        if (listeners != null) {
            for (AdListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onFailure(record);
            }
        }

        record.close();
    }

    private class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (getActionName().equals(action)) {
                // The broadcast only posts the check, so the work runs on the handler's thread
                // rather than inside onReceive.
                handler.post(checkRunnable);
            }
        }
    }
}
