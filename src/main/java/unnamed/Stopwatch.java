/*
 * Measures wall-clock time in milliseconds across one or more start/stop segments and reports it
 * as a float in a chosen unit. startFrom takes an epoch-millis start, stop folds the running
 * segment into accumulated, and reads taken while running add the live segment. Example:
 * startFrom(now - 2000) followed by stop gives 2000 ms, which getElapsedIn(SECONDS) turns into
 * 2.0.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public class Stopwatch {

  private long startTime;

  private TimeUnit unit;

  private boolean running = false;

  private long accumulated;

  public Stopwatch(TimeUnit unit) {
    this.unit = unit;
    this.accumulated = 0;
  }

  private long elapsedMillis()
  {
      return running ? System.currentTimeMillis() - startTime + accumulated : accumulated;
  }

  public float getElapsed() {
    return getElapsedIn(unit);
  }

  public float getElapsedIn(TimeUnit toUnit) {
    float result = 0f;

    final long interval = elapsedMillis();
    try {

      if (toUnit == TimeUnit.MILLISECONDS) {
        result = interval;
      } else if (toUnit == TimeUnit.SECONDS) {
        result = 1.0f * interval / 1000;
      } else if (toUnit == TimeUnit.MINUTES) {
        result = 1.0f * interval / 1000 / 60;
      } else if (toUnit == TimeUnit.HOURS) {
        result = 1.0f * interval / 1000 / 60 / 60;
      } else if (toUnit == TimeUnit.DAYS) {
        result = 1.0f * interval / 1000 / 60 / 60 / 24;
      } else {
        result = interval;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  public void startFrom(long startTime) {
    this.startTime = startTime;
    running = true;
  }

  /**
   * Truncates toward zero, so 2.9 becomes 2.
   */
  public long getElapsedWhole() {
    return (long) getElapsed();
  }

  public void stop() {
      accumulated = elapsedMillis();
      running = false;
  }
}
