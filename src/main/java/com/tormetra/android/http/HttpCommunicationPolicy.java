package com.tormetra.android.http;

/**
 * Timeout and retries of HttpCommunication. The timeout applies to connecting, and to each read
 * and write; a request that fails without an answer (no connection, timeout) is sent again up to
 * maxNumRetries times. An answer with an error status is not retried.
 */
public class HttpCommunicationPolicy {

	public static final int DEFAULT_TIMEOUT_MS = 2500;
	public static final int DEFAULT_MAX_RETRIES = 1;

	private int initialTimeoutMs = DEFAULT_TIMEOUT_MS;
	private int maxNumRetries = DEFAULT_MAX_RETRIES;

	public int getInitialTimeoutMs() {
		return initialTimeoutMs;
	}

	public void setInitialTimeoutMs(int initialTimeoutMs) {
		this.initialTimeoutMs = initialTimeoutMs;
	}

	public int getMaxNumRetries() {
		return maxNumRetries;
	}

	public void setMaxNumRetries(int maxNumRetries) {
		this.maxNumRetries = maxNumRetries;
	}

}
