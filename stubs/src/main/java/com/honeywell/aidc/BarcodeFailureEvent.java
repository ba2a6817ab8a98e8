// Stand-in for com.honeywell.aidc.BarcodeFailureEvent of the Honeywell AIDC SDK (not served by any
// registry): a trigger pull that decoded nothing. The app only logs it.
package com.honeywell.aidc;

import java.util.EventObject;

public class BarcodeFailureEvent extends EventObject {

	public BarcodeFailureEvent(Object source) {
		super(source);
	}
}
