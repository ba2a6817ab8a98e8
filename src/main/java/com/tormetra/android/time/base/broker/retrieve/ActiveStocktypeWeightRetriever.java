/*
 * Selects the weighing variant of the active stocktype lookup done by ActiveStocktypeRetriever.
 */
package com.tormetra.android.time.base.broker.retrieve;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class ActiveStocktypeWeightRetriever extends ActiveStocktypeRetriever {

	public ActiveStocktypeWeightRetriever(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	protected boolean isWeighing() {
		return true;
	}

}
