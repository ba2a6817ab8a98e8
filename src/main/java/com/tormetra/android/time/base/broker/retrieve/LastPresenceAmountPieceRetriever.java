/*
 * Selects the non-weighing variant of the last presence amount lookup.
 */
package com.tormetra.android.time.base.broker.retrieve;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class LastPresenceAmountPieceRetriever extends LastPresenceAmountRetriever {

	public LastPresenceAmountPieceRetriever(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	protected boolean isWeighing() {
		return false;
	}

}
