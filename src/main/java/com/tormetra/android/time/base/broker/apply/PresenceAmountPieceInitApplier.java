/*
 * Piece-counting variant of the init applier. Because isWeighing returns false, the tare comes
 * from the active piece stock type.
 */
package com.tormetra.android.time.base.broker.apply;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class PresenceAmountPieceInitApplier extends PresenceAmountInitApplier {

	public PresenceAmountPieceInitApplier(WitimeDataBroker broker, String transientDataKey) {
		super(broker, transientDataKey);
	}

	@Override
	protected boolean isWeighing() {
		return false;
	}

}
