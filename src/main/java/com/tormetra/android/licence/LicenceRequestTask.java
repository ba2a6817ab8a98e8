package com.tormetra.android.licence;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormetra.android.common.util.ConnectivityUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.http.HttpResponseListener;
import com.tormetra.android.log.WiLog;

import org.json.JSONObject;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Asks the licence server for the licence of a customer and licence number. The answer goes to the
 * listener on the UI thread: onSuccess with the server's JSON (LicenceController checks it), or
 * onError with ERROR_NO_CONNECTION (server not reached) or ERROR_REFUSED (any other failure, e.g.
 * an HTTP error status or an answer that is not JSON).
 */
public class LicenceRequestTask {

	public interface Listener {
		void onSuccess(JSONObject jsonLicence);

		void onError(int errorcode);
	}

	public static final int ERROR_NO_CONNECTION = 1;
	public static final int ERROR_REFUSED = 2;

	private static final String LOGTAG = LicenceRequestTask.class.getName();

	private final Context context;
	private final HttpCommunication httpCommunication;
	private final LicenceConnect connect;
	private final String customer;
	private final String licenceNumber;
	private final Listener listener;
	private final boolean showDialog;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;

	public LicenceRequestTask(Context context, HttpCommunication httpCommunication, LicenceConnect connect,
							  String customer, String licenceNumber, Listener listener, boolean showDialog) {
		this.context = context;
		this.httpCommunication = httpCommunication;
		this.connect = connect;
		this.customer = customer;
		this.licenceNumber = licenceNumber;
		this.listener = listener;
		this.showDialog = showDialog;
	}

	/**
	 * Sends the request; returns at once. With showDialog and an activity as context, a progress
	 * dialog is shown until the answer is in.
	 */
	public void execute() {
		if (connect == null || !connect.isConfigured() || httpCommunication == null) {
			WiLog.e(LOGTAG, "NO LICENCE SERVER CONFIGURED");
			finish(false, null, ERROR_NO_CONNECTION);
			return;
		}
		if (!ConnectivityUtils.isConnected(context)) {
			finish(false, null, ERROR_NO_CONNECTION);
			return;
		}
		JSONObject request;
		try {
			request = connect.createRequest(context, customer, licenceNumber);
		} catch (Exception ex) {
			WiLog.e(LOGTAG, "createRequest", ex);
			finish(false, null, ERROR_REFUSED);
			return;
		}
		showProgress();
		httpCommunication.postJson(connect.getUrl(), request, new HttpResponseListener() {
			@Override
			public void onSuccess(Object response) {
				JSONObject json = toJSONObject(response);
				if (json != null) {
					finish(true, json, 0);
				} else {
					WiLog.d(LOGTAG, "licence answer is not JSON: " + response);
					finish(false, null, ERROR_REFUSED);
				}
			}

			@Override
			public void onError(Object error) {
				WiLog.d(LOGTAG, "licence request failed: " + error);
				finish(false, null, toErrorCode(error));
			}
		}, connect.getHttpHeaders());
	}

	private void finish(final boolean success, final JSONObject json, final int errorcode) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				if (listener != null) {
					if (success) {
						listener.onSuccess(json);
					} else {
						listener.onError(errorcode);
					}
				}
			}
		});
	}

	private static JSONObject toJSONObject(Object response) {
		if (response instanceof JSONObject) {
			return (JSONObject) response;
		}
		if (response instanceof String) {
			try {
				return new JSONObject((String) response);
			} catch (Exception ex) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Failures to reach the server at all (no route, refused connection, unknown host, timeout)
	 * are ERROR_NO_CONNECTION; everything else, among it an answer with an error status, is
	 * ERROR_REFUSED.
	 */
	static int toErrorCode(Object error) {
		Throwable t = error instanceof Throwable ? (Throwable) error : null;
		while (t != null) {
			if (t instanceof ConnectException || t instanceof UnknownHostException
					|| t instanceof NoRouteToHostException || t instanceof InterruptedIOException
					|| t instanceof SocketException) {
				return ERROR_NO_CONNECTION;
			}
			t = t.getCause() != t ? t.getCause() : null;
		}
		return ERROR_REFUSED;
	}

	@SuppressWarnings("deprecation")
	private void showProgress() {
		if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getString(R.string.licence_request_progress), true, false);
			} catch (RuntimeException ex) {
				WiLog.e(LOGTAG, "showProgress", ex);
			}
		}
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (RuntimeException ex) {
				WiLog.e(LOGTAG, "dismissProgress", ex);
			}
			progressDialog = null;
		}
	}

}
