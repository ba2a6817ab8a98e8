// Stand-in for com.honeywell.aidc.TriggerStateChangeEvent of the Honeywell AIDC SDK (not served by any
// registry): the scan trigger was pressed or released. The app receives it without reading it.
package com.honeywell.aidc;

import java.util.EventObject;

public class TriggerStateChangeEvent extends EventObject {

	public TriggerStateChangeEvent(Object source) {
		super(source);
	}
}
