// Stand-in for com.honeywell.aidc.BarcodeReader of the Honeywell AIDC SDK (not served by any registry).
// Only the members the app calls, plus feedBarcode(), the stand-in's way to deliver a scan: the reader
// delivers nothing unless fed, and only while it is claimed and not closed.
package com.honeywell.aidc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BarcodeReader {

	public interface BarcodeListener extends java.util.EventListener {
		void onBarcodeEvent(BarcodeReadEvent event);

		void onFailureEvent(BarcodeFailureEvent event);
	}

	public interface TriggerListener extends java.util.EventListener {
		void onTriggerEvent(TriggerStateChangeEvent event);
	}

	private final List<BarcodeListener> barcodeListeners = new ArrayList<>();
	private final List<TriggerListener> triggerListeners = new ArrayList<>();
	private final Map<String, Object> properties = new HashMap<>();
	private boolean claimed;
	private boolean closed;

	BarcodeReader() {
	}

	public synchronized void claim() {
		if (closed) {
			throw new IllegalStateException("BarcodeReader is closed");
		}
		claimed = true;
	}

	public synchronized void close() {
		claimed = false;
		closed = true;
		barcodeListeners.clear();
		triggerListeners.clear();
	}

	public synchronized void setProperties(Map<String, Object> props) {
		if (props != null) {
			properties.putAll(props);
		}
	}

	public synchronized void addBarcodeListener(BarcodeListener listener) {
		if (listener != null && !barcodeListeners.contains(listener)) {
			barcodeListeners.add(listener);
		}
	}

	public synchronized void removeBarcodeListener(BarcodeListener listener) {
		barcodeListeners.remove(listener);
	}

	public synchronized void addTriggerListener(TriggerListener listener) {
		if (listener != null && !triggerListeners.contains(listener)) {
			triggerListeners.add(listener);
		}
	}

	public synchronized void removeTriggerListener(TriggerListener listener) {
		triggerListeners.remove(listener);
	}

	/**
	 * Stand-in only: delivers one scan to the barcode listeners, as the scanner would after a trigger
	 * pull. Returns false (nothing delivered) when the reader is not claimed or is closed.
	 */
	public boolean feedBarcode(String data) {
		List<BarcodeListener> listeners;
		synchronized (this) {
			if (!claimed || closed) {
				return false;
			}
			listeners = new ArrayList<>(barcodeListeners);
		}
		BarcodeReadEvent event = new BarcodeReadEvent(this, data);
		for (BarcodeListener listener : listeners) {
			listener.onBarcodeEvent(event);
		}
		return true;
	}
}
