/*
 * Selects the weighing variant of the last presence amount lookup.
 */
package com.tormetra.android.time.base.broker.retrieve;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class LastPresenceAmountWeightRetriever extends LastPresenceAmountRetriever {

	public LastPresenceAmountWeightRetriever(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	protected boolean isWeighing() {
		return true;
	}

}
