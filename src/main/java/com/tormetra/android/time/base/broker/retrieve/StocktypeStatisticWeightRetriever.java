/*
 * Weight variant of the stocktype statistic retriever: answering true to isWeighing makes the
 * shared retrieve build weighed content.
 */
package com.tormetra.android.time.base.broker.retrieve;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class StocktypeStatisticWeightRetriever extends StocktypeStatisticRetriever {

	public StocktypeStatisticWeightRetriever(WitimeDataBroker broker, String serviceName) {
		super(broker, serviceName);
	}

	@Override
	protected boolean isWeighing() {
		return true;
	}
}
