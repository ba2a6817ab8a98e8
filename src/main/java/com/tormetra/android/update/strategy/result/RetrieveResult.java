package com.tormetra.android.update.strategy.result;

import android.net.Uri;

/**
 * Outcome of downloading an update; uri points to the downloaded file.
 */
public class RetrieveResult {

	private final boolean success;
	private Uri uri;

	public RetrieveResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

}
