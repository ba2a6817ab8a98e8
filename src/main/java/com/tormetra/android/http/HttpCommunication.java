/*
 * Sends JSON GET and POST requests with OkHttp and hands the parsed answer or the failure to an
 * HttpResponseListener. postJson and getJson build the request; send adds headers and chooses the
 * blocking loop or the enqueue chain, and both paths turn a response into a Result through
 * toResult. A failure without a response is retried up to the policy's retry count. An HTTP error
 * status becomes an HttpStatusException that is delivered once. In asynchronous mode each listener
 * call is posted to the main looper through a lazily created Handler.
 */
package com.tormetra.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.log.WiLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * JSON requests over HTTP (OkHttp). By default a request runs in the background and the listener
 * is called on the main thread. With setSynchronous(true) the calling thread sends the request
 * and waits, and the listener is called on that thread before the method returns (for services
 * that work on their own thread). Timeout and retries come from the HttpCommunicationPolicy.
 */
public class HttpCommunication {

	private static final String LOGTAG = HttpCommunication.class.getName();
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	private final Context context;
	private final HttpCommunicationPolicy policy;
	private final OkHttpClient client;
	/**
	 * Created on first use by getMainHandler, only when something is delivered asynchronously.
	 */
	private Handler mainHandler;
	/**
	 * Read when a request is sent and when an error is delivered, so set it before calling
	 * postJson or getJson.
	 */
	private boolean synchronous;

