// Stand-in for com.honeywell.aidc.BarcodeReadEvent of the Honeywell AIDC SDK (not served by any
// registry): one decoded scan. Only the members the app calls.
package com.honeywell.aidc;

import java.util.EventObject;

public class BarcodeReadEvent extends EventObject {

	private final String barcodeData;

	public BarcodeReadEvent(Object source, String barcodeData) {
		super(source);
		this.barcodeData = barcodeData;
	}

	public String getBarcodeData() {
		return barcodeData;
	}
}
