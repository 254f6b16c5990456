/*
 * Sends blocking JSON POSTs to the server_url setting plus a path and parses the reply. open
 * builds each connection with 5-second connect and read timeouts. post writes the UTF-8 body and
 * chooses the input or error stream by status, and read drains that stream into a string. Any
 * status from 400 up becomes an IOException carrying the reply's "error" field.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * JSON requests to the game's server, whose address is the "server_url" setting. Blocking: call
 * it off the main thread.
 */
public class ServerApi {

    /**
     * The read timeout applies to each read separately, so a slow but steady reply can take longer
     * overall.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * Posts a JSON object and reads the JSON answer; an error answer throws with its reason.
     */
    public static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = open(path);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Below 400 the normal stream is read; from 400 up the error stream is read, which can
            // be null and then reads as "".
            String text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            // An empty body becomes an empty object, so a 204 returns {} instead of throwing; a
            // non-JSON body throws JSONException.
            JSONObject answer = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if (code >= 400) {
                // A 500 with {"error":"limit"} throws IOException("limit"), and a 404 with no body
                // throws "HTTP 404".
                throw new IOException(answer.optString("error", "HTTP " + code));
            }
            return answer;
        } finally {
            // Runs on every path, including the throw above.
            connection.disconnect();
        }
    }

    /**
     * True when the server answers at all.
     */
    public static boolean isAnswering() {
        try {
            HttpURLConnection connection = open("/");
            try {
                // Any HTTP status, even 500, counts as answering; only an IO failure returns
                // false.
                connection.getResponseCode();
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    private static HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(FeatureFlags.getValue("server_url") + path).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream and never 0 with a 4096-byte buffer, so the
            // loop ends only at the end of the stream.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
