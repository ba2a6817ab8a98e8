// Stand-in for com.hypertrack.hyperlog.HyperLog (not served by any registry). The app only reads the
// log upload URL (util.UploadUtils); as in the library, it is the one set with setURL, null until then.
package com.hypertrack.hyperlog;

public final class HyperLog {

	private static String url;

	private HyperLog() {
	}

	public static synchronized void setURL(String url) {
		HyperLog.url = url;
	}

	public static synchronized String getURL() {
		return url;
	}
}
