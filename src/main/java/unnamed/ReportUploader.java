/*
 * Uploads batches of ReportEvent objects to the endpoint URL held by the Registry core. upload
 * serializes the events to a JSON array, encodes the array with PayloadEncoder, and signs the
 * encoded text together with a salt and a timestamp. send then posts the body asynchronously
 * through OkHttp, with this object as the callback. The batch stays in pendingEvents until
 * onResponse or onFailure hands it to the listener, so an instance tracks one batch at a time.
 */
package unnamed;

import android.text.TextUtils;

import com.melbelio.im.analytic.AnalyticStringDecoder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class ReportUploader implements Callback {
	private static String SIGN_SALT = AnalyticStringDecoder.decode("");
	private List<ReportEvent> pendingEvents;
	private UploadListener listener;

	public ReportUploader(UploadListener listener) {
		this.listener = listener;
	}

	private void send(RequestBody body, String sign, long ts) {
		// Requests run with 30-second connect and read timeouts, connection retry enabled, and
		// ReportInterceptor added.
		OkHttpClient client = new OkHttpClient();
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.retryOnConnectionFailure(true);
		builder.addInterceptor(new ReportInterceptor());
		client = builder.build();
		Request.Builder builder1 = new Request.Builder();
		String reportUrl = Registry.getInstance().getCore().getEndpoint().getUrl();
		// Without an endpoint URL, the batch is reported to the listener as failed and no request
		// is made.
		if (TextUtils.isEmpty(reportUrl)) {
			ReportSender.error(Registry.TAG, AnalyticStringDecoder.decode(""));
			if (listener != null) {
				listener.onFailed(pendingEvents, AnalyticStringDecoder.decode(""));
			}
			return;
		}
		ReportSender.debug(Registry.TAG, AnalyticStringDecoder.decode("") + reportUrl);
		// The timestamp and signature are appended to the URL after decoded separators rather than
		// placed in the body.
		String url = reportUrl + AnalyticStringDecoder.decode("") + ts + AnalyticStringDecoder.decode("") + sign;
		builder1.url(url).addHeader(AnalyticStringDecoder.decode(""), AnalyticStringDecoder.decode(""));
		Request request = builder1.post(body).build();
		Call call = client.newCall(request);
		call.enqueue(this);
	}

	private JSONArray toJsonArray(List<ReportEvent> events) {
		EventStore db = Registry.getInstance().getCore().getEventStore();
		JSONArray jsonEvents = new JSONArray();
		for (ReportEvent event : events) {
			// Null entries are skipped. Each remaining event goes through EventStore.prepare
			// before toJson.
			if (event == null) {
				continue;
			}
			db.prepare(event);
			jsonEvents.put(event.toJson());
		}
		return jsonEvents;
	}

	public void upload(List<ReportEvent> events) {
		pendingEvents = events;
		JSONArray jsonEvents = toJsonArray(events);
		String json = jsonEvents.toString();
		ReportSender.debugJoined(new String[]{Registry.TAG, AnalyticStringDecoder.decode(""), json, AnalyticStringDecoder.decode("")});
		String masked = PayloadEncoder.encode(json);
		long ts = System.currentTimeMillis();
		// 签名：盐值拼接编码后的数据与时间戳
		byte[] data = (SIGN_SALT + masked + SIGN_SALT + ts + SIGN_SALT).getBytes();
		String sign = HashUtils.hash(data);
		ReportSender.debugJoined(new String[]{Registry.TAG, AnalyticStringDecoder.decode(""), masked, AnalyticStringDecoder.decode("")});
		RequestBody body = RequestBody.create(null, masked.getBytes());
		send(body, sign, ts);
	}

	@Override
	public void onFailure(Call call, IOException e) {
		if (ReportSender.isDebug()) {
			ReportSender.debug(Registry.TAG, AnalyticStringDecoder.decode("") + e);
		}
		if (listener != null) {
			listener.onFailed(pendingEvents, e.getMessage());
		}
		pendingEvents = null;
		// Only transport failures notify the endpoint; HTTP error codes in onResponse do not.
		Registry.getInstance().getCore().getEndpoint().onRequestFailed();
	}

	@Override
	public void onResponse(Call call, Response response) {
		if (ReportSender.isDebug()) {
			ReportSender.debug(Registry.TAG, AnalyticStringDecoder.decode("") + response.code());
		}
		if (listener != null) {
			// Any status outside 200 to 299 is passed on as a failure whose message ends with the
			// code.
			if (response.isSuccessful()) {
				listener.onSuccess(pendingEvents);
			} else {
				listener.onFailed(pendingEvents, AnalyticStringDecoder.decode("") + response.code());
			}
		}
		pendingEvents = null;
		// Closing the response releases its connection.
		response.close();
	}
}
