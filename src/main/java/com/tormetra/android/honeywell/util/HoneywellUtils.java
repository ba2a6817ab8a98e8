/*
 * Keeps one process-wide Honeywell AidcManager and one claimed BarcodeReader in static fields,
 * guarded by the class lock. getBarcodeReader creates them lazily. The first caller starts the
 * asynchronous AidcManager creation, and later callers queue until onCreated; then each queued
 * callback gets the same reader, or null if creation failed. Once the reader exists, callbacks run
 * at once on the caller's thread. closeManagerAndBarcodeReader releases both objects, so the next
 * request creates them again.
 */
package com.tormetra.android.honeywell.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeReader;

public final class HoneywellUtils {

	public interface BarcodeReaderCallback {
		void onBarcodeReaderAvailable(BarcodeReader barcodeReader);
	}

	private static final String LOGTAG = HoneywellUtils.class.getName();
	public static final String HONEYWELL = "Honeywell";

	private static BarcodeReader BARCODE_READER;
	private static AidcManager MANAGER;
	private static BarcodeReader.BarcodeListener BARCODE_LISTENER;
	private static BarcodeReader.TriggerListener TRIGGER_LISTENER;
	private static final List<BarcodeReaderCallback> PENDING_CALLBACKS = new ArrayList<>();

	public static synchronized boolean isHoneywellDevice(){
		return Build.MANUFACTURER!=null && Build.MANUFACTURER.equalsIgnoreCase(HONEYWELL);
	}

	public static synchronized void getBarcodeReader(final Context context,
										final BarcodeReaderCallback barcodeReaderCallback){
		// Both fields are null before creation, while creation is in flight, and after a failed or
		// closed creation, so a later call retries.
		if(MANAGER==null && BARCODE_READER==null) {
			PENDING_CALLBACKS.add(barcodeReaderCallback);
			// A size above one means an earlier caller already started creation, so this callback
			// only waits in the queue. For example, if two activities gain focus before onCreated,
			// the first adds its callback (size 1) and calls create; the second adds its callback
			// (size 2) and returns.
			if(PENDING_CALLBACKS.size() > 1) {
				return;
			}
			AidcManager.create(context, new AidcManager.CreatedCallback() {
				@Override
				public void onCreated(AidcManager aidcManager) {
					List<BarcodeReaderCallback> callbacks;
					BarcodeReader reader;
					// onCreated runs outside the lock taken by getBarcodeReader, so the shared
					// fields are updated under the class lock again.
					synchronized (HoneywellUtils.class) {
						MANAGER = aidcManager;
						try {
							BARCODE_READER = MANAGER.createBarcodeReader();
							BARCODE_READER.claim();
						} catch (Exception e) {
							Log.e(LOGTAG, "", e);
							if(BARCODE_READER != null){
								BARCODE_READER.close();
								BARCODE_READER = null;
							}
							MANAGER.close();
							MANAGER = null;
						}
						// The queue is copied and cleared under the lock, and the callbacks then
						// run without the lock held.
						callbacks = new ArrayList<>(PENDING_CALLBACKS);
						PENDING_CALLBACKS.clear();
						reader = BARCODE_READER;
					}
					for (BarcodeReaderCallback callback : callbacks) {
						callback.onBarcodeReaderAvailable(reader);
					}
				}
			});
		} else {
			barcodeReaderCallback.onBarcodeReaderAvailable(BARCODE_READER);
		}
	}

	public static synchronized void setBarcodeListener(BarcodeReader barcodeReader,
													   BarcodeReader.BarcodeListener barcodeListener){
		// Only one barcode listener is kept at a time: the one stored before, possibly from
		// another activity's delegate, is taken off this reader before the new one is added.
		if(BARCODE_LISTENER!=null){
			barcodeReader.removeBarcodeListener(BARCODE_LISTENER);
		}
		BARCODE_LISTENER = barcodeListener;
		barcodeReader.addBarcodeListener(BARCODE_LISTENER);
	}

	public static synchronized void setTriggerListener(BarcodeReader barcodeReader,
													   BarcodeReader.TriggerListener triggerListener){
		// Same single-slot replacement as setBarcodeListener, for trigger events.
		if(TRIGGER_LISTENER!=null){
			barcodeReader.removeTriggerListener(TRIGGER_LISTENER);
		}
		TRIGGER_LISTENER = triggerListener;
		barcodeReader.addTriggerListener(TRIGGER_LISTENER);
	}

	public static synchronized void closeManagerAndBarcodeReader(){
		if(BARCODE_READER != null){
			BARCODE_READER.close();
			BARCODE_READER = null;
		}
		if(MANAGER != null){
			MANAGER.close();
			MANAGER = null;
		}
	}

}
