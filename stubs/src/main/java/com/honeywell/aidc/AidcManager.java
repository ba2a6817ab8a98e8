// Stand-in for com.honeywell.aidc.AidcManager of the Honeywell AIDC SDK (DataCollection.aar), which no
// registry serves. Only the members the app calls. create() reports through its callback on the main
// thread, as the SDK does once its service is bound; the reader it hands out delivers nothing unless fed.
package com.honeywell.aidc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AidcManager {

	public interface CreatedCallback {
		void onCreated(AidcManager aidcManager);
	}

	private BarcodeReader reader;
	private boolean closed;

	private AidcManager() {
	}

	public static void create(Context context, final CreatedCallback callback) {
		final AidcManager manager = new AidcManager();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCreated(manager);
			}
		});
	}

	public synchronized BarcodeReader createBarcodeReader() {
		if (closed) {
			throw new IllegalStateException("AidcManager is closed");
		}
		reader = new BarcodeReader();
		return reader;
	}

	public synchronized void close() {
		closed = true;
		if (reader != null) {
			reader.close();
			reader = null;
		}
	}
}
