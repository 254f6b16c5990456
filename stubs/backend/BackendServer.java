package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's servers (not available here): one small HTTP server on this machine
 * that answers JSON posts from what it was given and what it recorded.
 * <ul>
 * <li>/ab {id}: the A/B content of that experiment (a JSON object per key), the region and the
 * server's time in ms; /ab/set {region, content: {id: {key: {...}}}} gives it content.</li>
 * <li>/event {stream, event, params, time}: records an analytics event; /events lists them.</li>
 * <li>/fission/give {type, count, balance}: a pending reward (standing in for friends' installs
 * credited by the real server); /fission/pending lists the pending rewards with the claimed
 * balance and count and the withdrawals; /fission/claim {type} moves the pending reward of that
 * type to the claimed ones; /fission/withdraw {account, amount} cashes out the claimed balance.</li>
 * </ul>
 */
public class BackendServer {

    private final HttpServer server;
    private final JSONObject content = new JSONObject();
    private String region = "";
    private final List<JSONObject> events = new ArrayList<>();
    private final Map<Integer, JSONObject> pending = new LinkedHashMap<>();
    private double claimedBalance;
    private int claimedCount;
    private final List<JSONObject> withdrawals = new ArrayList<>();

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * What the server answers to a post on a path: the same as over HTTP.
     */
    public synchronized JSONObject answer(String path, JSONObject body) throws JSONException {
        switch (path) {
            case "/ab":
                JSONObject experiment = content.optJSONObject(String.valueOf(body.getInt("id")));
                return new JSONObject().put("content", experiment == null ? new JSONObject() : experiment)
                        .put("region", region).put("time", System.currentTimeMillis());
            case "/ab/set":
                region = body.optString("region", region);
                JSONObject given = body.optJSONObject("content");
                for (Iterator<String> ids = given == null ? new ArrayList<String>().iterator() : given.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    content.put(id, given.getJSONObject(id));
                }
                return new JSONObject();
            case "/event":
                events.add(body);
                return new JSONObject();
            case "/events":
                return new JSONObject().put("events", new JSONArray(events));
            case "/fission/give":
                int type = body.getInt("type");
                JSONObject reward = pending.get(type);
                pending.put(type, new JSONObject().put("type", type)
                        .put("count", body.getInt("count") + (reward == null ? 0 : reward.getInt("count")))
                        .put("balance", body.getDouble("balance") + (reward == null ? 0 : reward.getDouble("balance"))));
                return new JSONObject();
            case "/fission/pending":
                return new JSONObject().put("rewards", new JSONArray(pending.values()))
                        .put("balance", claimedBalance).put("count", claimedCount)
                        .put("withdrawals", new JSONArray(withdrawals));
            case "/fission/claim":
                JSONObject claimed = pending.remove(body.getInt("type"));
                if (claimed == null) {
                    return error("nothing to claim");
                }
                claimedBalance += claimed.getDouble("balance");
                claimedCount += claimed.getInt("count");
                return new JSONObject().put("balance", claimedBalance).put("count", claimedCount);
            case "/fission/withdraw":
                String account = body.optString("account");
                double amount = body.optDouble("amount", 0);
                if (account.isEmpty()) {
                    return error("no account");
                }
                if (!(amount > 0) || amount > claimedBalance) {
                    return error("amount not available: " + amount);
                }
                withdrawals.add(new JSONObject().put("account", account).put("amount", amount));
                claimedBalance = 0;
                return new JSONObject().put("balance", claimedBalance);
            default:
                return error("no such path: " + path);
        }
    }

    private static JSONObject error(String reason) throws JSONException {
        return new JSONObject().put("error", reason);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String text = body.toString("UTF-8");
            answer = answer(exchange.getRequestURI().getPath(), text.isEmpty() ? new JSONObject() : new JSONObject(text));
        } catch (JSONException e) {
            answer = new JSONObject();
            try {
                answer.put("error", "bad request: " + e.getMessage());
            } catch (JSONException ignored) {
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer.has("error") ? 400 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