	public HttpCommunication(Context context, HttpCommunicationPolicy policy) {
		// Falls back to the given context when it has no application context; a null context is
		// allowed and only changes the User-Agent.
		Context appContext = context != null ? context.getApplicationContext() : null;
		this.context = appContext != null ? appContext : context;
		this.policy = policy != null ? policy : new HttpCommunicationPolicy();
		// One timeout covers connect, read and write; a negative value becomes 0, which OkHttp
		// treats as no timeout.
		long timeout = Math.max(0, this.policy.getInitialTimeoutMs());
		this.client = new OkHttpClient.Builder()
				.connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS)
				.writeTimeout(timeout, TimeUnit.MILLISECONDS)
				// retries are counted here, after the policy
				.retryOnConnectionFailure(false)
				.build();
	}

	public boolean isSynchronous() {
		return synchronous;
	}

	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}

	/**
	 * POSTs the JSON object (UTF-8, application/json) with the given headers.
	 */
	public void postJson(String url, JSONObject json, HttpResponseListener listener, Map<String, String> headers) {
		// A null object is sent as "{}".
		String body = json != null ? json.toString() : "{}";
		Request.Builder builder;
		try {
			builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body));
		} catch (RuntimeException e) {
			// invalid or missing URL
			deliverError(listener, new IOException("invalid url: " + url, e));
			// The error goes through deliverError, so in asynchronous mode it arrives on the main
			// thread like any other answer.
			return;
		}
		send(builder, headers, listener);
	}

	/**
	 * GETs the URL with the given headers.
	 */
	public void getJson(String url, Map<String, String> headers, HttpResponseListener listener) {
		Request.Builder builder;
		try {
			builder = new Request.Builder().url(url).get();
		} catch (RuntimeException e) {
			deliverError(listener, new IOException("invalid url: " + url, e));
			return;
		}
		send(builder, headers, listener);
	}

	private void send(Request.Builder builder, Map<String, String> headers, HttpResponseListener listener) {
		// header() replaces any earlier value, and the caller's headers are applied afterwards, so
		// they can override Accept and User-Agent.
		builder.header("Accept", "application/json");
		builder.header("User-Agent", getUserAgent());
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				// Entries with a null key or value are skipped.
				if (h.getKey() != null && h.getValue() != null) {
					builder.header(h.getKey(), h.getValue());
				}
			}
		}
		Request request = builder.build();
		WiLog.d(LOGTAG, request.method() + " " + request.url() + (synchronous ? " (synchronous)" : ""));
		// The default policy has 1 retry, so there are 2 attempts; a negative retry count still
		// gives 1 attempt.
		int attempts = 1 + Math.max(0, policy.getMaxNumRetries());
		if (synchronous) {
			executeSynchronous(request, attempts, listener);
		} else {
			enqueue(request, attempts, listener);
		}
	}

	private void executeSynchronous(Request request, int attempts, HttpResponseListener listener) {
		IOException failure = null;
		for (int attempt = 1; attempt <= attempts; attempt++) {
			Result result;
			try (Response response = client.newCall(request).execute()) {
				result = toResult(response);
			} catch (IOException e) {
				WiLog.w(LOGTAG, "attempt " + attempt + "/" + attempts + " failed: " + request.url() + ": " + e);
				failure = e;
				continue;
			}
			// the listener is called outside the try, so its own failures cause no retry
			result.deliver(listener);
			return;
		}
		// Reached only when every attempt failed; the listener gets the last IOException, e.g. the
		// second timeout when there are 2 attempts.
		if (listener != null) {
			listener.onError(failure);
		}
	}

	/**
	 * Each failure enqueues a new call of the same request with one attempt fewer; when the count
	 * reaches 1, the failure goes to deliverError.
	 */
	private void enqueue(final Request request, final int attemptsLeft, final HttpResponseListener listener) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				WiLog.w(LOGTAG, "request failed: " + request.url() + ": " + e);
				if (attemptsLeft > 1) {
					enqueue(request, attemptsLeft - 1, listener);
				} else {
					deliverError(listener, e);
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				final Result result;
				try {
					result = toResult(response);
				} catch (IOException e) {
					// A body that cannot be read is handled like a failed call, so it is retried
					// too.
					onFailure(call, e);
					return;
				} finally {
					// Closes the response on every path, including the one that rethrows into
					// onFailure.
					response.close();
				}
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						result.deliver(listener);
					}
				});
			}
		});
	}

	private void deliverError(final HttpResponseListener listener, final Object error) {
		if (listener == null) {
			return;
		}
		if (synchronous) {
			listener.onError(error);
		} else {
			getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					listener.onError(error);
				}
			});
		}
	}

	/**
	 * Synchronized because OkHttp callbacks run on background threads and can ask for the handler
	 * at the same time.
	 */
	private synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private Result toResult(Response response) throws IOException {
		ResponseBody body = response.body();
		// Reads the whole body into memory; a missing body becomes "".
		String text = body != null ? body.string() : "";
		if (response.isSuccessful()) {
			return new Result(true, parse(text));
		}
		WiLog.w(LOGTAG, "HTTP " + response.code() + " from " + response.request().url());
		// Any status outside 200 to 299 is wrapped together with the body text.
		return new Result(false, new HttpStatusException(response.code(), response.message(), text));
	}

	/**
	 * JSON object or array when the body is JSON, otherwise the body text itself.
	 */
	private static Object parse(String text) {
		// Trimming is used only to detect JSON: " [1,2] " gives a JSONArray, while "OK" or invalid
		// JSON such as "{broken" is returned as the original text.
		String t = text.trim();
		try {
			if (t.startsWith("{")) {
				return new JSONObject(t);
			}
			if (t.startsWith("[")) {
				return new JSONArray(t);
			}
		} catch (JSONException e) {
			WiLog.w(LOGTAG, "answer is not valid JSON: " + e.getMessage());
		}
		return text;
	}

	/**
	 * Package name and version name, or "0" when the version is unknown.
	 */
	private String getUserAgent() {
		if (context == null) {
			return "tormetra-android";
		}
		String version = ContextUtils.getVersionName(context);
		return context.getPackageName() + "/" + (version != null ? version : "0");
	}

	/**
	 * Carries a success flag and a value; deliver chooses onSuccess or onError from the flag.
	 */
	private static final class Result {
		private final boolean success;
		private final Object value;

		Result(boolean success, Object value) {
			this.success = success;
			this.value = value;
		}

		void deliver(HttpResponseListener listener) {
			if (listener == null) {
				return;
			}
			if (success) {
				listener.onSuccess(value);
			} else {
				listener.onError(value);
			}
		}
	}

	/**
	 * The server answered with an error status (not 2xx); the answer body is kept.
	 */
	public static class HttpStatusException extends IOException {

		private final int statusCode;
		private final String body;

		public HttpStatusException(int statusCode, String statusMessage, String body) {
			// Gives e.g. "HTTP 404 Not Found", or just "HTTP 500" when the status message is
			// empty.
			super("HTTP " + statusCode + (statusMessage != null && !statusMessage.isEmpty() ? " " + statusMessage : ""));
			this.statusCode = statusCode;
			this.body = body;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public String getBody() {
			return body;
		}
	}

}
