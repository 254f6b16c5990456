/*
 * Collects string parameters for one event, then posts them to the server's /event path with the
 * app, stream, event name and send time.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event with its parameters.
 */
public class Record {

    private static final String TAG = "Record";

    private final String app;
    private final String stream;
    private final String event;
    private final JSONObject params = new JSONObject();

    Record(String app, String stream, String event) {
        this.app = app;
        this.stream = stream;
        this.event = event;
    }

    public Record put(String key, Object value) {
        try {
            // Every value is stored in its String.valueOf form, so 3 is sent as "3" and null as
            // "null". A repeated key replaces the earlier value.
            params.put(key, String.valueOf(value));
        } catch (JSONException e) {
            // Reached for a null key: the parameter is dropped and put still returns this for
            // chaining.
            Logger.log(TAG, "bad parameter " + key);
        }
        return this;
    }

    /**
     * Sends the record to the server, off the calling thread.
     */
    public void report() {
        // The time is taken when the background task runs. A failed post is only logged and never
        // retried.
        ThreadUtils.runInBackground(() -> {
            try {
                ServerApi.post("/event", new JSONObject().put("app", app).put("stream", stream)
                        .put("event", event).put("params", params).put("time", System.currentTimeMillis()));
            } catch (Exception e) {
                Logger.log(TAG, "report of " + event + " failed: " + e);
            }
        });
    }
}
