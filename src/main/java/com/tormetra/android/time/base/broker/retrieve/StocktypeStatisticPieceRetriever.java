/*
 * Piece-count variant of the stocktype statistic retriever: answering false to isWeighing makes
 * the shared retrieve build unweighed content.
 */
package com.tormetra.android.time.base.broker.retrieve;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class StocktypeStatisticPieceRetriever extends StocktypeStatisticRetriever {

	public StocktypeStatisticPieceRetriever(WitimeDataBroker broker, String serviceName) {
		super(broker, serviceName);
	}

	@Override
	protected boolean isWeighing() {
		return false;
	}
}
